/*
 * Width of the display in pixels; it changes with the device's orientation.
 */
package ygg.supper.picture.tools;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
