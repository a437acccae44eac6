/*
 * Adds a video-capture entry to the chat input extension. A click checks media and runtime
 * permissions, opens the sight recorder, and on its result sends the recorded clip as a sight
 * message. onClick stores the conversation type, target id and burn flag that onActivityResult
 * later reads, so recording must start through onClick. When permissions are missing, the request
 * goes through the extension, and onRequestPermissionResult either resumes recording or shows the
 * denied-permission alert.
 */
package com.garleno.moudle.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garleno.R;

import io.rong.common.FileUtils;
import io.rong.common.rlog.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.SightMessage;
import io.rong.sight.record.SightRecordActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ygg.supper.utils.SPUtils;

public class SightPlugin extends io.rong.sight.SightPlugin implements IPluginRequestPermissionResultCallback {

    private static final String TAG = "SightPlugin";
    /**
     * Request code the recorder is started with, matched again in onActivityResult.
     */
    private static final int REQUEST_SIGHT = 104;
    protected Context context;
    protected  Conversation.ConversationType conversationType;
    protected String targetId;
    private boolean isDestruct;
    String touserId;
    /**
     * toname and toportrait come from the constructor and are copied into the message extra.
     */
    String toname;
    String toportrait;

    public SightPlugin(String touserId, String toname, String toportrait) {
        this.touserId = touserId;
        this.toname = toname;
        this.toportrait = toportrait;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        // The context passed here is kept on the plugin.
        this.context = context;
        return ContextCompat.getDrawable(context, R.mipmap.ic_figure_02);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // When media operations are not permitted, the click does nothing at all.
        boolean isPermit = RongOperationPermissionUtils.isMediaOperationPermit(currentFragment.getActivity());
        if (isPermit) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Stored here because onActivityResult receives no extension to read them from.
            conversationType = extension.getConversationType();
            targetId = extension.getTargetId();
            isDestruct = extension.isFireStatus();
            if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
                startSightRecord(currentFragment, extension);
            } else {
                // The answer arrives in onRequestPermissionResult, because this plugin is passed
                // as the callback.
                extension.requestPermissionForPluginResult(permissions, 255, this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_SIGHT && data != null) {
            String sightUrl = data.getStringExtra("recordSightUrl");
            File file = new File(sightUrl);
            // A message is sent only when the recorded file still exists.
            if(file.exists()) {
                // The duration defaults to 0 when the recorder gives none.
                int sightTime = data.getIntExtra("recordSightTime", 0);
                SightMessage msg = SightMessage.obtain(Uri.fromFile(file), sightTime);
                if (isDestruct) {
                    msg.setDestructTime(10L);
                }
                // The extra JSON carries the sender's id, name and avatar from SPUtils. The
                // recipient fields are targetId, toname and toportrait.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                    jsonObject.put("name", SPUtils.getInstance("com.torleria.lantern").getString("username"));
                    jsonObject.put("portrait", SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
                    jsonObject.put("TouserId", targetId);
                    jsonObject.put("Toname", toname);
                    jsonObject.put("Toportrait", toportrait);
                    msg.setExtra(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sender identity is attached so receivers can show this user's name and avatar.
                msg.setUserInfo(new UserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                        SPUtils.getInstance("com.torleria.lantern").getString("username"),
                        Uri.parse(SPUtils.getInstance("com.torleria.lantern").getString("user_img"))));

                Message message = Message.obtain(targetId, conversationType, msg);
                // In burn mode a push text from resources is passed instead of null. No callback
                // is given, so the send result is not observed here.
                RongIM.getInstance().sendMediaMessage(message, isDestruct ? RongContext.getInstance().getString(R.string.rc_message_content_burn) : null, (String) null, (IRongCallback.ISendMediaMessageCallback) null);

            }
        }
    }

    private void startSightRecord(Fragment currentFragment, RongExtension extension) {
        Activity activity = currentFragment.getActivity();
        if (activity != null) {
            File dir = null;
            // A video folder is prepared only with write permission. Otherwise the intent carries
            // no recordSightDir extra.
            if (ContextCompat.checkSelfPermission(currentFragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dir = new File(FileUtils.getMediaDownloadDir(currentFragment.getContext(), "video"));
                // mkdirs also returns false when the folder already exists, so this log can appear
                // even though the folder is usable.
                if (!dir.mkdirs()) {
                    RLog.e(TAG, "Created folders UnSuccessfully");
                }
            }

            Intent intent = new Intent(currentFragment.getActivity(), SightRecordActivity.class);
            if (dir != null) {
                intent.putExtra("recordSightDir", dir.getAbsolutePath());
            }

            // Ten is kept when the resource is missing.
            int duration = 10;
            try {
                duration = currentFragment.getActivity().getResources().getInteger(R.integer.rc_sight_max_record_duration);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            int imLibVideoDuration = RongIMClient.getInstance().getVideoLimitTime();
            // Clamps to the SDK limit. For example, a resource value of 15 with a limit of 10
            // gives 10.
            duration = duration > imLibVideoDuration ? imLibVideoDuration : duration;
            intent.putExtra("maxRecordDuration", duration);
            // The result comes back to onActivityResult tagged with REQUEST_SIGHT.
            extension.startActivityForPluginResult(intent, REQUEST_SIGHT, this);
        }
    }


    @Override
    public boolean onRequestPermissionResult(Fragment currentFragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // The whole permission set is checked again rather than reading grantResults. Any
        // permission still missing leads to the alert branch.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            this.startSightRecord(currentFragment, extension);
        } else if (currentFragment.getActivity() != null) {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(currentFragment.getActivity(), permissions, grantResults));
        }

        // Returns true whichever branch ran.
        return true;
    }
}
