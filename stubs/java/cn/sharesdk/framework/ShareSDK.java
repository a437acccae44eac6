// Stand-in for the ShareSDK framework (not served by any registry): hands out one Platform per
// platform name and remembers the activity that started a sign-in.
package cn.sharesdk.framework;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static volatile WeakReference<Activity> activity = new WeakReference<>(null);

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static void setActivity(Activity a) {
        activity = new WeakReference<>(a);
    }

    static Activity getActivity() {
        return activity.get();
    }
}
