package com.garleno.moudle.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.garleno.R;

import ygg.supper.commone.BaseFragment;

/**
 * The messages tab: a row for each of the five notice screens (each opened by a plain Intent) above
 * the conversation list (WechatMessageFragment).
 */
public class MessageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {
        // After a re-creation the child fragment manager has restored the list already.
        if (getChildFragmentManager().findFragmentById(R.id.fl_message_content) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_message_content, WechatMessageFragment.onNewInstance());
            transaction.commit();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        open(view, R.id.tv_official_notice, OfficialNoticeActivity.class);
        open(view, R.id.tv_apply_view, ApplyViewActivity.class);
        open(view, R.id.tv_prire_comment, PrireCommentActivity.class);
        open(view, R.id.tv_sign_up_list, SignUpListActivity.class);
        open(view, R.id.tv_wallt_message, WalltMessageActivity.class);
    }

    private void open(View view, int id, final Class<?> activity) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), activity));
            }
        });
    }

    @Override
    protected void lazyFetchData() {
    }

    /**
     * Switches the main screen to its home tab (the empty conversation list's "去首页看看").
     */
    public void toHome() {
        if (getActivity() == null) {
            return;
        }
        View home = getActivity().findViewById(R.id.rb_home);
        if (home instanceof RadioButton) {
            ((RadioButton) home).setChecked(true);
        }
    }
}
