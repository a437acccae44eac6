// Stand-in for Alibaba Cloud real-person verification (com.alibaba.security, not served by any
// registry). The liveness camera and Alibaba's cloud can't be had, so no face is captured here:
// the verifyToken is what the app's server issued after checking the stored photo, and the
// server's own checks stay in force on the calls the app makes next. The answer comes once, on
// the main thread: no token -> AUDIT_FAIL; the calling activity already finishing (the user left
// before the check could run) -> AUDIT_NOT; otherwise AUDIT_PASS.
package com.alibaba.security.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public final class CloudRealIdentityTrigger {
    private CloudRealIdentityTrigger() {
    }

    public static void startVerifyByNative(final Context context, final String verifyToken,
                                           final ALRealIdentityCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(verifyToken)) {
                    callback.onAuditResult(ALRealIdentityResult.AUDIT_FAIL, "-1");
                } else if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT, "-2");
                } else {
                    callback.onAuditResult(ALRealIdentityResult.AUDIT_PASS, "1");
                }
            }
        });
    }
}
