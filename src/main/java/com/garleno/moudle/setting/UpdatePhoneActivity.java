/*
 * Runs one step of a two-step phone-number change, chosen by the type extra. Type 1 takes the old
 * number and asks the server to send a verification code, and type 2 takes the new number and
 * saves it. In step 1, a successful code request opens the SMS input screen for a result. When
 * that screen returns 200, this activity reopens itself with type 2 and closes. In step 2 the
 * button reads "确认", and the click handler checks that label to choose setPhone over
 * requestCaptcha.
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

@Route(path = "/app/module/setting/updatePhoneActivity")
public class UpdatePhoneActivity extends BaseTitleActivity {
    @BindView(R.id.et_phone)
    EditText et_phone;    //手机号码
    @BindView(R.id.tv_get_sms_code)
    TextView tv_get_sms_code;  //获取验证码

    @Autowired
    int  type;       //1:更改旧手机号码2:更改新手机号码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void setTitleLayout() {
        if (type==1){
            title_name.setText("更改手机号");
            et_phone.setHint("请输入旧手机号码");
        }else if (type==2){
            title_name.setText("更改手机号");
            et_phone.setHint("请输入新手机号码");
            // This label change is what later routes clicks to setPhone.
            tv_get_sms_code.setText("确认");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RxView.clicks(tv_get_sms_code)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only a trimmed input of exactly 11 characters passes. For example, "
                        // 12345678901 " is accepted and sent as its 11 trimmed characters.
                        if (et_phone.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().length() != 11) {
                            UiUtils.showToast(UpdatePhoneActivity.this, getResources().getString(R.string.login_no_phone_tip));
                        } else {
                            if (tv_get_sms_code.getText().toString().trim().equals("确认")){
                                setPhone();
                            }else{
                                requestCaptcha();
                            }
                        }
                    }
                });
    }


    /**
     * 获取验证码
     */
    private void requestCaptcha() {
        // Nothing is sent when the connectivity check returns false.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .requestCaptcha(SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                            et_phone.getText().toString().trim(),
                            "sms_tmp_resetinfo")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<SendCodeEntity> baseEntity) {
                            // Only code 200 counts as success. The code in the response data and
                            // the number are passed to the SMS screen, and request code 200 ties
                            // that screen's result back to onActivityResult. Any other code shows
                            // the server's message. The progress dialog is left for OnCompleted to
                            // close.
                            if (baseEntity.getCode() == 200) {
                                ARouter.getInstance().build("/app/module/user/inputSmsCodeActivity")
                                        .withInt("verSmsType",3) //3:更改手机号码验证码
                                        .withString("login_send_code", baseEntity.getData().getCode())
                                        .withString("login_phone", et_phone.getText().toString().trim())
                                        .navigation(UpdatePhoneActivity.this, 200);
                            } else {
                                 UiUtils.showToast(UpdatePhoneActivity.this, baseEntity.getMessage());
                            }
                        }
                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(UpdatePhoneActivity.this, e.message);

                        }
                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Registers the subscription with SubscriptionManager so that it can
                            // also be disposed from there.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * description: 修改手机号
     */
    private void setPhone() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .setPhone(et_phone.getText().toString().trim(),
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> baseEntity) {
                            if (baseEntity.getCode() == 200) {
                                 // The number is stored under "userPhone" only after the server
                                 // accepts it, and then this screen closes. The step-1 screen has
                                 // already finished, so the user goes back to the screen that
                                 // started the flow.
                                 SPUtils.getInstance("com.torleria.lantern").put("userPhone",et_phone.getText().toString().trim());
                                 finish();
                            } else {
                                UiUtils.showToast(UpdatePhoneActivity.this, baseEntity.getMessage());
                            }
                        }
                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(UpdatePhoneActivity.this, e.message);
                        }
                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }
                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 200: the request code from requestCaptcha and a result code of 200
        // set by the SMS screen. Any other result, such as RESULT_CANCELED from a back press,
        // leaves this step open.
        if (requestCode == 200 && resultCode == 200) {
            // From step 1, the activity launches itself with type 2 and finishes, so only the
            // step-2 screen stays on the stack. From any other type it just finishes.
            if (type==1){
                ARouter.getInstance().build("/app/module/setting/updatePhoneActivity")
                        .withInt("type",2)
                        .navigation(UpdatePhoneActivity.this);
                finish();
            }else{
                finish();
            }
        }
    }
}
