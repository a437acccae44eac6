// Stand-in for the RongCloud IM kit (not served by any registry): the conversation screen's fragment,
// built in code: the current user's messages of one conversation (a ListView; a message whose content
// class has a registered provider is drawn by it, the others as "name: text" rows) above the input
// bar (RongExtension). A tap on a message goes to the app's ConversationClickListener, then to its
// provider. The conversation comes from setUri or else from the hosting activity's data uri,
// rong://<package>/conversation/<type name>?targetId=<id>. While shown it clears the
// conversation's unread count and redraws on every change of the store; it passes the results of the
// activities and permission requests its plugins started back to the extension.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.destruct.DestructManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are assembled in code from plain widgets: a sender-name TextView over the provider's view,
 * or a single "name: text" line. The RongCloud kit's fragment inflates its own layouts and draws
 * bubbles, portraits and sent or read states, none of which these rows show.
 */
public class ConversationFragment extends Fragment {
    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Map<Integer, UIMessage> uiMessages = new HashMap<>();
    private boolean resumed;

    private final Runnable storeListener = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final RongIMClient.DestructCountDownTimerListener countdownListener = new RongIMClient.DestructCountDownTimerListener() {
        @Override
        public void onTick(long untilFinished, String messageId) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStop(String messageId) {
            adapter.notifyDataSetChanged();
        }
    };

    public ConversationFragment() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RongContext.init(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri source = uri;
        if (source == null && getActivity() != null && getActivity().getIntent() != null) {
            source = getActivity().getIntent().getData();
        }
        if (source != null) {
            conversationType = Conversation.ConversationType.fromName(source.getLastPathSegment());
            targetId = source.getQueryParameter("targetId");
        }
        if (conversationType == null) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }

        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setTag("rc_message_list");
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage message = adapter.getItem(position);
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if (listener != null && listener.onMessageClick(getActivity(), view, message.getMessage())) {
                    return;
                }
                IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
                if (provider != null) {
                    provider.onItemClick(((ViewGroup) view).getChildAt(1), position, message.getContent(), message);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LocalMessageStore.get().addChangeListener(storeListener);
        refresh();
    }

    @Override
    public void onPause() {
        resumed = false;
        LocalMessageStore.get().removeChangeListener(storeListener);
        super.onPause();
    }

    /** Reloads the messages, and marks the conversation read while it is shown. */
    private void refresh() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        if (resumed && userId != null) {
            LocalMessageStore.get().clearUnread(userId, conversationType, targetId);
        }
        List<UIMessage> list = new ArrayList<>();
        Map<Integer, UIMessage> kept = new HashMap<>();
        for (Message message : LocalMessageStore.get().getMessages(userId, conversationType, targetId)) {
            UIMessage ui = uiMessages.get(message.getMessageId());
            if (ui == null || ui.getMessage() != message) {
                ui = UIMessage.obtain(message);
            }
            kept.put(message.getMessageId(), ui);
            list.add(ui);
        }
        uiMessages.clear();
        uiMessages.putAll(kept);
        // Every store change reloads the whole conversation in one list, whereas the kit's
        // fragment pages older history in on demand.
        adapter.setMessages(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (extension != null) {
            extension.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /** Name shown for a sender: the user info source's name, else the name the message carries, else the id. */
    static String senderName(Message message) {
        io.rong.imlib.model.UserInfo info = io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance()
                .getUserInfo(message.getSenderUserId());
        if (info == null && message.getContent() != null) {
            info = message.getContent().getUserInfo();
        }
        return info != null && info.getName() != null ? info.getName() : String.valueOf(message.getSenderUserId());
    }

    private final class MessageAdapter extends BaseAdapter {
        private List<UIMessage> messages = new ArrayList<>();
        private final List<IContainerItemProvider.MessageProvider> providers = RongIM.getMessageTemplates();

        void setMessages(List<UIMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return providers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int index = providers.indexOf(RongIM.getMessageTemplate(getItem(position).getContent().getClass()));
            return index >= 0 ? index : providers.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage message = getItem(position);
            int type = getItemViewType(position);
            Context context = parent.getContext();
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                row.addView(new TextView(context));
                if (type < providers.size()) {
                    row.addView(providers.get(type).newView(context, row));
                }
            }
            boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
            row.setGravity(mine ? Gravity.END : Gravity.START);
            TextView text = (TextView) row.getChildAt(0);
            if (type < providers.size()) {
                text.setText(senderName(message.getMessage()));
                providers.get(type).bindView(row.getChildAt(1), position, message.getContent(), message);
            } else {
                String line = senderName(message.getMessage()) + ": " + ConversationListFragment.describe(message.getContent());
                if (message.getContent().isDestruct() && !mine) {
                    DestructManager.getInstance().addListener(message.getUId(), countdownListener, "ConversationFragment");
                    DestructManager.getInstance().startDestruct(message.getMessage());
                    String left = DestructManager.getInstance().getUnFinishTime(message.getUId());
                    line += " (" + (left.isEmpty() ? String.valueOf(message.getContent().getDestructTime()) : left) + "s)";
                }
                text.setText(line);
            }
            return row;
        }
    }
}
