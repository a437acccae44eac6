// Stand-in for the RongCloud IM lib client (not served by any registry). There is no cloud: connect
// accepts any non-empty token and makes its user the current one (the last to connect), sending
// stores the message in the process-wide LocalMessageStore for the sender and the receiver, and the
// receive listener is handed a user's received messages when that user connects.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    /** Longest short video this client takes, in seconds. */
    private static final int VIDEO_LIMIT_SECONDS = 120;

    private static OnReceiveMessageListener receiveMessageListener;

    private final Map<String, String> tokenUsers = new HashMap<>();
    private String currentToken;
    private String currentUserId;
    /** True while the current id is only the token (no user id known yet). */
    private boolean provisionalId;
    /** Current user info the app set since the last connect; its id names the next connecting user. */
    private UserInfo announcedUser;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        IPC_DISCONNECT(-2, "not connected"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token is empty (the only token this stand-in can tell is wrong). */
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface DestructCountDownTimerListener {
        void onTick(long untilFinished, String messageId);

        void onStop(String messageId);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the user the token belongs to: the id of the current user info the app set before
     * connecting, else the id this token was connected with before, else (until the app sets its
     * current user info) the token itself. Answers onSuccess(userId), then hands the user's received
     * messages to the receive listener.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient client = INSTANCE;
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return client;
        }
        String userId;
        synchronized (client) {
            if (client.announcedUser != null && !TextUtils.isEmpty(client.announcedUser.getUserId())) {
                userId = client.announcedUser.getUserId();
                client.tokenUsers.put(token, userId);
                client.provisionalId = false;
            } else if (client.tokenUsers.containsKey(token)) {
                userId = client.tokenUsers.get(token);
                client.provisionalId = false;
            } else {
                userId = token;
                client.provisionalId = true;
            }
            client.announcedUser = null;
            client.currentToken = token;
            client.currentUserId = userId;
            if (client.currentUserInfo != null && !userId.equals(client.currentUserInfo.getUserId())) {
                client.currentUserInfo = null;
            }
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
        client.deliverReceived();
        LocalMessageStore.get().notifyChanged();
        return client;
    }

    /**
     * The app names its current user. Before a connect this names the user of the next connect;
     * while connected it becomes the current user (the token is bound to it, and what was kept
     * under a provisional id moves to it).
     */
    public void setCurrentUserInfo(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        String movedFrom = null;
        boolean switched;
        synchronized (this) {
            currentUserInfo = userInfo;
            if (currentToken == null) {
                announcedUser = userInfo;
                return;
            }
            switched = !userInfo.getUserId().equals(currentUserId);
            if (switched && provisionalId) {
                movedFrom = currentUserId;
            }
            tokenUsers.put(currentToken, userInfo.getUserId());
            currentUserId = userInfo.getUserId();
            provisionalId = false;
        }
        if (movedFrom != null) {
            LocalMessageStore.get().moveUser(movedFrom, userInfo.getUserId());
        }
        if (switched) {
            deliverReceived();
            LocalMessageStore.get().notifyChanged();
        }
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        synchronized (this) {
            currentToken = null;
            currentUserId = null;
            provisionalId = false;
        }
        LocalMessageStore.get().notifyChanged();
    }

    public void logout() {
        synchronized (this) {
            announcedUser = null;
            currentUserInfo = null;
        }
        disconnect();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
        String userId = INSTANCE.getCurrentUserId();
        if (listener != null && userId != null) {
            INSTANCE.deliverReceived();
        }
    }

    private void deliverReceived() {
        String userId = getCurrentUserId();
        OnReceiveMessageListener listener = receiveMessageListener;
        if (userId == null || listener == null) {
            return;
        }
        List<Message> received = LocalMessageStore.get().takeUndelivered(userId);
        for (int i = 0; i < received.size(); i++) {
            listener.onReceived(received.get(i), received.size() - 1 - i);
        }
    }

    public Message sendMessage(Message message, String pushContent, String pushData,
                               IRongCallback.ISendMessageCallback callback) {
        return send(message, callback, null, false);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback, null, true);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        send(Message.obtain(targetId, type, content), null, callback, true);
    }

    /**
     * Stores the message for the sender (onAttached), counts media as fully uploaded (onProgress
     * 100), marks it SENT, hands it to the receiver and answers onSuccess. Without a connected user
     * it fails with IPC_DISCONNECT, without content or target with PARAMETER_ERROR.
     */
    private Message send(Message message, IRongCallback.ISendMessageCallback callback,
                         SendImageMessageCallback imageCallback, boolean media) {
        String senderId = getCurrentUserId();
        ErrorCode error = null;
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (senderId == null) {
            error = ErrorCode.IPC_DISCONNECT;
        }
        if (error != null) {
            if (message != null) {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
            if (callback != null) {
                callback.onError(message, error);
            }
            if (imageCallback != null) {
                imageCallback.onError(message, error);
            }
            return message;
        }
        UserInfo me = getCurrentUserInfo();
        if (attachUserInfo && me != null && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(me);
        }
        LocalMessageStore store = LocalMessageStore.get();
        store.storeOutgoing(senderId, message);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (imageCallback != null) {
            imageCallback.onAttached(message);
        }
        if (media) {
            if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
            }
            if (imageCallback != null) {
                imageCallback.onProgress(message, 100);
            }
        }
        message.setSentStatus(Message.SentStatus.SENT);
        store.deliver(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (imageCallback != null) {
            imageCallback.onSuccess(message);
        }
        return message;
    }

    /** The status is kept on the stored message itself; this tells the open screens to redraw it. */
    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        LocalMessageStore.get().notifyChanged();
        if (callback != null) {
            callback.onSuccess(message != null);
        }
    }

    public int getVideoLimitTime() {
        return VIDEO_LIMIT_SECONDS;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        callback.onSuccess(LocalMessageStore.get().getConversations(getCurrentUserId()));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(LocalMessageStore.get().getTotalUnreadCount(getCurrentUserId()));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onSuccess(LocalMessageStore.get().getUnreadCount(getCurrentUserId(), type, targetId));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        boolean cleared = LocalMessageStore.get().clearUnread(getCurrentUserId(), type, targetId);
        if (callback != null) {
            callback.onSuccess(cleared);
        }
    }
}
