/*
 * Small UI and formatting helpers: toasts, dp conversion, decimal division, day counts, relative
 * time text, keyboard hiding and JPEG re-compression.
 */
package ygg.supper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtils {

    private UiUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        // The +0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5, cast to
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * v1 / v2, rounded half up to scale decimals.
     */
    public static double div(double v1, double v2, int scale) {
        // Going through Double.toString gives BigDecimal the short decimal form, such as "0.1",
        // rather than the binary expansion. div(2, 3, 2) returns 0.67. A v2 of 0 makes BigDecimal
        // throw ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Whole days from start to end.
     */
    public static int getGapCount(Date start, Date end) {
        // Integer division truncates: 47 hours gives 1. The result is negative when end is before
        // start.
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * "刚刚", "x分钟前", "x小时前", "x天前", or the date, for a time written as yyyy-MM-dd HH:mm:ss.
     */
    public static String getTimeFormatText(String dateText) {
        if (dateText == null) {
            return "";
        }
        Date date;
        try {
            // The text is parsed in the device's default time zone. A string that fails to parse
            // is returned as it is.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateText);
        } catch (ParseException e) {
            return dateText;
        }
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        // A time in the future gives a negative diff and therefore "刚刚". For 90 minutes ago, diff
        // is 5400, and 5400/3600 gives "1小时前".
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        } else if (diff < 30L * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens without an input method service or a view to take the window token from.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes the image as a JPEG into the cache directory and returns the new path; the original path
     * where the image can't be read or written. flag true compresses harder.
     */
    public static String saveCofing(String imagePath, boolean flag, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return imagePath;
        }
        // The file name is the current millis, so two calls in the same millisecond write to the
        // same file.
        File out = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // JPEG quality is 60 when flag is true and 90 otherwise.
            bitmap.compress(Bitmap.CompressFormat.JPEG, flag ? 60 : 90, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return imagePath;
        }
    }
}
