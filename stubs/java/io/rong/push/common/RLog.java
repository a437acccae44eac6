// Stand-in for the RongCloud push library log (not served by any registry): writes to Android's log.
package io.rong.push.common;

import android.util.Log;

public class RLog {

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }
}
