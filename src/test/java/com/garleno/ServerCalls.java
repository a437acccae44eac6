package com.garleno;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Sets up accounts on the stub server over HTTP, as another phone would, for tests that need them.
 */
public final class ServerCalls {

    private ServerCalls() {
    }

    /** Calls an endpoint with query parameters (name, value, ...) and the given session token. */
    public static JsonObject call(StubServer server, String token, String path, String... params) {
        StringBuilder url = new StringBuilder(server.baseUrl()).append(path).append('?');
        try {
            for (int i = 0; i < params.length; i += 2) {
                url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("token", token == null ? "" : token);
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a new phone number up and returns the session token. */
    public static String signUp(StubServer server, String phone) {
        call(server, null, "LoginRegister/login/register", "phone", phone, "deviceId", "other-phone");
        return call(server, null, "LoginRegister/newUser", "phone", phone, "platform", "android", "deviceId", "other-phone")
                .getAsJsonObject("data").get("token").getAsString();
    }

    /**
     * Signs a phone number up with a complete profile of this sex (男 or 女) in 广州 and returns what
     * the server tells a phone that logs in with it (the fields of LoginEntity.userInfo, token included).
     */
    public static JsonObject member(StubServer server, String phone, String sex) {
        String token = signUp(server, phone);
        String userId = call(server, token, "user/info").getAsJsonObject("data").get("userId").getAsString();
        call(server, token, "user/update/userInfo", "userId", userId, "sex", sex);
        call(server, token, "user/update/userInfo", "userId", userId, "userName", "用户" + phone.substring(7),
                "birthday", "1995-01-01", "profession", "设计师", "city", "广州市", "resideCity", "广州市",
                "height", "170", "weight", "55", "socialContact", "健身/旅行", "expectedPerson", "有趣", "lng", "113.26", "lat", "23.13", "weChatStatus", "0", "weChat", "wx" + phone);
        return call(server, null, "LoginRegister/login/register", "phone", phone, "deviceId", "other-phone")
                .getAsJsonObject("data").getAsJsonObject("userInfo");
    }

    /** Signs a phone number up with a login password. */
    public static String signUp(StubServer server, String phone, String password) {
        String token = signUp(server, phone);
        call(server, token, "LoginRegister/requestCaptcha", "userId", "", "phone", phone, "type", "sms_tmp_resetpwd");
        call(server, token, "user/reset/cipherpaw", "phone", phone, "password", password, "deviceId", "other-phone");
        return token;
    }
}
