// Stand-in for the RongCloud IM kit (not served by any registry): the conversation list fragment,
// built in code: the current user's conversations, newest first, one row each (title from the user
// info source, summary of the latest message, unread count), redrawn on every change of the store. A
// tap opens the conversation with RongIM.startConversation. The uri set with setUri may name types as
// query parameters (rong://<package>/conversationlist?private=false); then only those types are shown.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is plain text from an ArrayAdapter: the title, the summary and the unread count. The
 * kit's list also draws portraits, times and marks, and none of these appear here, even though the
 * portrait url is copied onto the conversation.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    private final List<Conversation> conversations = new ArrayList<>();

    private final Runnable storeListener = new Runnable() {
        @Override
        public void run() {
            onRestoreUI();
        }
    };

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RongContext.init(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        listView.setTag("rc_conversation_list");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle(), null);
            }
        });
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalMessageStore.get().addChangeListener(storeListener);
        onRestoreUI();
    }

    @Override
    public void onPause() {
        LocalMessageStore.get().removeChangeListener(storeListener);
        super.onPause();
    }

    /** Reloads the list from the store. */
    public void onRestoreUI() {
        if (adapter == null || getContext() == null) {
            return;
        }
        List<Conversation> list = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (Conversation conversation : LocalMessageStore.get().getConversations(RongIMClient.getInstance().getCurrentUserId())) {
            if (!shown(conversation.getConversationType())) {
                continue;
            }
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (info != null && info.getName() != null) {
                conversation.setConversationTitle(info.getName());
                if (info.getPortraitUri() != null) {
                    conversation.setPortraitUrl(info.getPortraitUri().toString());
                }
            }
            String row = conversation.getConversationTitle() + "\n" + listSummary(getContext(), conversation.getLatestMessage());
            if (conversation.getUnreadMessageCount() > 0) {
                row += "  (" + conversation.getUnreadMessageCount() + ")";
            }
            list.add(conversation);
            rows.add(row);
        }
        conversations.clear();
        conversations.addAll(list);
        adapter.clear();
        adapter.addAll(rows);
    }

    private boolean shown(Conversation.ConversationType type) {
        if (uri == null || uri.getQueryParameterNames().isEmpty()) {
            return true;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (type == Conversation.ConversationType.fromName(name)) {
                return true;
            }
        }
        return false;
    }

    /** What the list shows for a latest message: the provider's summary when one is registered. */
    @SuppressWarnings("unchecked")
    static String listSummary(Context context, MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            Spannable summary = provider.getContentSummary(context, content);
            if (summary != null) {
                return summary.toString();
            }
        }
        return content.isDestruct() ? "[阅后即焚]" : describe(content);
    }

    /** A content as text: the text itself, or its kind in brackets. */
    static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        if (content instanceof SightMessage) {
            return "[小视频] " + ((SightMessage) content).getDuration() + "\"";
        }
        if (content instanceof LocationMessage) {
            String poi = ((LocationMessage) content).getPoi();
            return "[位置]" + (poi != null ? " " + poi : "");
        }
        return "[" + MessageContent.objectNameOf(content.getClass()) + "]";
    }
}
