// Stand-in for the RongCloud push library (not served by any registry): the receiver an app extends.
// With no push cloud nothing sends these broadcasts by itself; a broadcast with action
// MESSAGE_ARRIVED or MESSAGE_CLICKED, the extra "message" (a PushNotificationMessage) and optionally
// "pushType" (a PushType name, RONG when absent) reaches the matching method.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) {
            return;
        }
        String type = intent.getStringExtra("pushType");
        PushType pushType = type != null ? PushType.valueOf(type) : PushType.RONG;
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, pushType, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, pushType, message);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** A call invitation this stand-in does not handle itself (there is no call engine). */
    public boolean handleVoIPNotification(Context context, PushNotificationMessage message) {
        return false;
    }
}
