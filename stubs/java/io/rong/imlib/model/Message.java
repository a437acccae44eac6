// Stand-in for the RongCloud IM lib (not served by any registry): one message in a conversation of
// the in-memory store, with its direction, status and times. It parcels its content as class name
// plus encoded bytes.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public enum SentStatus {
        SENDING, FAILED, SENT, RECEIVED, READ, DESTROYED, CANCELED
    }

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String uId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private SentStatus sentStatus;
    private long sentTime;
    private long receivedTime;
    private long readTime;
    private String objectName;
    private MessageContent content;
    private String extra;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        if (content != null) {
            message.objectName = MessageContent.objectNameOf(content.getClass());
        }
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    /** When the receiver opened a burn-after-read message (0 while unopened). */
    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
        if (content != null) {
            objectName = MessageContent.objectNameOf(content.getClass());
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType != null ? conversationType.name() : null);
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeString(uId);
        dest.writeString(messageDirection != null ? messageDirection.name() : null);
        dest.writeString(senderUserId);
        dest.writeString(sentStatus != null ? sentStatus.name() : null);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeLong(readTime);
        dest.writeString(objectName);
        dest.writeString(extra);
        dest.writeString(content != null ? content.getClass().getName() : null);
        dest.writeByteArray(content != null ? content.encode() : null);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = new Message();
            String type = in.readString();
            message.conversationType = type != null ? Conversation.ConversationType.valueOf(type) : null;
            message.targetId = in.readString();
            message.messageId = in.readInt();
            message.uId = in.readString();
            String direction = in.readString();
            message.messageDirection = direction != null ? MessageDirection.valueOf(direction) : null;
            message.senderUserId = in.readString();
            String status = in.readString();
            message.sentStatus = status != null ? SentStatus.valueOf(status) : null;
            message.sentTime = in.readLong();
            message.receivedTime = in.readLong();
            message.readTime = in.readLong();
            message.objectName = in.readString();
            message.extra = in.readString();
            String contentClass = in.readString();
            byte[] data = in.createByteArray();
            message.content = MessageContent.decode(contentClass, data);
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
