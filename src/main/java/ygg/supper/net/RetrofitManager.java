/*
 * Builds one Retrofit ApiService over an OkHttp client with 15-second connect and read timeouts,
 * Gson for replies and RxJava2 call adapters. getInstance reads the base URL property on every
 * call and rebuilds the manager when it differs from the one in use, so a changed property takes
 * effect on the next call. convertMapToBody serialises request maps with fastjson.
 */
package ygg.supper.net;

import com.alibaba.fastjson.JSON;
import com.garleno.http.ApiService;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ygg.supper.utils.SPUtils;

/**
 * The one ApiService of the app. The server is ApiService.BASE_URL unless the Java system property
 * "app.api.base.url" names another; each request carries the stored session token as header "token".
 */
public class RetrofitManager {

    public static final String BASE_URL_PROPERTY = "app.api.base.url";

    private static RetrofitManager instance;
    private final String baseUrl;
    private final ApiService apiService;

    private RetrofitManager(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read from preferences on each request rather than when the
                        // client is built, so a login or logout applies to the next call without a
                        // rebuild; header() replaces any token header the call already set.
                        Request request = chain.request().newBuilder()
                                .header("token", SPUtils.getInstance("com.torleria.lantern").getString("userToken", ""))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that two threads on first use cannot each build a manager.
     */
    public static synchronized RetrofitManager getInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, ApiService.BASE_URL);
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new RetrofitManager(baseUrl);
        }
        return instance;
    }

    public ApiService Apiservice() {
        return apiService;
    }

    /**
     * The map as a JSON request body.
     */
    public static RequestBody convertMapToBody(Map<String, Object> map) {
        // fastjson writes the body while Gson reads the replies; for example, a map {page=1} is
        // sent as {"page":1}.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(map));
    }
}
