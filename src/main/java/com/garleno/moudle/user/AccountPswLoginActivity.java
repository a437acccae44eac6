/*
 * Signs a user in with a phone number and password, then runs a chain of requests before routing
 * to the next screen. A throttled tap on the login text checks the input and asks for the
 * phone-state permission. Only when that permission is granted are the credentials posted. A
 * successful reply for an account that is not banned is written to a named preferences store.
 * getupToken and getPicHost then run in turn, and each moves on even when it fails. Finally
 * toNextStep reads the stored flags to pick a route. The progress dialog opened in login is closed
 * on each branch that stops the chain, or in getPicHost.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.RegistEntity;
import com.garleno.moudle.general.DialogFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;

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
import ygg.supper.picker_view.utils.GetJsonDataUtil;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Registered with ARouter under this path, so other screens open it by the path string rather than
 * by class.
 */
@Route(path = "/app/module/user/accountPswLoginActivity")
public class AccountPswLoginActivity extends BaseTitleActivity {

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.iv_view)
    ImageView iv_view;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_find_psw)
    TextView tv_find_psw;
    @BindView(R.id.tv_agree_agw)
    TextView tv_agree_agw;

    /**
     * Tracks whether the password is shown as plain text: false means masked, so the first tap on
     * iv_view reveals it.
     */
    private boolean isVisity = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_way_two;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText(getResources().getString(R.string.login_account_psw_login));
    }

    /**
     * The login button subscription, the find-password subscription and the agreement spans are
     * all wired up once, when the screen is created.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSpannableText();
        toFindPswClick();
        loginAction();
    }

    /**
     * Validation runs on each accepted tap. Only input that passes both checks goes on to the
     * permission request.
     */
    private void loginAction() {
        // throttleFirst lets through only the first tap in each one-second window, so a quick
        // double tap cannot start two logins.
        RxView.clicks(tv_login).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The phone must be exactly 11 characters after trimming. For example, "
                        // 12345678901 " passes, while "1234567890" (10 characters) shows the tip
                        // and stops. trim removes only leading and trailing spaces, so inner
                        // spaces count toward the length.
                        if(et_phone.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().length()!=11) {
                            UiUtils.showToast(AccountPswLoginActivity.this, getResources().getString(R.string.login_no_phone_tip));
                            return;
                        }
                        // The password must be at least 8 characters after trimming, so "1234567 "
                        // is cut to 7 and rejected.
                        if(et_password.getText().toString().trim().isEmpty() || et_password.getText().toString().trim().length()<8) {
                            UiUtils.showToast(AccountPswLoginActivity.this, getResources().getString(R.string.login_password_tip));
                            return;
                        }
                        initPersimiss();
                    }
                });
    }
    /**
     * Asks for READ_PHONE_STATE before logging in. The login request sends a device id read
     * through SystemUtils.
     */
    private void initPersimiss() {
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEachCombined emits a single combined result for the requested permissions, which
        // is why one check of granted or rationale decides the whole outcome.
        rxPermission.requestEachCombined(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // All permissions are granted
                        login();
                    } else if (permission.shouldShowRequestPermissionRationale){
                        // At least one denied permission without ask never again
                        showPermissionCheckDialog();
                    } else {
                        // At least one denied permission with ask never again
                        // Need to go to the settings
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_read_phone_status));
                    }
                });
    }
    /**
     * Shown when the permission was refused but may still be asked again. The positive button
     * retries the request, and the negative one only closes the dialog.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(this, getResources().getString(R.string.tip_permission_read_phone_status_), getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal),
                (new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Requesting again can loop through this dialog until the user grants the
                        // permission or chooses never to be asked again.
                        initPersimiss();
                    }
                }),
                (new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }));
    }
    /**
     * Used once the permission is permanently denied. The positive button opens the system
     * settings through PermissionUtil. The negative label is an empty string, and a toast is shown
     * alongside the dialog.
     */
    private void openSettingSystemPermission(String content) {
        DialogFactory.showAlertDialog(this, content, getResources().getString(R.string.tip_permission_open), "",
                (new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(AccountPswLoginActivity.this);
                    }
                }),
                (new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }));
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }
    private void login(){
        // If this check fails, no request is made and no progress dialog is opened.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // Sends the trimmed phone and password with the device id. The request is subscribed
            // on a new thread, RetryWithDelay is built with 1 and 15 * 1000, and results are
            // observed on the main thread through the base class's bindLifecycle.
            RetrofitManager.getInstance().Apiservice().login(et_phone.getText().toString().trim(), et_password.getText().toString().trim(), SystemUtils.getDeviceId(this))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<RegistEntity>>() {

                        @Override
                        public void OnSuccess(BaseEntity<RegistEntity> data) {
                            // Only a 200 code with a non-null payload goes on. Every other outcome
                            // closes the progress dialog here.
                            if (data.getCode() == 200) {
                                if (data.getData() != null) {
                                    RegistEntity loginData = data.getData();
                                    // A ban value of exactly "1" blocks the account. Null, empty
                                    // or any other value continues with a normal login.
                                    if(loginData.getBan()!=null && !loginData.getBan().isEmpty() && loginData.getBan().equals("1")){
                                        dismissProgressDialog();
                                        // The dialog cannot be cancelled, and its only action logs
                                        // the user out and shows the user's id.
                                        DialogFactory.showUncancelableAlertDialog(AccountPswLoginActivity.this, null,
                                                "由于您存在违规行为账号已封，申诉请加客服微信 service_demo，请记住您的ID号为 " + loginData.getUserId(),
                                                "退出登录",null,(new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // This clears the default SPUtils instance. The
                                                        // session values below are written to a separately
                                                        // named instance.
                                                        SPUtils.getInstance().clear();
                                                        ARouter.getInstance().build("/app/module/user/loginActivity").navigation(AccountPswLoginActivity.this);


                                                    }
                                                }),(new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }));
                                    }else {
                                        // These keys are read later by toNextStep and by other
                                        // screens, so their names must stay in step with those
                                        // readers.
                                        SPUtils.getInstance("com.torleria.lantern").put("username", loginData.getUserName());
                                        SPUtils.getInstance("com.torleria.lantern").put("ryToken", loginData.getRyToken());
                                        SPUtils.getInstance("com.torleria.lantern").put("userIsLogin", true);
                                        SPUtils.getInstance("com.torleria.lantern").put("userId", loginData.getUserId());
                                        SPUtils.getInstance("com.torleria.lantern").put("userToken", loginData.getToken());
                                        SPUtils.getInstance("com.torleria.lantern").put("userPhone", et_phone.getText().toString().trim());
                                        // The three flags are derived from whether the fields are
                                        // filled. For example, a null or empty sex stores
                                        // isSelectSex as false, which later sends the user to
                                        // gender selection.
                                        SPUtils.getInstance("com.torleria.lantern").put("isSelectSex", loginData.getSex() != null && !loginData.getSex().isEmpty());
                                        SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", loginData.getObtainCode() != null && !loginData.getObtainCode().isEmpty());
                                        SPUtils.getInstance("com.torleria.lantern").put("isCompleteUserInfo", loginData.getProfession() != null && !loginData.getProfession().isEmpty());
                                        SPUtils.getInstance("com.torleria.lantern").put("isVip", loginData.getIsVip());
                                        SPUtils.getInstance("com.torleria.lantern").put("sex", loginData.getSex());
                                        SPUtils.getInstance("com.torleria.lantern").put("city", loginData.getCity());
                                        SPUtils.getInstance("com.torleria.lantern").put("lan", loginData.getLng());
                                        SPUtils.getInstance("com.torleria.lantern").put("lat", loginData.getLat());
                                        SPUtils.getInstance("com.torleria.lantern").put("user_img", loginData.getUserIcon());

                                        // The progress dialog stays open here. getPicHost closes
                                        // it at the end of the chain.
                                        getupToken();
                                    }


                                } else {
                                    dismissProgressDialog();
                                }
                            } else {
                                // A non-200 reply shows the server's own message as a toast.
                                dismissProgressDialog();
                                UiUtils.showToast(AccountPswLoginActivity.this, data.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            //获取省市区json
                            try {
                                // Even when login fails, the province JSON is read through
                                // GetJsonDataUtil and cached under cityJSON. Any exception is
                                // swallowed so the failure toast below still appears.
                                GetJsonDataUtil  getJsonDataUtil = new GetJsonDataUtil();
                                String JsonData = getJsonDataUtil.getJson(AccountPswLoginActivity.this,"province.json");
                                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", JsonData);
                            }catch (Exception exception){

                            }
                            dismissProgressDialog();
                            UiUtils.showToast(AccountPswLoginActivity.this,e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            //获取省市区json
                            try {
                                // The same cache is refreshed on completion, so both the success
                                // and failure paths leave cityJSON filled when the read succeeds.
                                GetJsonDataUtil  getJsonDataUtil = new GetJsonDataUtil();
                                String JsonData = getJsonDataUtil.getJson(AccountPswLoginActivity.this,"province.json");
                                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", JsonData);
                            }catch (Exception exception){

                            }
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Each subscription is registered with the shared SubscriptionManager.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }
    /**
     * Opens the find-password screen with request code 200. onActivityResult uses the same code to
     * close this screen when that flow ends with 200.
     */
    private void toFindPswClick() {
        RxView.clicks(tv_find_psw).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //忘记密码
                        ARouter.getInstance().build("/app/module/user/findPswFirstActivity").navigation(AccountPswLoginActivity.this,200);
                    }
                });
    }

    /**
     * Bound through the ButterKnife binding for the visibility icon and the agreement text.
     */
    @OnClick({R.id.iv_view,R.id.tv_agree_agw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_view:
                // Flips the stored state before choosing the transformation, so the icon and the
                // masking always match isVisity.
                isVisity = !isVisity;
                if(isVisity){
                    //显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_view.setImageResource(R.mipmap.guanbimima);
                }else {
                    //隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_view.setImageResource(R.mipmap.ic_eyes);
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end. The full text length is always a valid index, so the index stays in range.
                if(!TextUtils.isEmpty(et_password.getText().toString().trim())){
                    et_password.setSelection(et_password.getText().length());
                }
                break;
            case R.id.tv_agree_agw:
                // Tapping anywhere on the agreement text opens the protocol page. The spans set up
                // in setSpannableText open their own pages when the linked part is tapped.
                ARouter.getInstance().build("/app/module/setting/webViewActivity").withString("titlename","灯笼APP用户协议").withString("contentType","protocol").navigation(this);
                break;

        }
    }


    /**
     * Second step of the chain. It stores an upload token and then always calls getPicHost,
     * whether the request succeeds or fails.
     */
    private void getupToken() {
        RetrofitManager.getInstance().Apiservice().getupToken().subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AccountPswLoginActivity.this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            // The token is stored only on code 200. Otherwise qnUpToken keeps
                            // whatever value it held before.
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpToken",data.getData());
                        }
                        getPicHost();

                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // A failure still continues the chain. The progress dialog stays open
                        // until getPicHost finishes.
                        getPicHost();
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
     * Last request in the chain. It stores the picture host and then routes on through toNextStep.
     */
    private void getPicHost() {
        RetrofitManager.getInstance().Apiservice().getPicHost().subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AccountPswLoginActivity.this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            // As with the token, any code other than 200 leaves qnUpHost
                            // unchanged.
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpHost",data.getData());
                        }
                        toNextStep();

                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        // On failure the dialog is closed before routing, so the user still
                        // reaches the next screen.
                        dismissProgressDialog();
                        toNextStep();

                    }

                    @Override
                    public void OnCompleted() {
                        // On success the dialog is closed here, after OnSuccess has already called
                        // toNextStep.
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }

    /**
     * Picks the next screen from the flags stored at login. For example, with sex set to "女", no
     * invite code and an empty profession, the second branch is taken and the profile is
     * incomplete, so the user goes to completeUserInfoActivity.
     */
    private void toNextStep() {
        // A missing flag reads as false, which sends the user to gender selection first.
        if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isSelectSex", false)) {
            ARouter.getInstance().build("/app/module/user/selectorGenderActivity").navigation(AccountPswLoginActivity.this);
        } else if (SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode", false) || SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("女")) {
            if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)) {
                ARouter.getInstance().build("/app/module/user/completeUserInfoActivity").navigation(AccountPswLoginActivity.this);
            } else {
                ARouter.getInstance().build("/app/module/mainActivity").navigation(AccountPswLoginActivity.this);
            }
        } else {
            ARouter.getInstance().build("/app/module/user/inputInviteCodeActivity").navigation(AccountPswLoginActivity.this);

        }
        // Result code 200 tells the screen that opened this one that login finished, and then this
        // screen closes.
        setResult(200);
        finish();
    }
    /**
     * Passes a 200 result from the find-password flow back to the caller, so the whole chain of
     * screens unwinds together.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 200 && resultCode == 200){
            //子页面返回200时，同步结束自己
            setResult(200,new Intent());
            finish();
        }
    }

    /**
     * Builds the agreement line with two tappable titles, each opening the web page for its own
     * content type.
     */
    public void setSpannableText(){
        SpannableStringBuilder style=new SpannableStringBuilder();
        style.append("登录注册代表你同意《灯笼APP用户协议》与《隐私政策》");
        // Characters 9 to 19 are the first bracketed title, brackets included. setSpan's end index
        // of 20 is exclusive.
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              ARouter.getInstance().build("/app/module/setting/webViewActivity").withString("titlename","灯笼APP用户协议").withString("contentType","protocol").navigation(AccountPswLoginActivity.this);
                          }

                          @Override
                          public void updateDrawState(TextPaint ds) {
                              super.updateDrawState(ds);
                              // Both spans draw in the text_33 colour without an underline,
                              // replacing the default link look.
                              ds.setColor(getResources().getColor(R.color.text_33));
                              ds.setUnderlineText(false);
                          }
                      }
                ,9,20, 0);
        // Characters 21 to 26 are the second bracketed title. The end index 27 is the full length
        // of the 27-character string.
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              ARouter.getInstance().build("/app/module/setting/webViewActivity").withString("titlename","隐私政策").withString("contentType","privacy").navigation(AccountPswLoginActivity.this);
                          }

                          @Override
                          public void updateDrawState(TextPaint ds) {
                              super.updateDrawState(ds);
                              ds.setColor(getResources().getColor(R.color.text_33));
                              ds.setUnderlineText(false);
                          }
                      }
                , 21,27, 0);
        // LinkMovementMethod is required for the ClickableSpans to receive taps. Without it the
        // titles would not respond.
        tv_agree_agw.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree_agw.setText(style, TextView.BufferType.SPANNABLE);
    }
}
