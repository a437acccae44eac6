// Stand-in for the RongCloud IM kit (not served by any registry): whether camera and microphone are
// free for a plugin. Only a call would hold them, and this stand-in has no call engine.
package io.rong.imkit.utils;

import android.content.Context;

public class RongOperationPermissionUtils {

    public static boolean isMediaOperationPermit(Context context) {
        return true;
    }
}
