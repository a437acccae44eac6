// Stand-in for the RongCloud common library log (not served by any registry): writes to Android's log.
package io.rong.common.rlog;

import android.util.Log;

public class RLog {

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
