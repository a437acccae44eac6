// Stand-in for the RongCloud common library (not served by any registry): where media files of a kind
// are kept (a folder under the app's own files).
package io.rong.common;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static String getMediaDownloadDir(Context context, String type) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(new File(base, "rong_media"), type).getAbsolutePath();
    }
}
