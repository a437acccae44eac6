// Stand-in for the MobTech MobSDK core (not served by any registry): the privacy-grant flag and
// the application context that the sign-in and share stand-ins in cn.sharesdk use.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static volatile Boolean policyGranted;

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

    /** The running application (the app never calls an init, so it is taken from the process). */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
