/*
 * Screen that collects a phone number to bind to a third-party login account. A throttled click on
 * the code button checks the number and asks the server for an SMS code. On a 200 reply it opens
 * the SMS code screen, carrying the phone, the returned code and the four third-party fields this
 * screen received through its own Intent. When that screen answers request 200 with result 200,
 * this screen returns 200 to its own caller and closes, passing the success back up the chain.
 */
package com.garleno.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.SendCodeEntity;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/setting/thirdLoginBindPhoneActivity")
public class ThirdLoginBindPhoneActivity extends BaseTitleActivity {

    /**
     * These four fields are filled from same-named Intent extras when ARouter injection runs, and
     * are forwarded unchanged to the SMS code screen.
     */
    @Autowired
    String type;

    @Autowired
    String id;

    @Autowired
    String userIcon;

    @Autowired
    String username;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.tv_get_sms_code)
    TextView tv_get_sms_code;

    @Override
    protected void setTitleLayout() {
        title_name.setText("绑定手机号");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_login_bindphone;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // throttleFirst keeps only the first click in each one-second window, so a double tap does
        // not send two code requests.
        RxView.clicks(tv_get_sms_code)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only a trimmed value of exactly 11 characters passes, and its content is
                        // not checked to be digits; a 10-character entry shows the tip toast
                        // instead.
                        if (et_phone.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().length() != 11) {
                            UiUtils.showToast(ThirdLoginBindPhoneActivity.this, getResources().getString(R.string.login_no_phone_tip));
                        } else {
                            requestCaptcha(et_phone.getText().toString().trim());
                        }
                    }
                });
    }

    private void requestCaptcha(final String login_phone) {
        // When the connectivity check fails, nothing is sent and no progress dialog appears.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // The request runs on a new thread and is re-subscribed on error according to
            // RetryWithDelay. Results arrive on the main thread, and the request is tied to the
            // activity lifecycle through bindLifecycle.
            RetrofitManager.getInstance().Apiservice()
                    .bindCaptcha(login_phone)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<SendCodeEntity> sendCodeEntity) {
                            // Only server code 200 navigates onward; any other code shows the
                            // server's message. The progress dialog is closed by OnCompleted, not
                            // here.
                            if (sendCodeEntity.getCode() == 200) {
                                // Request code 200 lets onActivityResult recognise the reply. The
                                // code returned by the server travels as "login_send_code".
                                ARouter.getInstance().
                                        build("/app/module/user/thirdInputSmsCodeActivity")
                                        .withString("login_send_code", sendCodeEntity.getData().getCode())
                                        .withString("login_phone", login_phone)
                                        .withString("type", type) //第三方登录类型
                                        .withString("userIcon", userIcon) //第三方登录用户头像
                                        .withString("username", username) //第三方登录用户昵称
                                        .withString("id", id) //第三方登录id
                                        .navigation(ThirdLoginBindPhoneActivity.this, 200);
                            } else {
                                UiUtils.showToast(ThirdLoginBindPhoneActivity.this, sendCodeEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // The dialog is closed in both OnFail and OnCompleted, so it goes away
                            // however the request ends.
                            dismissProgressDialog();
                            UiUtils.showToast(ThirdLoginBindPhoneActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // The disposable is handed to SubscriptionManager, which then holds
                            // it.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 200. Any other outcome, such as the user backing out with
        // RESULT_CANCELED (0), leaves this screen open.
        if (requestCode == 200 && resultCode == 200) {
            setResult(200, new Intent());
            finish();
        }
    }
}
