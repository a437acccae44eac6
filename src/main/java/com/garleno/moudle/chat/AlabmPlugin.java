/*
 * Adds an album button to the chat input panel that, once storage permission is held, opens a
 * media picker and sends the chosen files into the current private conversation. A tap on the
 * button stores the fragment, extension, context and target id in fields and then asks for
 * permission. The picker result goes to either sendVodie or sendImg, which build and send one
 * message per selected item. Each message carries a JSON extra naming the local sender, read from
 * shared preferences, and the recipient given to the constructor. When the extension is in fire
 * status, messages get a destruct time and a different push text.
 */
package com.garleno.moudle.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garleno.R;
import com.garleno.moudle.general.DialogFactory;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ygg.supper.net.GlideEngine;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

/**
 * Extends the kit's image plugin, so it takes a slot in the plugin panel; the three recipient
 * strings are fixed per instance and copied into every message extra.
 */
public class AlabmPlugin extends ImagePlugin {
    /**
     * targetId, currentFragment, mRongExtension and mContext start null and are filled by onClick;
     * the send methods read them later from callbacks, so nothing can be sent before a tap, and
     * each new tap overwrites them.
     */
    String   targetId ;
    Fragment currentFragment;
    RongExtension mRongExtension;
    Context mContext;
    String touserId;
    String toname;
    String toportrait;

    /**
     * Values may be null when the hosting screen had no extras; JSONObject.put with a null value
     * removes the key, so such a recipient field is simply absent from the extra.
     */
    public AlabmPlugin(String touserId,String toname,String toportrait) {
        super();
        this.touserId = touserId;
        this.toname = toname;
        this.toportrait = toportrait;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.ic_figure_01);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension rongExtension) {
        mRongExtension = rongExtension;
        // The fragment's activity is the context for resources, dialogs and the settings jump,
        // which casts it to Activity.
        mContext = currentFragment.getActivity();
        this.currentFragment = currentFragment;
        targetId = rongExtension.getTargetId();
        // Permission is requested on every tap; when both permissions are already held, the result
        // comes back granted without prompting.
        initPersimiss();
    }

    private void initPersimiss() {
        // requestEachCombined emits one combined result for both storage permissions: granted only
        // when both are granted, and shouldShowRequestPermissionRationale true when at least one
        // denied permission can still be asked for.
        RxPermissions rxPermissions = new RxPermissions(currentFragment);
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        PictureSelector.create(currentFragment)
                                .openGallery(PictureMimeType.ofAll())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .videoMaxSecond(10)
                                .isWithVideoImage(false)
                                .maxSelectNum(9)
                                .circleDimmedLayer(true)
                                .isCamera(true)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .isPreviewEggs(false)
                                .isPreviewImage(false)
                                .isGif(false)
                                .forResult(
                                        new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(List<LocalMedia> result) {
                                                // 结果回调
                                                String url = null;
                                                // The real path is preferred and the path is the
                                                // fallback when the real path is null or empty; only
                                                // the first selected item is inspected here.
                                                if ((result.get(0).getRealPath() != null) && (!result.get(0).getRealPath().isEmpty())) {
                                                    url = result.get(0).getRealPath();
                                                } else if (result.get(0).getPath() != null && !result.get(0).getPath().isEmpty()) {
                                                    url = result.get(0).getPath();
                                                }
                                                // A ".mp4" anywhere in the first item's path sends
                                                // the whole list as videos, otherwise the whole list
                                                // goes as images; e.g. a first path ending in
                                                // clip.mp4 routes every selected item to sendVodie.
                                                if (url.contains(".mp4")) {
                                                    sendVodie(result, url);
                                                } else {
                                                    sendImg(result, url);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                // 取消
                                            }
                                        }
                                );
                    } else {
                        // At least one permission was denied but can still be requested, so a
                        // dialog explains the need and offers to ask again.
                        if (permission.shouldShowRequestPermissionRationale) {
                            showPermissionCheckDialog();
                        } else {
                            // Otherwise the system will not show the request again, so the user is
                            // pointed to the app's settings screen instead.
                            openSettingSystemPermission(mContext.getResources().getString(R.string.tip_permission_camera_storage));
                        }
                    }
                });
    }

    /**
     * The confirm listener opens the system settings for this app through PermissionUtil and the
     * other listener only dismisses; the toast below is shown together with the dialog, not after
     * a choice.
     */
    private void openSettingSystemPermission(String permissionTipDesc) {
        DialogFactory.showAlertDialog(mContext, permissionTipDesc, mContext.getResources().getString(R.string.tip_permission_open),
                "", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast holds because mContext was set in onClick from the fragment's
                        // activity.
                        PermissionUtil.GoToSetting((Activity) mContext);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UiUtils.showToast(mContext, mContext.getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Confirming dismisses the dialog and calls initPersimiss again, so the request and this
     * dialog can repeat until permission is granted or permanently denied.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(mContext, mContext.getResources().getString(R.string.tip_permission_storage_), mContext.getResources().getString(R.string.tip_permission_tip_1),
                mContext.getResources().getString(R.string.tip_permission_open), mContext.getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initPersimiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds one sight message per picked item and sends each through sendMediaMessage, one call
     * per item, without waiting for earlier sends to finish.
     */
    final void sendVodie(List<LocalMedia> url, String image) {
        for (int i = 0; i < url.size(); i++) {
            final Uri localUri = Uri.parse("file://" + (url.get(i).getRealPath() != null && !url.get(i).getRealPath().isEmpty() ? url.get(i).getRealPath() : url.get(i).getPath()));
            // The cast binds to getDuration() first, then integer division gives whole seconds and
            // modulo keeps the result in 0 to 59; e.g. 8400 ms gives 8.
            int times = (int) url.get(i).getDuration() / 1000 % 60;

            SightMessage message = SightMessage.obtain(localUri, times);

            try {
                JSONObject jsonObject = new JSONObject();
                // Sender fields come from shared preferences and recipient fields from the
                // constructor; the JSON string is stored as the message extra.
                jsonObject.put("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                jsonObject.put("name", SPUtils.getInstance("com.torleria.lantern").getString("username"));
                jsonObject.put("portrait", SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
                jsonObject.put("TouserId", touserId);
                jsonObject.put("Toname", toname);
                jsonObject.put("Toportrait", toportrait);
                message.setExtra(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The sender info attached to the message is rebuilt from preferences for every item.
            UserInfo userInfo = new UserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"), SPUtils.getInstance("com.torleria.lantern").getString("username"), Uri.parse(SPUtils.getInstance("com.torleria.lantern").getString("user_img")));
            message.setUserInfo(userInfo);
            // Effectively final copy of the loop index, so the success callback logs the item that
            // matches its message.
            final int finalI = i;
            // The extension's fire status at send time picks the branch; the two branches differ
            // only in the destruct time and the push text.
            if( mRongExtension.isFireStatus()){

                // Destruct time 10 is set only in this branch; the other branch leaves the value
                // the message was obtained with.
                message.setDestructTime(10);

                final Message mMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,message);

                // The second argument is the push content, built from the stored username; the
                // push data argument is null.
                RongIMClient.getInstance().sendMediaMessage(mMessage, SPUtils.getInstance("com.torleria.lantern").getString("username")+"给你发送了一个阅后即焚视频", null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        // After a successful send the status is set to SENT and stored, then
                        // the message is posted on the kit event bus so open conversation views
                        // pick it up.
                        message.setSentStatus(Message.SentStatus.SENT);
                        RongIMClient.getInstance().setMessageSentStatus(message, null);

                        RongContext.getInstance().getEventBus().post(message);
                        Logger.i("TAG 发送成功，图片为：remoteUri=" + url + ";\nlocalUri=" + (url.get(finalI).getRealPath() != null && !url.get(finalI).getRealPath().isEmpty() ? url.get(finalI).getRealPath():url.get(finalI).getPath()));
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onAttached(Message message) {

                    }
                });
            }else{

                final Message mMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,message);

                // Non-fire branch: the same call with the ordinary video push text and no destruct
                // time.
                RongIMClient.getInstance().sendMediaMessage(mMessage, SPUtils.getInstance("com.torleria.lantern").getString("username")+"给你发送了一个视频消息", null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        // Same success handling as the fire branch: status stored as SENT, then
                        // posted on the event bus.
                        message.setSentStatus(Message.SentStatus.SENT);
                        RongIMClient.getInstance().setMessageSentStatus(message, null);

                        RongContext.getInstance().getEventBus().post(message);
                        Logger.i("TAG 发送成功，图片为：remoteUri=" + url + ";\nlocalUri=" + (url.get(finalI).getRealPath() != null && !url.get(finalI).getRealPath().isEmpty() ? url.get(finalI).getRealPath():url.get(finalI).getPath()));
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onAttached(Message message) {

                    }
                });



            }
        }
    }


    /**
     * Image counterpart of sendVodie: one ImageMessage per picked item, with the same extra,
     * sender info and fire-status branching, sent through sendImageMessage.
     */
    final void sendImg(List<LocalMedia> url, String image) {

        for (int i = 0; i < url.size(); i++) {
            final Uri localUri = Uri.parse("file://" + (url.get(i).getRealPath() != null && !url.get(i).getRealPath().isEmpty() ? url.get(i).getRealPath() : url.get(i).getPath()));
            // The same local file Uri is passed as both the thumbnail Uri and the local image Uri.
            ImageMessage message = ImageMessage.obtain(localUri, localUri);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                jsonObject.put("name", SPUtils.getInstance("com.torleria.lantern").getString("username"));
                jsonObject.put("portrait", SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
                jsonObject.put("TouserId", touserId);
                jsonObject.put("Toname", toname);
                jsonObject.put("Toportrait", toportrait);
                message.setExtra(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UserInfo userInfo = new UserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"), SPUtils.getInstance("com.torleria.lantern").getString("username"), Uri.parse(SPUtils.getInstance("com.torleria.lantern").getString("user_img")));
            message.setUserInfo(userInfo);
            final int finalI = i;
            if( mRongExtension.isFireStatus()){

                message.setDestructTime(10);

                // The push content differs by branch; the trailing empty string is the push data.
                RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, targetId + "", message, SPUtils.getInstance("com.torleria.lantern").getString("username")+"给你发送了一张阅后即焚图片", "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        // On success the status is stored as SENT and the message is posted on the
                        // kit event bus, as in the video path.
                        message.setSentStatus(Message.SentStatus.SENT);
                        RongIMClient.getInstance().setMessageSentStatus(message, null);

                        RongContext.getInstance().getEventBus().post(message);
                        Logger.i("TAG 发送成功，图片为：remoteUri=" + url + ";\nlocalUri=" + (url.get(finalI).getRealPath() != null && !url.get(finalI).getRealPath().isEmpty() ? url.get(finalI).getRealPath():url.get(finalI).getPath()));
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
            }else{
                // Non-fire branch: the same call with the ordinary image push text and no destruct
                // time.
                RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, targetId + "", message, SPUtils.getInstance("com.torleria.lantern").getString("username")+"给你发送了一张图片", "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        message.setSentStatus(Message.SentStatus.SENT);
                        RongIMClient.getInstance().setMessageSentStatus(message, null);

                        RongContext.getInstance().getEventBus().post(message);
                        Logger.i("TAG 发送成功，图片为：remoteUri=" + url + ";\nlocalUri=" + (url.get(finalI).getRealPath() != null && !url.get(finalI).getRealPath().isEmpty() ? url.get(finalI).getRealPath():url.get(finalI).getPath()));
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
            }
        }
    }

}
