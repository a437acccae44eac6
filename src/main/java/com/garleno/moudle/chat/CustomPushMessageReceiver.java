/*
 * Decides how pushes from the io.rong push library are handled when they arrive and when they are
 * clicked. For a RONG-channel push, handleVoIPNotification runs first and takes over call
 * invitations. Any other RONG message is passed to RongNotificationInterface.sendNotification to
 * be shown. Click handling returns true for every channel without acting on the message.
 */
package com.garleno.moudle.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import io.rong.push.PushType;
import io.rong.push.common.RLog;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class CustomPushMessageReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        //消息接收
        if ((pushType == PushType.RONG)) {
            // True marks a RONG message as consumed, whether it went the call route or the
            // notification route; pushes from other channels return false.
            if (!handleVoIPNotification(context,message)) {
                RongNotificationInterface.sendNotification(context, message ,0);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleVoIPNotification(Context context, PushNotificationMessage message) {
        String objectName = message.getObjectName();
        // The object name may be null, so it is checked before comparing; only "RC:VCInvite" is
        // treated as a call invitation.
        if (objectName != null && objectName.equals("RC:VCInvite")) {
            // From Android 10 onward, background activity starts are restricted, so an in-package
            // broadcast with action "action.push.CallInviteMessage" carries the whole message
            // under the "message" extra for an app-side receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.putExtra("message", message);
                intent.setAction("action.push.CallInviteMessage");
                context.sendBroadcast(intent);
            } else {
                RLog.d("PushMessageReceiver", "handle VoIP event.");
                Intent i = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from a
                // non-activity context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("rong://" + context.getPackageName())
                        .buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter("isFromPush", String.valueOf(false))
                        .build());
                i.setPackage(context.getPackageName());
                context.startActivity(i);
            }
            // Returning true stops onNotificationMessageArrived from also posting a normal
            // notification for the invitation.
            return true;
        }
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        //消息点击
        if (pushType == PushType.XIAOMI) {
            //TODO 消息点击处理
            return true;
        }
        if (pushType == PushType.HUAWEI) {
            //TODO 消息点击处理
            return true;
        }
        if (pushType == PushType.MEIZU) {
            //TODO 消息点击处理
            return true;
        }
        if (pushType == PushType.VIVO) {
            //TODO 消息点击处理
            return true;
        }
        if (pushType == PushType.OPPO) {
            //TODO 消息点击处理
            return true;
        }
        if (pushType == PushType.GOOGLE_FCM) {
            //TODO 消息点击处理
            return true;
        }
        if (pushType == PushType.RONG) {
            //TODO 消息点击处理

        }
        return true;
    }
}
