package com.garleno.moudle.chat;

/**
 * The conversation screen's message list and input bar, as the IM kit draws them; ConversationActivity
 * hosts it. The conversation comes from the activity's rong:// data uri.
 */
public class ConversationFragment extends io.rong.imkit.fragment.ConversationFragment {

    public ConversationFragment() {
    }
}
