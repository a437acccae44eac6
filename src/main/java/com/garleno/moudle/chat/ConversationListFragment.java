package com.garleno.moudle.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The IM kit's conversation list, plus a way out when it is empty: the empty view then reads
 * "暂无会话，去首页看看" and a tap on it calls the listener given to setToHome (the messages tab
 * uses it to switch to the home tab).
 */
public class ConversationListFragment extends io.rong.imkit.fragment.ConversationListFragment {

    private ConversationListFragment.completed toHome;

    public ConversationListFragment() {
    }

    public void setToHome(ConversationListFragment.completed listener) {
        this.toHome = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View list = view.findViewWithTag("rc_conversation_list");
        View empty = list instanceof ListView ? ((ListView) list).getEmptyView() : null;
        if (empty != null) {
            if (empty instanceof TextView) {
                ((TextView) empty).setText("暂无会话，去首页看看");
            }
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toHome != null) {
                        toHome.completed();
                    }
                }
            });
        }
    }

    public interface completed {
        void completed();
    }
}
