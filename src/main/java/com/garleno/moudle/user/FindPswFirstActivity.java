/*
 * First step of password recovery or setup: checks the entered phone number, asks the server to
 * send an SMS code, then opens the code-entry screen. The injected setttingPassword extra only
 * chooses the title. A tap on tv_get_sms_code is throttled, validated, and then runs
 * requestCaptcha. A successful response navigates with request code 200. The result that comes
 * back decides whether this screen closes and passes success to its own caller.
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
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/user/findPswFirstActivity")
public class FindPswFirstActivity extends BaseTitleActivity {


    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_get_sms_code)
    TextView tv_get_sms_code;

    /**
     * Filled by the ARouter injector from the extra of the same name; a null or empty value means
     * the find-password mode.
     */
    @Autowired(name = "setttingPassword")
    String setttingPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_login_password_frist;
    }

    @Override
    protected void setTitleLayout() {
        // The default title comes from the login_find_psw_title string resource; any non-empty
        // extra switches to the set-password title.
        if (setttingPassword == null || setttingPassword.isEmpty()) {
            title_name.setText(getResources().getString(R.string.login_find_psw_title));
        } else {
            title_name.setText("设置密码");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toGetSmsCodeClick();
    }

    private void toGetSmsCodeClick() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so repeated taps do not send several SMS requests.
        RxView.clicks(tv_get_sms_code).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Accepts only exactly 11 characters after trimming; for example "1380013800" (10
                // characters) shows the no-phone toast and sends nothing.
                if (et_phone.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().length() != 11) {
                    UiUtils.showToast(FindPswFirstActivity.this, getResources().getString(R.string.login_no_phone_tip));
                    return;
                }
                requestCaptcha();
            }
        });

    }

    //发送验证码
    private void requestCaptcha() {
        // Without a network connection the helper shows its own toast, and no dialog is opened.
        if (!SystemUtils.isConnectedAndToast(FindPswFirstActivity.this)) return;
        // The progress dialog is closed in OnFail or OnCompleted, so every path after the request
        // is sent must end in one of them.
        showProgressDialog();
        // Sends the stored userId, the trimmed phone number and the reset-password SMS template
        // name; the network call runs on a new thread and results come back on the main thread.
        RetrofitManager.getInstance()
                .Apiservice()
                .requestCaptcha(SPUtils.getInstance("com.torleria.lantern").getString("userId"), et_phone.getText().toString().trim(), "sms_tmp_resetpwd")
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<SendCodeEntity> sendCodeEntityBaseEntity) {
                        // Only code 200 counts as sent. The next screen gets verSmsType 2, the
                        // returned code and the phone number, and is started with request code 200
                        // so its result reaches onActivityResult.
                        if (sendCodeEntityBaseEntity.getCode() == 200) {
                            ARouter.getInstance()
                                    .build("/app/module/user/inputSmsCodeActivity")
                                    .withInt("verSmsType", 2)
                                    .withString("login_send_code", sendCodeEntityBaseEntity.getData().getCode())
                                    .withString("login_phone", et_phone.getText().toString().trim())
                                    .navigation(FindPswFirstActivity.this, 200);

                        } else {
                            // Any other code shows the server's message and stays on this screen.
                            UiUtils.showToast(FindPswFirstActivity.this, sendCodeEntityBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(FindPswFirstActivity.this, e.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        // Registering the disposable lets SubscriptionManager cancel the request
                        // later.
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from the code-entry screen is passed back as result 200 to this screen's own
        // caller. A result of 300 closes this screen whatever the request code, and any other
        // result leaves it open.
        if (requestCode == 200 && resultCode == 200) {
            setResult(200, new Intent());
            finish();
        } else if (resultCode == 300) {
            finish();
        }
    }


}
