// Stand-in for the RongCloud IM kit (not served by any registry): the kit's entry point. It opens the
// app's conversation screen, sends through RongIMClient into the in-memory store, keeps the message
// row providers, the user info source, the conversation click listener and the unread-count observers.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.activity.CustomerServiceActivity;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> TEMPLATES = new LinkedHashMap<>();
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = new ArrayList<>();

    static {
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    private static ConversationClickListener conversationClickListener;

    private final List<Observer> unreadObservers = new ArrayList<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Told of taps in a conversation screen. */
    public interface ConversationClickListener {
        /** A tap on a message; true when the listener handled it (the kit then does nothing more). */
        boolean onMessageClick(Context context, View view, Message message);
    }

    private static final class Observer {
        final IUnReadMessageObserver observer;
        final Conversation.ConversationType[] types;
        int lastCount = -1;

        Observer(IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
            this.observer = observer;
            this.types = types;
        }
    }

    private RongIM() {
        LocalMessageStore.get().addChangeListener(new Runnable() {
            @Override
            public void run() {
                tellUnreadObservers();
            }
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongContext.init(context);
        RongExtensionManager.getInstance();
    }

    /** The app key names the app at the cloud; there is no cloud, so it is not used. */
    public static void init(Context context, String appKey) {
        init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /** Custom contents need their @MessageTag and a (byte[]) constructor; the list is kept for reference. */
    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        if (type != null && !MESSAGE_TYPES.contains(type)) {
            MESSAGE_TYPES.add(type);
        }
    }

    /** Draws the messages of the provider's @ProviderTag content class with it (replacing an earlier one). */
    public static synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("ProviderTag not found on " + provider.getClass().getName());
        }
        TEMPLATES.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content's class, or null (the screens then draw a text row). */
    public static synchronized IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return TEMPLATES.get(type);
    }

    /** The registered providers, in registration order (for the screens' row types). */
    public static synchronized List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return new ArrayList<>(TEMPLATES.values());
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            RongUserInfoManager.getInstance().setUserInfo(userInfo);
        }
        RongIMClient.getInstance().setCurrentUserInfo(userInfo);
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        RongIMClient.getInstance().setMessageAttachedUserInfo(attach);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, null);
    }

    /**
     * Starts the app's conversation screen: VIEW rong://&lt;package&gt;/conversation/&lt;type name&gt;
     * ?targetId=..&amp;title=.. in the app's package, with the extras given.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title, Bundle extras) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException("context, conversation type and target id are required");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, conversationUri(context, type, targetId, title));
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Uri conversationUri(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        return builder.build();
    }

    /** Opens the kit's customer-service screen: a conversation with {@code csId}, no agent answering. */
    public void startCustomerServiceChat(Context context, String csId, String title, CSCustomServiceInfo info) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        intent.setData(conversationUri(context, Conversation.ConversationType.CUSTOMER_SERVICE, csId, title));
        if (info != null) {
            intent.putExtra("nickName", info.getNickName());
            intent.putExtra("referrer", info.getReferrer());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public Message sendMessage(Message message, String pushContent, String pushData,
                               IRongCallback.ISendMessageCallback callback) {
        return RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    /** Tells the observer the current user's unread count over {@code types} (all when none) now and on each change. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        if (observer == null) {
            return;
        }
        synchronized (unreadObservers) {
            unreadObservers.add(new Observer(observer, types));
        }
        tellUnreadObservers();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        synchronized (unreadObservers) {
            for (int i = unreadObservers.size() - 1; i >= 0; i--) {
                if (unreadObservers.get(i).observer == observer) {
                    unreadObservers.remove(i);
                }
            }
        }
    }

    private void tellUnreadObservers() {
        List<Observer> observers;
        synchronized (unreadObservers) {
            observers = new ArrayList<>(unreadObservers);
        }
        String userId = RongIMClient.getInstance().getCurrentUserId();
        for (Observer entry : observers) {
            int count = LocalMessageStore.get().getTotalUnreadCount(userId, entry.types);
            if (count != entry.lastCount) {
                entry.lastCount = count;
                entry.observer.onCountChanged(count);
            }
        }
    }
}
