// Stand-in for the RongCloud IM kit (not served by any registry): the board's location plugin. A tap
// asks for the location permissions (through the extension) and opens AMapLocationActivity; the place
// it returns (extras "lat", "lng" as doubles, "poi" as text) is sent as a LocationMessage.
package io.rong.imkit.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.location.AMapLocationActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * The board icon is a solid blue ColorDrawable and the title is a fixed string, where the kit
 * takes both from its resources.
 */
public class DefaultLocationPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_PERMISSIONS = 255;

    private RongExtension extension;

    public DefaultLocationPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF2196F3);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            open(currentFragment, extension);
        } else {
            extension.requestPermissionForPluginResult(permissions, REQUEST_PERMISSIONS, this);
        }
    }

    private void open(Fragment fragment, RongExtension extension) {
        extension.startActivityForPluginResult(new Intent(fragment.getActivity(), AMapLocationActivity.class),
                REQUEST_LOCATION, this);
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                             String[] permissions, int[] grantResults) {
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            open(fragment, extension);
        } else if (fragment.getActivity() != null) {
            extension.showRequestPermissionFailedAlter(
                    PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION || resultCode != Activity.RESULT_OK || data == null || extension == null) {
            return;
        }
        LocationMessage content = LocationMessage.obtain(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0),
                data.getStringExtra("poi"), null);
        RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content),
                null, null, null);
    }
}
