/*
 * Drives the login screen, which has a phone-number login and WeChat, QQ and Weibo sign-in through
 * ShareSDK. Phone login checks the number, requests READ_PHONE_STATE and then calls register; the
 * reply routes to the SMS-code screen. Third-party login authorizes on the platform, reads the
 * user from the platform DB and calls thirdParty. A successful third-party login runs thirdParty,
 * then getupToken, then getPicHost, then toNextStep, and each step stores values in the same named
 * SPUtils file. toNextStep reads those values back to pick the onboarding screen. Screens opened
 * with request code 200 that return result 200 also close this activity.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.LoginEntity;
import com.garleno.moudle.general.DialogFactory;
import com.mob.MobSDK;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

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
 * describe: 登录界面
 */
@Route(path = "/app/module/user/loginActivity")
public class LoginActivity extends BaseTitleActivity {


    /**
     * ButterKnife binds these views from activity_login. et_phone is read by the phone login
     * check, by the register request and the SMS-screen extras, and by the userPhone value stored
     * after a third-party login.
     */
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.iv_wechat)
    ImageView iv_wechat;
    @BindView(R.id.iv_qq)
    ImageView iv_qq;
    @BindView(R.id.iv_weibo)
    ImageView iv_weibo;
    @BindView(R.id.tv_agree_agw)
    TextView tv_agree_agw;
    @BindView(R.id.tv_account_psw_login)
    TextView tv_account_psw_login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setTitleLayout() {
        // Hides the left title icon, so the login title shows without that leading icon.
        title_left_image_one.setVisibility(View.GONE);
        title_name.setText(getResources().getString(R.string.login_title));
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The agreement text links are set up first. The two listeners below subscribe once here
        // and stay active for the life of the view.
        setSpannableText();
        toLoginClick();
        toAccountPswLoginClick();


    }


    /**
     * 跳到账号登录界面
     */
    private void toAccountPswLoginClick() {
        // throttleFirst lets through only the first click in each one-second window, so a quick
        // double tap opens the account and password screen once. Request code 200 lets
        // onActivityResult close this screen when that flow reports success.
        RxView.clicks(tv_account_psw_login)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ARouter.getInstance().build("/app/module/user/accountPswLoginActivity").navigation(LoginActivity.this, 200);

                    }
                });
    }

    /**
     * 登录按钮点击
     */
    private void toLoginClick() {
        RxView.clicks(tv_login)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The trimmed input must be exactly 11 characters. An empty field and any
                        // other length both show the tip toast, and only a valid length goes on to
                        // the permission check. No check is made that the characters are digits.
                        if (et_phone.getText().toString().trim().isEmpty() || et_phone.getText().toString().trim().length() != 11) {
                            UiUtils.showToast(LoginActivity.this, getResources().getString(R.string.login_no_phone_tip));
                        } else {
                            initPersimiss();
                        }


                    }
                });
    }

    /**
     * 运行时权限检测
     */
    private void initPersimiss() {

        // requestEachCombined with a single permission emits one combined Permission result.
        // Granted starts the register request. A denial the system still allows asking again leads
        // to the explanation dialog. A permanent denial leads to the dialog that points to system
        // settings.
        new RxPermissions(LoginActivity.this)
                .requestEachCombined(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {

                    if (permission.granted) {

                        // 所有的权限都授予
                        registerAction();

                    } else if (permission.shouldShowRequestPermissionRationale) {


                        // The positive button of this dialog calls initPersimiss again, so the
                        // user can loop through request and rationale until they grant or cancel.
                        showPermissionCheckDialog();

                    } else {

                        // The system will not show the permission prompt again at this point, so
                        // the only way forward is the app settings page.
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_read_phone_status));


                    }

                });
    }


    /**
     * 展示提示对话框
     */
    private void showPermissionCheckDialog() {
        // The arguments in order are title, message, positive label, negative label, then the
        // positive and negative click handlers.
        DialogFactory.showAlertDialog(LoginActivity.this,
                getResources().getString(R.string.tip_permission_read_phone_status_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),
                (dialogInterface, i) -> {
                    // Dismisses first, then asks again, so the system permission prompt is not
                    // drawn over an open dialog.
                    dialogInterface.dismiss();
                    initPersimiss();
                }, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
    }

    /**
     * 打开设置权限
     */
    private void openSettingSystemPermission(String tempString) {
        // The message is the caller's text and the positive button opens the app's system settings
        // through PermissionUtil. The negative label is an empty string.
        DialogFactory.showAlertDialog(this, tempString,
                getResources().getString(R.string.tip_permission_open), "",
                (dialog, which) -> PermissionUtil.GoToSetting(LoginActivity.this),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

        // The toast shows at the same time as the dialog and does not wait for the user's choice.
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * 注册登录按钮点击后的操作
     */
    private void registerAction() {

        // Nothing happens unless isConnectedAndToast returns true, and then no progress dialog or
        // request is started.
        if (SystemUtils.isConnectedAndToast(this)) {
            // The progress dialog opened here is closed in OnFail or OnCompleted. OnSuccess leaves
            // it open, because the next screen is opened while the request is still completing.
            showProgressDialog();
            // The request sends the trimmed phone and the device id. It runs on a new thread,
            // resubscribes on error as RetryWithDelay(1, 15 * 1000) decides, and delivers its
            // results on the main thread. bindLifecycle ties the subscription to this activity's
            // lifecycle.
            RetrofitManager.getInstance()
                    .Apiservice()
                    .register(et_phone.getText().toString().trim(), SystemUtils.getDeviceId(LoginActivity.this))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<LoginEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<LoginEntity> loginEntity) {
                            // A server code of 200 means a verification code was issued. Any other
                            // code shows the server's own message as a toast.
                            if (loginEntity.getCode() == 200) {

                                LoginEntity.userInfo userInfo = loginEntity.getData().getUserInfo();

                                // A non-null userInfo marks an existing account. It goes to the
                                // SMS screen with verSmsType 1 and the serialized userInfo. A null
                                // userInfo is a new registration with verSmsType 0 and no user
                                // data. Both carry the server code and the phone, and use request
                                // code 200.
                                if (userInfo != null) {
                                    //老用户登录

                                    ARouter.getInstance().build("/app/module/user/inputSmsCodeActivity").withInt("verSmsType", 1).withString("login_send_code", loginEntity.getData().getCode()).withString("login_phone", et_phone.getText().toString().trim()).withSerializable("login_data", userInfo).navigation(LoginActivity.this, 200);


                                } else {
                                    //新用户注册
                                    ARouter.getInstance().build("/app/module/user/inputSmsCodeActivity").withInt("verSmsType", 0).withString("login_send_code", loginEntity.getData().getCode()).withString("login_phone", et_phone.getText().toString().trim()).navigation(LoginActivity.this, 200);
                                }

                            } else {

                                UiUtils.showToast(LoginActivity.this, loginEntity.getMessage());
                            }


                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // Even on failure, the bundled province.json is read and cached under
                            // cityJSON in the named preferences. Read errors are ignored, so a
                            // missing asset still reaches dismissProgressDialog and the toast.
                            GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
                            try {
                                String JsonData = getJsonDataUtil.getJson(LoginActivity.this, "province.json");
                                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", JsonData);
                            } catch (Exception e1) {
                            }
                            dismissProgressDialog();

                            // e.message comes from ExceptionHandle's converted throwable and is
                            // shown as the toast text.
                            UiUtils.showToast(LoginActivity.this, e.message);


                        }

                        @Override
                        public void OnCompleted() {

                            // This is the same province.json caching as in OnFail, so cityJSON is
                            // written whichever way the request ends.
                            GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
                            try {
                                String JsonData = getJsonDataUtil.getJson(LoginActivity.this, "province.json");
                                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", JsonData);
                            } catch (Exception e) {
                            }

                            dismissProgressDialog();


                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // SubscriptionManager keeps the Disposable so the request can be
                            // disposed from outside this activity.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }


    }

    @OnClick({R.id.iv_wechat, R.id.iv_qq, R.id.iv_weibo})
    public void onClick(View view) {
        // Each icon maps to its platform NAME constant, and the rest of the flow handles the
        // platforms through that name alone.
        switch (view.getId()) {
            case R.id.iv_wechat:

                threeLogin(Wechat.NAME);
                break;
            case R.id.iv_qq:
                threeLogin(QQ.NAME);
                break;
            case R.id.iv_weibo:
                threeLogin(SinaWeibo.NAME);
                break;
        }
    }

    /**
     * Works on the Platform object for the given name. The user's choice arrives later through
     * PlatformActionListener callbacks.
     */
    private void threeLogin(String platformName) {
        // Reports privacy-policy consent to MobSDK before any platform call is made.
        MobSDK.submitPolicyGrantResult(true, null);
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        //判断指定平台是否已经完成授权
        if (plat.isAuthValid()) {
            // An existing valid authorization is removed, so every tap starts a new authorization
            // and the callback gets fresh user data.
            plat.removeAccount(true);
        }
        // showUser(null) asks for the current user's info. Success arrives in onComplete with the
        // action ACTION_USER_INFOR.
        plat.showUser(null);
        ShareSDK.setActivity(this);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                // Errors are only printed to the log. The user sees no message and no progress
                // dialog is open at this point.
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only the user-info action is handled, and other action codes are ignored. The
                // inner check on the same condition is always true once inside this block.
                if (i == Platform.ACTION_USER_INFOR) {
                    // Token, gender, icon, id and name are all read from the platform's local DB.
                    // The hashMap argument is not used.
                    PlatformDb platDB = platform.getDb();//获取数平台数据DB

                    String userName = null;
                    String userIcon = null;
                    String token = null;
                    String userGender = null;
                    String userId = null;
                    //通过DB获取各种数据
                    if (i == Platform.ACTION_USER_INFOR) {
                        token = platDB.getToken();
                        userGender = platDB.getUserGender();
                        userIcon = platDB.getUserIcon();
                        userId = platDB.getUserId();
                        userName = platDB.getUserName();
                    }


                    // Turns the ShareSDK platform name into the type string the server expects.
                    // For example, Wechat.NAME becomes "weixin". Only the id, icon and name are
                    // passed on; the token and gender read above are not sent.
                    if (platDB.getPlatformNname().equals(QQ.NAME)) {

                        thirdParty("qq", userId, userIcon, userName);
                    } else if (platDB.getPlatformNname().equals(Wechat.NAME)) {
                        thirdParty("weixin", userId, userIcon, userName);

                    } else if (platDB.getPlatformNname().equals(SinaWeibo.NAME)) {

                        thirdParty("weibo", userId, userIcon, userName);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // On cancel, only a toast is shown. The text means "operation cancelled".
                UiUtils.showToast(LoginActivity.this,"操作取消");
            }
        });
    }

    /**
     * 三方登录
     */

    private void thirdParty(final String name, String id, final String userIcon, final String username) {
        // The connectivity check runs on the calling thread. The dialog and the request are then
        // posted to the main looper, so they start on the UI thread whichever thread this is
        // called from.
        if (SystemUtils.isConnectedAndToast(this)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                    // The platform id goes into exactly one of the three id parameters, chosen by
                    // name, and the other two are null. For example, name "qq" sends (deviceId,
                    // "android", id, null, null).
                    RetrofitManager.getInstance()
                            .Apiservice()
                            .thirdParty(SystemUtils.getDeviceId(LoginActivity.this),
                                    "android",
                                    name.equals("qq") ? id : null,
                                    name.equals("weixin") ? id : null,
                                    name.equals("weibo") ? id : null

                            )
                            .subscribeOn(Schedulers.newThread())
                            .retryWhen(new RetryWithDelay(1, 15 * 1000))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .as(bindLifecycle())
                            .subscribe(new DefaultObserver<BaseEntity<LoginEntity>>() {
                                @Override
                                public void OnSuccess(BaseEntity<LoginEntity> loginEntity) {
                                    // Needs both code 200 and a non-null userInfo. Otherwise the
                                    // dialog is only dismissed, with no message.
                                    if (loginEntity.getCode() == 200 && loginEntity.getData().getUserInfo() != null) {

                                        // A ban value of exactly "1" blocks the login. The dialog
                                        // cannot be cancelled; it shows the account's user id, and
                                        // its only action clears the default SPUtils store and
                                        // opens the login route again.
                                        if (loginEntity.getData().getUserInfo().getBan() != null && !loginEntity.getData().getUserInfo().getBan().isEmpty() && loginEntity.getData().getUserInfo().getBan().equals("1")) {
                                            dismissProgressDialog();
                                            DialogFactory.showUncancelableAlertDialog(LoginActivity.this, null, "由于您存在违规行为账号已封，申诉请加客服微信 100000000，请记住您的ID号为 " + loginEntity.getData().getUserInfo().getUserId(), "退出登录", null, (dialog, which) -> {

                                                SPUtils.getInstance().clear();
                                                ARouter.getInstance().build("/app/module/user/loginActivity").navigation(LoginActivity.this);


                                            }, (dialog, which) -> {

                                            });
                                        } else {


                                            LoginEntity.userInfo userInfo = loginEntity.getData().getUserInfo();


                                            // The logged-in flag is written before the user
                                            // fields. The three is* flags record whether sex,
                                            // obtainCode and profession are non-empty, and
                                            // toNextStep later reads them to choose the screen.
                                            SPUtils.getInstance("com.torleria.lantern").put("userIsLogin", true);
                                            if (userInfo != null) {


                                                SPUtils.getInstance("com.torleria.lantern").put("userToken", userInfo.getToken());
                                                SPUtils.getInstance("com.torleria.lantern").put("isSelectSex", !(userInfo.getSex() == null || userInfo.getSex().isEmpty()));
                                                SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", !(userInfo.getObtainCode() == null || userInfo.getObtainCode().isEmpty()));
                                                SPUtils.getInstance("com.torleria.lantern").put("isCompleteUserInfo", !(userInfo.getProfession() == null || userInfo.getProfession().isEmpty()));
                                                SPUtils.getInstance("com.torleria.lantern").put("ryToken", userInfo.getRyToken());
                                                // The userId key is written twice in a row. The
                                                // later write on the following lines holds
                                                // userInfo.getUserId().
                                                SPUtils.getInstance("com.torleria.lantern").put("userId", userInfo.getUserIcon());
                                                SPUtils.getInstance("com.torleria.lantern").put("username", userInfo.getUserName());
                                                SPUtils.getInstance("com.torleria.lantern").put("userId", userInfo.getUserId());
                                                // Stores whatever is in the phone field now, which
                                                // may be empty because third-party login never reads
                                                // or checks it.
                                                SPUtils.getInstance("com.torleria.lantern").put("userPhone", et_phone.getText().toString().trim());
                                                SPUtils.getInstance("com.torleria.lantern").put("isVip", userInfo.getIsVip());
                                                SPUtils.getInstance("com.torleria.lantern").put("sex", userInfo.getSex());
                                                SPUtils.getInstance("com.torleria.lantern").put("city", userInfo.getCity());

                                                SPUtils.getInstance("com.torleria.lantern").put("lan", userInfo.getLng());
                                                SPUtils.getInstance("com.torleria.lantern").put("lat", userInfo.getLat());
                                                SPUtils.getInstance("com.torleria.lantern").put("user_img", userInfo.getUserIcon());
                                                // Continues the chain with the platform's icon and
                                                // name instead of the server's. The progress dialog
                                                // stays open until getPicHost ends.
                                                getupToken(userIcon, username);
                                            }
                                        }

                                    } else {
                                        dismissProgressDialog();
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {

                                    dismissProgressDialog();


                                    // An error code of -1 opens the bind-phone screen with the
                                    // platform type, id, icon and name, using request code 200.
                                    // Any other failure just closes the dialog.
                                    if (e.code == -1) {
                                        ARouter.getInstance().build("/app/module/setting/thirdLoginBindPhoneActivity").withString("type", name).withString("id", id).withString("userIcon", userIcon).withString("username", username).navigation(LoginActivity.this, 200);
                                    }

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
            });
        }
    }

    /**
     * 获取七牛token
     */

    private void getupToken(String userIcon, String username) {

        // The upload-token request. It runs on the same threads with the same retry and lifecycle
        // binding as the other calls, and is reached only after a successful, unbanned third-party
        // login.
        RetrofitManager.getInstance()
                .Apiservice()
                .getupToken()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                        // The token is saved only on code 200. getPicHost is called in every case,
                        // so a missing token does not stop the login.
                        if (stringBaseEntity.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpToken", stringBaseEntity.getData());
                        }


                        getPicHost(userIcon, username);


                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        // Failure still moves on to getPicHost, so qnUpToken keeps its earlier
                        // stored value or stays unset.
                        getPicHost(userIcon, username);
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
     * 获取七牛图片域名
     */
    private void getPicHost(String userIcon, String username) {

        // The last request in the chain. Each of its paths that finish the login calls toNextStep,
        // which closes the activity.
        RetrofitManager.getInstance()
                .Apiservice()
                .getPicHost()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                        // On code 200 the image host is stored as qnUpHost. toNextStep runs
                        // whatever the code was.
                        if (stringBaseEntity.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpHost", stringBaseEntity.getData());
                        }

                        toNextStep(userIcon, username);


                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {

                        // Caches province.json as cityJSON and closes the progress dialog before
                        // leaving, the same steps the phone path takes on failure.
                        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
                        try {
                            String JsonData = getJsonDataUtil.getJson(LoginActivity.this, "province.json");
                            SPUtils.getInstance("com.torleria.lantern").put("cityJSON", JsonData);
                        } catch (Exception e1) {
                        }
                        dismissProgressDialog();
                        toNextStep(userIcon, username);

                    }

                    @Override
                    public void OnCompleted() {
                        // OnCompleted can run after toNextStep has already finished the activity.
                        // It only caches cityJSON and closes the dialog.
                        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
                        try {
                            String JsonData = getJsonDataUtil.getJson(LoginActivity.this, "province.json");
                            SPUtils.getInstance("com.torleria.lantern").put("cityJSON", JsonData);
                        } catch (Exception e) {
                        }

                        dismissProgressDialog();

                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);

                    }
                });

    }

    /**
     * Picks the first onboarding step that is not done, using the flags saved in thirdParty. The
     * order is gender, then invite code, then profile, then the main screen. For example,
     * isSelectSex true, isInputInviteCode false and sex "女" skip the invite screen, and with
     * isCompleteUserInfo true the user goes straight to mainActivity.
     */
    private void toNextStep(String userIcon, String username) {
        if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isSelectSex", false)) {
            ARouter.getInstance().build("/app/module/user/selectorGenderActivity").withString("userIcon", userIcon).withString("username", username).navigation(LoginActivity.this);

        } else {
            // The invite-code screen is shown only when no code is stored and the stored sex is
            // not "女". A missing sex defaults to "男", which does require the code.
            if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode", false) && !SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("女")) {
                ARouter.getInstance().build("/app/module/user/inputInviteCodeActivity").withString("userIcon", userIcon).withString("username", username).navigation(LoginActivity.this);

            } else {
                if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)) {
                    ARouter.getInstance().build("/app/module/user/completeUserInfoActivity").withString("userIcon", userIcon).withString("username", username).navigation(LoginActivity.this);

                } else {


                    ARouter.getInstance().build("/app/module/mainActivity").navigation(LoginActivity.this);

                }

            }

        }
        // Result 200 lets a screen that opened this one with request code 200 react to the
        // finished login. The activity then closes whichever screen was opened.
        setResult(200);

        this.finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every screen opened here with request code 200 (account login, SMS code, bind phone)
        // closes this login screen as well when it returns result 200. Any other request or result
        // code is ignored.
        if (requestCode == 200 && resultCode == 200) {
            this.finish();
        }
    }

    /**
     * Makes the two bracketed titles in the consent sentence clickable. Each one opens
     * webViewActivity with its own title and contentType.
     */
    public void setSpannableText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The span offsets below are hardcoded to this exact text, so any change to the wording
        // needs new offsets.
        String string1 = "登录注册代表你同意《灯笼APP用户协议》与《隐私政策》";
        ssb.append(string1);
        //协议
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {


                ARouter.getInstance().build("/app/module/setting/webViewActivity").withString("titlename", "灯笼APP用户协议").withString("contentType", "protocol").navigation(LoginActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the text_33 color with no underline, so it looks like the
                // surrounding text rather than a default link.
                ds.setColor(getResources().getColor(R.color.text_33));
                ds.setUnderlineText(false);
            }
        }, 9, 9 + "《灯笼APP用户协议》".length(), 0);

        //隐私政策
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {


                ARouter.getInstance().build("/app/module/setting/webViewActivity").withString("titlename", "隐私政策").withString("contentType", "privacy").navigation(LoginActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_33));
                ds.setUnderlineText(false);
            }
        }, 21, 21 + "《隐私政策》".length(), 0);
        // Without LinkMovementMethod the text view would not send taps to the ClickableSpans.
        // BufferType.SPANNABLE keeps the spans on the text once it is set.
        tv_agree_agw.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree_agw.setText(ssb, TextView.BufferType.SPANNABLE);
    }

}
