package com.garleno.moudle.message;

import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;

import com.garleno.R;
import com.garleno.moudle.chat.ConversationListFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import ygg.supper.commone.BaseFragment;
import ygg.supper.utils.SPUtils;

public class WechatMessageFragment extends BaseFragment {
    ConversationListFragment conversationListFragment;
    /**
     * Returns a new instance with no arguments set.
     */
    public static WechatMessageFragment onNewInstance() {
        WechatMessageFragment login = new WechatMessageFragment();
        return login;
    }


    @Override
    protected void initViews() {
        // The three values are read from the preference store on each call, so a changed name or
        // avatar is picked up the next time this runs.
        UserInfo userInfo = new UserInfo(SPUtils.getInstance("com.torleria.lantern")
                .getString("userId"),
                SPUtils.getInstance("com.torleria.lantern")
                        .getString("username"),
                Uri.parse(SPUtils.getInstance("com.torleria.lantern")
                        .getString("user_img")));
        RongIM.getInstance().refreshUserInfoCache(userInfo);

        conversationListFragment = new ConversationListFragment();
        // The Uri host is this app's package name; passing false for the PRIVATE type asks for
        // each private chat to be listed on its own rather than grouped.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, conversationListFragment);
        transaction.commit();
        // The callback casts the parent fragment to MessageFragment, so this fragment only works
        // when nested inside one.
        conversationListFragment.setToHome(new ConversationListFragment.completed() {
            @Override
            public void completed() {
                ((MessageFragment)WechatMessageFragment.this.getParentFragment()).toHome();
            }
        });


    }

    @Override
    protected void lazyFetchData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initViews has created the list fragment, so a resume before the views are
        // built does nothing.
        if (conversationListFragment != null) {
            UserInfo userInfo = new UserInfo(SPUtils.getInstance("com.torleria.lantern")
                    .getString("userId"),
                    SPUtils.getInstance("com.torleria.lantern")
                            .getString("username"),
                    Uri.parse(SPUtils.getInstance("com.torleria.lantern")
                            .getString("user_img")));
            RongIM.getInstance().refreshUserInfoCache(userInfo);
            conversationListFragment.onRestoreUI();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_chat_content;
    }
}
