/*
 * Asks for a phone number, requests an SMS code for it, and on success opens the code-entry screen
 * for a result. Button clicks are throttled, length-checked and passed to requestCaptcha.
 * requestCaptcha shows a progress dialog and dismisses it on completion or failure. When the code
 * screen answers request 200 with result 200, this activity returns 200 to its caller and
 * finishes. LockSetupActivity uses that result to start drawing a new pattern.
 */
package com.garleno.moudle.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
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
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/setting/forgetLockPasswordActivity")
public class ForgetLockPasswordActivity extends BaseTitleActivity {


    @BindView(R.id.tv_get_sms_code)
    TextView tv_get_sms_code;
    @BindView(R.id.et_phone)
    EditText et_phone;
    /**
     * Filled from the "type" extra by the ARouter injector.
     */
    @Autowired
    int type;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }


    @Override
    protected void setTitleLayout() {
       title_name.setText("验证手机号码");
       // The shared layout's code button is relabelled so a single tap confirms the number.
       tv_get_sms_code.setText("确认");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // throttleFirst lets through only the first click in each one-second window, so a quick
        // double tap sends one request.
        RxView.clicks(tv_get_sms_code)                //设置防抖动
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Only the trimmed length is checked: " 1381234567 " trims to 10 characters and
                // shows the tip, while any 11 characters go on to requestCaptcha.
                if (et_phone.getText().toString().trim().isEmpty() ||
                        et_phone.getText().toString().trim().length() != 11
                ) {
                    UiUtils.showToast(ForgetLockPasswordActivity.this, getResources().getString(R.string.login_no_phone_tip));
                } else {
                    requestCaptcha();
                }
            }
        });

    }


    /*请求验证码*/
    private void requestCaptcha() {
        // Sends nothing unless SystemUtils reports a network connection.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // Sends the stored user id, the trimmed phone and the reset-password template name;
            // the result is delivered on the main thread and tied to this activity's lifecycle.
            RetrofitManager.getInstance().Apiservice().requestCaptcha(SPUtils.getInstance("com.torleria.lantern")
                            .getString("userId"),
                    et_phone.getText().toString().trim(),
                    "sms_tmp_resetpwd"
            )
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<SendCodeEntity> result) {
                            // Only code 200 counts as sent; the code from the response is
                            // forwarded as login_send_code with verSmsType 4, using request code
                            // 200 so onActivityResult can match it.
                            if (result.getCode() == 200) {
                                ARouter.getInstance()
                                        .build("/app/module/user/inputSmsCodeActivity")
                                        .withInt("verSmsType", 4)
                                        .withString("login_send_code",  result.getData().getCode())
                                        .withString("login_phone",  et_phone.getText().toString().trim()
                                                )
                                        .navigation(ForgetLockPasswordActivity.this,200);

                            } else {
                                UiUtils.showToast(ForgetLockPasswordActivity.this, result.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(ForgetLockPasswordActivity.this, throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                            // Success never dismisses the dialog itself, so this completion call
                            // is what hides it after a successful request.
                            dismissProgressDialog();

                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Each subscription is handed to the shared SubscriptionManager.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 200/200 from the code screen counts as verified; any other result leaves
        // the user on this screen.
        if(requestCode == 200 && resultCode == 200){
            setResult(200);
            finish();
        }
    }
}
