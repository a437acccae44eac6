package com.garleno.moudle.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.NoticeEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.disposable.SubscriptionManager;

/**
 * The messages tab: a row for each of the five notice screens (each opened by a plain Intent) with
 * its unread count (sys/notice; each screen clears its own), above the conversation list
 * (WechatMessageFragment).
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

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            unreadNotices();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            unreadNotices();
        }
    }

    /** Shows each notice kind's unread count (the type names of sys/notice and sys/reset/notice). */
    private void unreadNotices() {
        RetrofitManager.getInstance().Apiservice().notice()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<BaseEntity<List<NoticeEntity>>>bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<List<NoticeEntity>>>() {
                    @Override
                    public void OnSuccess(BaseEntity<List<NoticeEntity>> entity) {
                        if (entity.getCode() != 200 || entity.getData() == null || getView() == null) {
                            return;
                        }
                        for (NoticeEntity notice : entity.getData()) {
                            int id = "official".equals(notice.getType()) ? R.id.tv_official_unread
                                    : "apply".equals(notice.getType()) ? R.id.tv_apply_unread
                                    : "comment".equals(notice.getType()) ? R.id.tv_comment_unread
                                    : "signUp".equals(notice.getType()) ? R.id.tv_sign_up_unread
                                    : "wallet".equals(notice.getType()) ? R.id.tv_wallet_unread : 0;
                            if (id != 0) {
                                TextView badge = getView().findViewById(id);
                                badge.setText(notice.getCount() > 99 ? "99+" : String.valueOf(notice.getCount()));
                                badge.setVisibility(notice.getCount() > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                    }

                    @Override
                    public void OnCompleted() {
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }
                });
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
