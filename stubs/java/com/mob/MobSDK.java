// Stand-in for the MobTech MobSDK core (not served by any registry): the privacy-grant flag and
// the application context (given to init) that the sign-in and share stand-ins in cn.sharesdk use.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static volatile Boolean policyGranted;
    private static volatile Context appContext;

    private MobSDK() {
    }

    /** Records whether the user accepted the privacy policy; sign-in refuses to run without it. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    public static boolean isPolicyGranted() {
        return Boolean.TRUE.equals(policyGranted);
    }

    /** Keeps the application context, as the application's start-up hands it over. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
