package com.garleno.moudle.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Shows a pushed chat message as a system notification. A tap opens the private conversation with
 * the sender (the app's rong://&lt;package&gt;/conversation/private?targetId=..&amp;title=.. screen).
 */
public class RongNotificationInterface {

    private static final String CHANNEL_ID = "rong_push_message";
    private static final String CHANNEL_NAME = "消息通知";

    private RongNotificationInterface() {
    }

    /**
     * @param notificationId the id of the notification; 0 gives one notification per conversation,
     *                       replaced by the conversation's next message.
     */
    public static void sendNotification(Context context, PushNotificationMessage message, int notificationId) {
        if (context == null || message == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // In a private chat the conversation is named by the other person, who sent the message.
        String targetId = !TextUtils.isEmpty(message.getTargetId()) ? message.getTargetId() : message.getSenderId();
        String title = !TextUtils.isEmpty(message.getPushTitle()) ? message.getPushTitle()
                : !TextUtils.isEmpty(message.getSenderName()) ? message.getSenderName()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String content = message.getPushContent() != null ? message.getPushContent() : "";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        if (!TextUtils.isEmpty(targetId)) {
            Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName())
                    .appendQueryParameter("targetId", targetId);
            if (!TextUtils.isEmpty(message.getSenderName())) {
                uri.appendQueryParameter("title", message.getSenderName());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, targetId.hashCode(), intent, flags));
        }

        int id = notificationId != 0 ? notificationId
                : (TextUtils.isEmpty(targetId) ? CHANNEL_ID.hashCode() : targetId.hashCode());
        manager.notify(id, builder.build());
    }
}
