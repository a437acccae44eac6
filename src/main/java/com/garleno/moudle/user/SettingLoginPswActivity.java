/*
 * Screen where the user types a new login password twice and submits it for the phone number
 * passed in the intent. A throttled confirm click first checks the first field, then checks that
 * both trimmed fields match, and then requests the phone-state permission. The network request is
 * sent only once that permission is granted; it carries the phone number, the confirmation text
 * and the device id. A server code of 200 closes the screen with result 300, while the setResult()
 * hook closes it with 200. The eye icon switches only the confirmation field between masked and
 * plain text.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.moudle.general.DialogFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/user/settingLoginPswActivity")
public class SettingLoginPswActivity extends BaseTitleActivity {

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.et_confirm_password)
    EditText et_confirm_password;

    @BindView(R.id.iv_psw_view)
    ImageView iv_psw_view;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    /**
     * Whether the confirmation field currently shows plain text; it starts false to match masked
     * input and flips on each tap of the eye icon.
     */
    private boolean isVisity=false;

    /**
     * Filled from the "login_phone" intent extra and sent unchanged as the account in the password
     * request.
     */
    String login_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_login_password;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText(getResources().getString(R.string.login_setting_psw_title));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        confirmAction();
    }

    @OnClick({R.id.iv_psw_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_psw_view:
                // Only et_confirm_password is switched; et_password keeps its own transformation.
                isVisity=!isVisity;
                if (isVisity) {//如果选中，显示密码
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_psw_view.setImageResource(R.mipmap.guanbimima);
                } else {//否则隐藏密码
                    et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_psw_view.setImageResource(R.mipmap.ic_eyes);
                }
                // Changing the transformation moves the cursor, so it is put back at the end. The
                // full text length is always a valid index, so the index stays in range.
                if (!TextUtils.isEmpty(et_confirm_password.getText().toString().trim()))
                    et_confirm_password.setSelection(et_confirm_password.getText().length());
                break;
        }

    }

    private void confirmAction() {
        // throttleFirst lets one click through per second, so a rapid double tap cannot start two
        // permission requests.
        RxView.clicks(tv_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    //确认
                    if (!TextUtils.isEmpty(et_password.getText().toString().trim())&&et_password.getText().toString().length()>=8) {
                        // Reached only when the first field is non-blank and at least eight
                        // characters long; that length counts untrimmed text, so "  abcdef  "
                        // passes with 10 characters although its trimmed value has 6.
                        if(TextUtils.isEmpty(et_confirm_password.getText().toString().trim())){
                            UiUtils.showToast(SettingLoginPswActivity.this,getResources().getString(R.string.login_hint_psw_tip_agin));
                        }else if (!et_confirm_password.getText().toString().trim().equals(et_password.getText().toString().trim())){
                            // Both fields are trimmed before comparing, so surrounding spaces in
                            // either one do not count as a mismatch.
                            UiUtils.showToast(SettingLoginPswActivity.this,getResources().getString(R.string.login_setting_psw_comfrim_tip));
                        }else {
                            //获取设备信号详细信息，需要用户同意
                            initPersimiss();
                        }

                    }else {
                        // The same message covers both a blank first field and one shorter than
                        // eight characters.
                        UiUtils.showToast(SettingLoginPswActivity.this, getResources().getString(R.string.login_hint_psw_tip));
                    }

                });
    }

    /**
     * 获取设备信号详细信息，需要用户同意
     */
    private void initPersimiss() {
        // requestEachCombined emits a single Permission that combines all requested permissions;
        // here that is just the state of READ_PHONE_STATE.
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    // Three outcomes: granted sends the request; denied but still askable shows an
                    // explanation that can ask again; denied with no further prompting points the
                    // user to system settings.
                    if (permission.granted) {
                        cipherpaw();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionCheckDialog();
                    } else {
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_read_phone_status));
                    }
                });
    }

    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(this,
                getResources().getString(R.string.tip_permission_read_phone_status_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The dialog is dismissed first and then the whole request runs again, so
                        // this dialog can come back after each new denial.
                        initPersimiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

    }

    /**
     * Used once the system no longer prompts; the positive button opens the app's settings page
     * through PermissionUtil.
     */
    private void openSettingSystemPermission(String tiptag) {
        DialogFactory.showAlertDialog(this, tiptag, getResources().getString(R.string.tip_permission_open), "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                PermissionUtil.GoToSetting(SettingLoginPswActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The toast is shown at once, not after a button choice, so it appears together with the
        // dialog.
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));

    }



    private void cipherpaw() {
        // Without a connection, nothing is sent and no progress dialog appears.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // The work runs on a new thread and results come back on the main thread.
            // as(bindLifecycle()) ties the subscription to this screen's lifecycle. After
            // validation, the trimmed confirmation text sent here equals the trimmed first field.
            RetrofitManager.getInstance().Apiservice()
                    .cipherpaw(login_phone,et_confirm_password.getText().toString().trim(),SystemUtils.getDeviceId(this))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1,15*1000))//重试1次，延迟15秒
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> baseEntity) {
                            // Only code 200 counts as success; any other code shows the server's
                            // message and leaves the screen open for another try.
                            if (baseEntity.getCode()==200){
                                // Result 300 lets the caller tell a saved password apart from the
                                // 200 sent by setResult().
                                setResult(300);
                                finish();
                            }else{
                                UiUtils.showToast(SettingLoginPswActivity.this,baseEntity.getMessage());
                            }

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // The progress dialog is hidden here as well as in OnCompleted, so
                            // both the failure path and the completion path clear it.
                            dismissProgressDialog();
                            UiUtils.showToast(SettingLoginPswActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();

                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Each request's Disposable is registered with the shared
                            // SubscriptionManager instance.
                            SubscriptionManager.getInstance().add(d);

                        }
                    });
        }
    }

    /**
     * Hook from the base class; it closes the screen with result 200, the code that does not
     * signal a successful save.
     */
    @Override
    protected void setResult() {
        setResult(200);
        finish();
    }


}
