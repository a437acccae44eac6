/*
 * A Logger strategy that passes each message unchanged to Logcat, with its priority and tag.
 */
package ygg.supper.utils;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

public class LogCatStrategy implements LogStrategy {

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
