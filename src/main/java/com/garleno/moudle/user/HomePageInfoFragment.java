/*
 * Loads one user's profile from the network by id and fills a read-only profile page with it.
 * `onNewInstance` stores the id in the fragment arguments, and `initViews` reads it back and
 * starts `getUserInfo`. The request runs on a new thread and is retried through `RetryWithDelay(1,
 * 15000)`. Results come back on the main thread, bound to the fragment lifecycle. A 401 failure
 * clears the default `SPUtils` store and routes to the login screen. `lazyFetchData` is empty, so
 * `initViews` is the only place the load starts.
 */
package com.garleno.moudle.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.UserInfoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public class HomePageInfoFragment extends BaseFragment {

    @BindView(R.id.tv_wechat)
    TextView tv_wechat;
    @BindView(R.id.tv_height)
    TextView tv_height;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.tv_resident_city)
    TextView tv_resident_city;
    @BindView(R.id.tv_even_type)
    TextView tv_even_type;
    @BindView(R.id.expectation)
    TextView expectation;
    @BindView(R.id.introduce)
    TextView introduce;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.ly_height)
    LinearLayout ly_height;
    @BindView(R.id.ly_weight)
    LinearLayout ly_weight;
    /**
     * Stays null when the fragment has no arguments, and `getUserInfo` is then called with null.
     */
    String userId;

    /**
     * Puts the id under the key "userId", the same key `initViews` reads, so the id travels in the
     * arguments bundle rather than in a constructor.
     */
    public static HomePageInfoFragment onNewInstance(String userId) {
        HomePageInfoFragment fragment = new HomePageInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // With no arguments the field keeps its previous value.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        getUserInfo();
    }

    private void getUserInfo() {
        // Subscribes on `Schedulers.newThread()`, observes on the main thread so the callbacks can
        // touch views, and ties the subscription to the lifecycle through `bindLifecycle()`.
        RetrofitManager.getInstance().Apiservice().getUserInfo(userId).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                        // Only code 200 with a data body fills the views. Anything else just
                        // shows the server message.
                        if (entity.getCode() == 200 && entity.getData() != null) {
                            // A null or empty height hides the whole height row; otherwise "CM" is
                            // appended, so "175" shows as "175CM".
                            if (entity.getData().getHeight() == null || entity.getData().getHeight().isEmpty()) {
                                ly_height.setVisibility(View.GONE);
                            } else {
                                ly_height.setVisibility(View.VISIBLE);
                                tv_height.setText(entity.getData().getHeight() + "CM");
                            }
                            // Same rule as height, with "KG": "60" shows as "60KG", and null or
                            // empty hides the row.
                            if (entity.getData().getWeight() == null || entity.getData().getWeight().isEmpty()) {
                                ly_weight.setVisibility(View.GONE);
                            } else {
                                ly_weight.setVisibility(View.VISIBLE);
                                tv_weight.setText(entity.getData().getWeight() + "KG");
                            }
                            // Only a status of exactly 0 shows the stored account text; any other
                            // status shows a fixed placeholder string.
                            if (entity.getData().getWeChatStatus() == 0) {
                                tv_wechat.setText(entity.getData().getWeChat());
                            } else {
                                tv_wechat.setText("解锁私聊后显示");
                            }
                            tv_resident_city.setText(entity.getData().getResideCity());
                            tv_even_type.setText(entity.getData().getSocialContact());
                            expectation.setText(entity.getData().getExpectedPerson());
                            // A null or empty introduction shows the fixed text "无" instead of
                            // leaving the view blank.
                            if (entity.getData().getBriefly() == null || entity.getData().getBriefly().isEmpty()) {
                                introduce.setText("无");
                            } else {
                                introduce.setText(entity.getData().getBriefly());
                            }
                            // The returned id is shown, not the `userId` argument that was sent.
                            tv_id.setText(entity.getData().getUserId());
                        } else {
                            UiUtils.showToast(getActivity(), entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // Code 401 shows a fixed message, empties the default `SPUtils` store and
                        // opens the login route with this fragment's activity.
                        if (throwable.code == 401) {
                            UiUtils.showToast(getActivity(), "您的登录已失效，请重新登录！");
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(getActivity());
                        } else {
                            UiUtils.showToast(getActivity(), throwable.message);
                        }
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        // Registers the subscription with the shared `SubscriptionManager`.
                        SubscriptionManager.getInstance().add(d);
                    }

                    // Nothing runs on completion.
                    @Override
                    public void OnCompleted() {

                    }
                });
    }

    /**
     * Empty, so all loading happens from `initViews`.
     */
    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id bound in the view binding class.
        return R.layout.fragment_home_page;
    }

}
