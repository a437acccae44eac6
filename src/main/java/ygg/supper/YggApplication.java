/*
 * An abstract Application base that sets up the WeChat API, routing, logging, crash handling,
 * LeakCanary, StrictMode, the cache directory and an image memory-cache size, then hands
 * app-specific setup to the subclass through initAppConfig. A static block configures global
 * handlers once per class load: vector resources, an RxJava error logger and the default
 * pull-to-refresh header and footer. It also tracks when the app goes to the background.
 * onTrimMemory sets a flag and may show a toast; the next resumed activity clears the flag and
 * opens the lock screen when a lock flag is stored.
 */
package ygg.supper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.R;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

import ygg.supper.utils.CrashHandler;
import ygg.supper.utils.FileUtils;
import ygg.supper.utils.LogCatStrategy;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public abstract class YggApplication extends Application {

    private int imageMemoryCacheSize;
    private File baseCacheDir;
    /**
     * Assigned in onCreate only after the logger and crash handler are set up, so getInstance
     * returns null until then.
     */
    private static YggApplication sInstance;

    private RefWatcher refWatcher;
    public static IWXAPI wxapi;

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //get foreground status with lifecycle
        listenForForeground();
        wxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        ARouter.init(this);
        /*
          日志初始化
         */
        initLogger();
        /*
          捕获异常
         */
        CrashHandler.getInstance().init(getApplicationContext());

        sInstance = this;

        // In LeakCanary's analyzer process onCreate stops here. The steps above have already run,
        // but refWatcher, the StrictMode policies, the cache directory, the cache size and
        // initAppConfig are all left unset.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        refWatcher = LeakCanary.install(this);

        initStrictMode();

        baseCacheDir = FileUtils.getExternalCacheDir(this);

        initImageCacheSize();

        initAppConfig();
    }

    /*
      单例模式
     */
    public static YggApplication getInstance() {
        return sInstance;
    }

    private void initStrictMode() {
        // 用來偵測主執行緒中的磁碟存取以及網路存取
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        // 偵測應用中資料庫、
        // 或是Closeable物件是否有未正確關閉的警告訊息
        // 此政策可偵測底層註冊物件的內存漏洞
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    /**
     * Casts the application context, so it throws ClassCastException unless the app's Application
     * class extends this one. It returns null in the analyzer process, where refWatcher is never
     * set.
     */
    public static RefWatcher getRefWatcher(Context context) {
        YggApplication leakApplication = (YggApplication) context.getApplicationContext();
        return leakApplication.refWatcher;
    }

    protected void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .logStrategy(new LogCatStrategy())
                .methodCount(0)
                .methodOffset(7)
                .tag("DEBUG_TAG")
                .build();

        // isLoggable returns false for every priority and tag, so this adapter prints nothing.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes in the secondary dex files
        // can be loaded before onCreate runs.
        MultiDex.install(base);
    }

    private void initImageCacheSize() {
        ActivityManager am = ((ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE));

        int memoryClass = am.getMemoryClass();
        // The larger limit is used only when the manifest asks for a large heap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && isLargeHeap()) {
            memoryClass = am.getLargeMemoryClass();
        }

        // The cache size is one eighth of the heap limit, in bytes. For example, a memory class of
        // 256 MB gives 1024 * 1024 * 256 / 8 = 33,554,432 bytes, which is 32 MB. The int product
        // overflows only once the memory class reaches 2048.
        this.imageMemoryCacheSize = 1024 * 1024 * memoryClass / 8;
    }

    public int getImageMemoryCacheSize() {
        return imageMemoryCacheSize;
    }

    public File getBaseCacheDir() {
        return baseCacheDir;
    }

    protected abstract void initAppConfig();

    /**
     * Set by onTrimMemory when the UI is hidden and cleared by the next resumed activity, so the
     * lock check runs once per return from the background.
     */
    private boolean isBackground = false;

    private boolean isLargeHeap() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    private void listenForForeground() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isBackground) {
                    isBackground = false;
                    // The lock screen opens with type 1 only when the stored lock flag is true,
                    // and navigation uses the application instance as its context.
                    boolean isLock = SPUtils.getInstance("com.torleria.lantern").getBoolean("HAVE_LOCK_KEY");
                    if (isLock) {
                        ARouter.getInstance().build("/app/module/setting/lockSetupActivity").withInt("type", 1).navigation(YggApplication.getInstance());
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when none of the app's UI is visible, and that is what
        // marks the app as in the background here.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            boolean userIsLogin = SPUtils.getInstance("com.torleria.lantern").getBoolean("userIsLogin", false);
            if (userIsLogin) {
                // The toast appears only for a logged-in user, and the tip string is formatted
                // with the app name as its argument.
                UiUtils.showToast(this, String.format(getResources().getString(R.string.app_foreground_tip1), getResources().getString(com.mob.guard.R.string.app_name)));
            }
        }
    }

    static {
        // Runs once when the class loads, before any instance exists, so these global settings
        // apply before onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        /*
          RxJava2全局异常监听
         */
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("com.torleria.lantern", throwable);
            }
        });

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Each refresh layout that uses the default header gets the primary colour and
                // white as its colours.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }
}
