// Stand-in for the RongCloud IM kit (not served by any registry): asks Android whether permissions
// are granted, and words the ones that were refused.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.ContextCompat;

public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults != null && i < grantResults.length
                    ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                continue;
            }
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(label(context, permissions[i]));
        }
        return "需要以下权限才能继续：" + names;
    }

    private static CharSequence label(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(pm);
            if (label != null && label.length() > 0) {
                return label;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // fall back to the permission's own name
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
