/*
 * Replaces the chat input bar's location plugin so that a picked location is sent together with
 * sender and recipient details. A click saves the conversation type and target, then opens the map
 * picker at once or first asks for location and network permissions. The permission answer leads
 * back to the same picker start. Before the picker opens, a profile JSON is written to shared
 * preferences, and when the picker returns, onActivityResult reads it back and attaches it to the
 * outgoing location message.
 */
package com.garleno.moudle.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garleno.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.location.AMapLocationActivity;
import io.rong.imkit.plugin.location.AMapLocationActivity2D;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import ygg.supper.utils.SPUtils;

/**
 * 会话输入栏更多功能项—地理位置
 */
public class DefaultLocationPlugin extends io.rong.imkit.plugin.DefaultLocationPlugin {
    /**
     * The recipient id, name and portrait given here are written into the JSON saved before each
     * picker launch, under the keys TouserId, Toname and Toportrait.
     */
    public DefaultLocationPlugin(String touserId, String toname, String toportrait) {
        this.touserId=touserId;
        this.toname=toname;
        this.toportrait=toportrait;
    }
    String touserId;
    String toname;
    String toportrait;

       Conversation.ConversationType conversationType;
      String  targetId;
      Fragment currentFragment;
    Context mContext;
    /**
     * 点击事件处理
     *  @param currentFragment      会话所在 fragment
     * @param extension      输入栏上下文
     */

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Saved because onActivityResult receives no extension and must still address the message
        // to this conversation; a later click in another conversation overwrites both values.
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE};

        // All three permissions must be granted to open the picker directly; otherwise request
        // code 255 routes the answer to onRequestPermissionResult.
        boolean permitted = PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), perms);

        if (permitted) {
            startLocationActivity(currentFragment, extension);
        } else {
            extension.requestPermissionForPluginResult(perms, 255, this);
        }
    }

    private void startLocationActivity(Fragment currentFragment, RongExtension extension) {
        Intent intent;
        // The rc_location_2D boolean resource selects the 2D map picker when true and the default
        // picker when false.
        if (extension.getContext().getResources().getBoolean(R.bool.rc_location_2D)) {
             intent = new Intent(currentFragment.getActivity(), AMapLocationActivity2D.class);

        } else {


            intent = new Intent(currentFragment.getActivity(), AMapLocationActivity.class);

        }

        // The sender (read from the "com.torleria.lantern" preferences) and the recipient are
        // saved under "is_location_extral" before the activity starts. If a put throws, the saved
        // value is not updated and the activity still opens.
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
            jsonObject.put("name", SPUtils.getInstance("com.torleria.lantern").getString("username"));
            jsonObject.put("portrait", SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
            jsonObject.put("TouserId", touserId);
            jsonObject.put("Toname", toname);
            jsonObject.put("Toportrait", toportrait);

            SPUtils.getInstance("com.torleria.lantern").put("is_location_extral",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onActivityResult sends the picked location with this saved JSON as its extra.
        extension.startActivityForPluginResult(intent, 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only a successful return of request code 1 that carries data sends a message; a missing
        // lat or lng extra falls back to 0, and the conversation type and target are those saved
        // by the last onClick.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            LocationMessage location = LocationMessage.obtain(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0), data.getStringExtra("poi"), null);
            location.setExtra(SPUtils.getInstance("com.torleria.lantern").getString("is_location_extral"));
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, location), null, null, null);
        }
    }
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_figure_03);
    }
    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }
    @Override
    public boolean onRequestPermissionResult(Fragment currentFragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // The returned permissions are checked again against the activity instead of reading
        // grantResults; when any is still denied and the fragment is attached, an alert lists the
        // ones not granted.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            startLocationActivity(currentFragment, extension);
        } else {
            if (currentFragment.getActivity() != null) {
                extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(
                        currentFragment.getActivity(), permissions, grantResults));
            }
        }
        // Returns true whether or not the picker was opened.
        return true;
    }
}
