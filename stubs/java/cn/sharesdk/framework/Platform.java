// Stand-in for the ShareSDK framework (not served by any registry). Third-party sign-in is not
// rebuilt: showUser signs in a platform user of this install and answers the listener (read at
// delivery time) with onComplete(ACTION_USER_INFOR) on a background thread without a Looper.
// The user id is the platform name plus an id kept for this install, so it is stable.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private static final String PREFS = "sharesdk_standin";
    private static final String KEY_INSTALL_ID = "install_id";

    private final String name;
    private final PlatformDb db;
    private volatile PlatformActionListener listener;
    private volatile boolean authValid;
    private volatile boolean sso = true;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean disableSso) {
        sso = !disableSso;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs in (account is ignored: the install's own user) and answers the listener later. */
    public void showUser(String account) {
        // Let the caller finish its current main-thread work (it sets the listener after this call),
        // then answer from a plain worker thread, as the platform apps' callbacks arrive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deliverUser();
                    }
                }, "ShareSDK-" + name);
                worker.setDaemon(true);
                worker.start();
            }
        });
    }

    private void deliverUser() {
        PlatformActionListener l = listener;
        Context context = MobSDK.getContext();
        if (!MobSDK.isPolicyGranted() || context == null) {
            if (l != null) {
                l.onError(this, ACTION_USER_INFOR,
                        new IllegalStateException(context == null ? "no application context" : "privacy policy not granted"));
            }
            return;
        }
        String installId = installId(context);
        String userId = name + "_" + installId;
        String userName = name + "用户" + installId.substring(0, 6);
        db.fill(UUID.randomUUID().toString().replace("-", ""), userId, userName, "", "");
        authValid = true;

        HashMap<String, Object> res = new HashMap<>();
        res.put("id", userId);
        res.put("nickname", userName);
        l = listener;
        if (l != null) {
            l.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    private static synchronized String installId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }
}
