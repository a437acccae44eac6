// Stand-in for the RongCloud push library (not served by any registry): what a push notification
// carries (message type, text, title, sender, target, data).
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The RongCloud push message has further fields, such as the push id and the conversation type.
 * This stub neither holds nor parcels them.
 */
public class PushNotificationMessage implements Parcelable {
    private String objectName;
    private String pushContent;
    private String pushTitle;
    private String pushData;
    private String targetId;
    private String senderId;
    private String senderName;

    public PushNotificationMessage() {
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectName);
        dest.writeString(pushContent);
        dest.writeString(pushTitle);
        dest.writeString(pushData);
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(senderName);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.objectName = in.readString();
            message.pushContent = in.readString();
            message.pushTitle = in.readString();
            message.pushData = in.readString();
            message.targetId = in.readString();
            message.senderId = in.readString();
            message.senderName = in.readString();
            return message;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
