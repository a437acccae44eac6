package com.garleno;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garleno.moudle.home.HomeFragment;
import com.garleno.moudle.message.MessageFragment;
import com.garleno.moudle.square.SquareFragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import ygg.supper.commone.BaseComoneAcvity;
import ygg.supper.utils.SPUtils;

/**
 * The main screen every sign-in path ends in. The radio group switches between the square, home
 * and message tabs; each tab's fragment is added to fl_content the first time it is chosen and then
 * shown or hidden. tv_total_unred_number shows the unread count of the private chats.
 */
@Route(path = "/app/module/mainActivity")
public class MainActivity extends BaseComoneAcvity {

    @BindView(R.id.rd_group)
    RadioGroup rd_group;
    @BindView(R.id.rb_square)
    RadioButton rb_square;
    @BindView(R.id.rb_home)
    RadioButton rb_home;
    @BindView(R.id.rd_message)
    RadioButton rd_message;
    @BindView(R.id.tv_total_unred_number)
    TextView tv_total_unred_number;

    private static final String TAG_SQUARE = "square";
    private static final String TAG_HOME = "home";
    private static final String TAG_MESSAGE = "message";

    private final IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(final int count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUnreadNumber(count);
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        if (rd_group.getCheckedRadioButtonId() == View.NO_ID) {
            rb_square.setChecked(true);
        } else {
            showTab(rd_group.getCheckedRadioButtonId());
        }

        setUnreadNumber(0);
        // Every sign-in path ends here: the IM kit connects as the signed-in user.
        SPUtils store = SPUtils.getInstance("com.torleria.lantern");
        RongIM.connect(store.getString("ryToken"), null);
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(store.getString("userId"), store.getString("username"),
                Uri.parse(store.getString("user_img"))));
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver,
                Conversation.ConversationType.PRIVATE);
    }

    /**
     * Shows the fragment of the checked tab and hides the others. The fragments are found by tag, so
     * after a re-creation the restored ones are reused.
     */
    private void showTab(int checkedId) {
        String tag;
        if (checkedId == R.id.rb_home) {
            tag = TAG_HOME;
        } else if (checkedId == R.id.rd_message) {
            tag = TAG_MESSAGE;
        } else if (checkedId == R.id.rb_square) {
            tag = TAG_SQUARE;
        } else {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String other : new String[]{TAG_SQUARE, TAG_HOME, TAG_MESSAGE}) {
            Fragment fragment = manager.findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(R.id.fl_content, newTab(tag), tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTab(String tag) {
        if (TAG_HOME.equals(tag)) {
            return new HomeFragment();
        } else if (TAG_MESSAGE.equals(tag)) {
            return new MessageFragment();
        }
        return new SquareFragment();
    }

    private void setUnreadNumber(int count) {
        if (tv_total_unred_number == null) {
            return;
        }
        if (count > 0) {
            tv_total_unred_number.setText(count > 99 ? "99+" : String.valueOf(count));
            tv_total_unred_number.setVisibility(View.VISIBLE);
        } else {
            tv_total_unred_number.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        super.onDestroy();
    }
}
