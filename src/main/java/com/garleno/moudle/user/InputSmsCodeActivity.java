/*
 * Drives the SMS code entry screen for several flows, chosen by verSmsType, which the routed
 * injector fills from the Intent. On entry a 60 second resend countdown starts. The resend link
 * either asks for a captcha (types 2 to 4) or, after the phone state permission, calls register
 * (other types). Each edit of the code field is compared with login_send_code, the code the server
 * returned. A six character match finishes with result 200, opens the password setup screen, or
 * starts login or sign-up. Login and sign-up save session fields to the named preferences store,
 * then run getupToken, getPicHost and toNextStep to route onward.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.LoginEntity;
import com.garleno.bean.RegistEntity;
import com.garleno.bean.SendCodeEntity;
import com.garleno.moudle.general.DialogFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * ARouter reaches this screen by this path, and InputSmsCodeActivity$$ARouter$$Autowired fills
 * verSmsType, login_send_code, login_phone and login_data from the launching extras.
 */
@Route(path = "/app/module/user/inputSmsCodeActivity")
public class InputSmsCodeActivity extends BaseTitleActivity {
    /**
     * The title, the resend request and the action taken on a matching code all branch on this
     * value, which stays 0 when the extra is missing.
     */
    int verSmsType = 0;
    /**
     * Typed input is compared against this value, and each successful resend replaces it with the
     * code the server returned.
     */
    String login_send_code;
    String login_phone;
    /**
     * Holds the user record for the login flow; aginSendRegistCode overwrites it, and when it is
     * null a matching code does nothing for verSmsType 1.
     */
    LoginEntity.userInfo login_data;
    @BindView(R.id.tv_agin_send)
    TextView tv_agin_send;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.spin_kit)
    SpinKitView spin_kit;

    /**
     * The thread of this Timer emits the countdown values; it is cancelled and replaced each time
     * the countdown restarts.
     */
    private Timer mTimer;
    /**
     * Seconds left, shared between the timer thread, which decrements it, and onRestart, which
     * resumes counting from it.
     */
    int time = 0;
    private CompositeDisposable mDisposables;

    @Override
    protected void setTitleLayout() {
        // Types 2 and 4 share one title resource; any value outside 0, 1, 2 and 4, such as 3, gets
        // the literal title in the last branch.
        if (verSmsType == 0)
            title_name.setText(getResources().getString(R.string.regist_title));
        else if (verSmsType == 1)
            title_name.setText(getResources().getString(R.string.login_title));
        else if (verSmsType == 2)
            title_name.setText(getResources().getString(R.string.login_ver_phone_title));
        else if (verSmsType == 4)
            title_name.setText(getResources().getString(R.string.login_ver_phone_title));
        else title_name.setText("更改手机号");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Starts the countdown at once, so the resend link stays disabled for about a minute after
        // the screen opens, while login_send_code still holds the code passed in.
        changeSendCodeBtn();
        etCodeChange();
        aginSendCode();
    }

    /**
     * 再次发送验证码点击
     */
    private void aginSendCode() {
        // throttleFirst keeps the first click and drops further clicks within the next second, so
        // rapid taps send one request. RxBinding yields RxJava 1 streams here, hence rx.android's
        // scheduler and Action1, while the network calls use RxJava 2.
        RxView.clicks(tv_agin_send).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                sendCode();
            }
        });
    }

    /**
     * When offline, this does nothing beyond the toast from isConnectedAndToast. Types 2, 3 and 4
     * send the same captcha request with the stored userId, the phone and a fixed template name.
     * Every other type, including 0 and 1, goes through the permission check with type 1, which
     * ends in aginSendRegistCode.
     */
    private void sendCode() {
        if (SystemUtils.isConnectedAndToast(this)) {
            // Shown before branching, so the permission path also starts with the dialog up; each
            // request's OnFail and OnCompleted close it.
            showProgressDialog();
            if (verSmsType == 2) {
                // The request runs on a new thread and its result comes back on the main thread.
                // bindLifecycle ties the subscription to this screen, and OnDisposable also
                // registers the disposable with SubscriptionManager.
                RetrofitManager.getInstance().Apiservice()
                        .requestCaptcha(SPUtils.getInstance("com.torleria.lantern").getString("userId"), login_phone, "sms_tmp_resetpwd")
                        .subscribeOn(Schedulers.newThread())
                        .retryWhen(new RetryWithDelay(1, 15000))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                            @Override
                            public void OnSuccess(BaseEntity<SendCodeEntity> model) {
                                // Only code 200 replaces the expected code and restarts the
                                // countdown; any other code shows the server message and keeps the
                                // old expected code.
                                if (model.getCode() == 200) {
                                    login_send_code = model.getData().getCode();
                                    changeSendCodeBtn();
                                } else
                                    UiUtils.showToast(InputSmsCodeActivity.this, model.getMessage());
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                                dismissProgressDialog();
                                UiUtils.showToast(InputSmsCodeActivity.this, throwable.message);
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
            } else if (verSmsType == 3) {
                RetrofitManager.getInstance().Apiservice()
                        .requestCaptcha(SPUtils.getInstance("com.torleria.lantern").getString("userId"), login_phone, "sms_tmp_resetpwd")
                        .subscribeOn(Schedulers.newThread())
                        .retryWhen(new RetryWithDelay(1, 15000))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                            @Override
                            public void OnSuccess(BaseEntity<SendCodeEntity> model) {
                                if (model.getCode() == 200) {
                                    login_send_code = model.getData().getCode();
                                    changeSendCodeBtn();
                                } else
                                    UiUtils.showToast(InputSmsCodeActivity.this, model.getMessage());
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                                dismissProgressDialog();
                                UiUtils.showToast(InputSmsCodeActivity.this, throwable.message);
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
            } else if (verSmsType == 4) {
                RetrofitManager.getInstance().Apiservice()
                        .requestCaptcha(SPUtils.getInstance("com.torleria.lantern").getString("userId"), login_phone, "sms_tmp_resetpwd")
                        .subscribeOn(Schedulers.newThread())
                        .retryWhen(new RetryWithDelay(1, 15000))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                            @Override
                            public void OnSuccess(BaseEntity<SendCodeEntity> model) {
                                if (model.getCode() == 200) {
                                    login_send_code = model.getData().getCode();
                                    changeSendCodeBtn();
                                } else
                                    UiUtils.showToast(InputSmsCodeActivity.this, model.getMessage());
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                                dismissProgressDialog();
                                UiUtils.showToast(InputSmsCodeActivity.this, throwable.message);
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
            } else {
                initPersimiss(1);
            }
        }
    }

    /**
     * Calls register with the phone and the device ID. On code 200 it replaces both the expected
     * code and login_data, so a later login match checks the account returned here, and it
     * restarts the countdown.
     */
    private void aginSendRegistCode() {
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice()
                .register(login_phone, SystemUtils.getDeviceId(this))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<LoginEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<LoginEntity> model) {
                        if (model.getCode() == 200) {
                            login_send_code = model.getData().getCode();
                            login_data = model.getData().getUserInfo();
                            changeSendCodeBtn();
                        } else
                            UiUtils.showToast(InputSmsCodeActivity.this, model.getMessage());
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        dismissProgressDialog();
                        UiUtils.showToast(InputSmsCodeActivity.this, throwable.message);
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

    /**
     * requestEachCombined reports one combined result for the single permission. When it is
     * granted, type 1 leads to aginSendRegistCode and type 2 to newUserAction; any other type does
     * nothing.
     */
    private void initPersimiss(int type) {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEachCombined(Manifest.permission.READ_PHONE_STATE).subscribe(permission -> {
            if (permission.granted) {
                if (type == 1) {
                    aginSendRegistCode();
                } else if (type == 2) {
                    newUserAction();
                }
            } else {
                // If the user denied the permission but it can still be requested, a dialog offers
                // to ask again; otherwise only the route to system settings is offered.
                if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionCheckDialog(type);
                } else {
                    openSettingSystemPermission(getResources().getString(R.string.tip_permission_read_phone_status));
                }
            }
        });
    }

    private void showPermissionCheckDialog(int type) {
        String title = getResources().getString(R.string.tip_permission_read_phone_status_);
        String message = getResources().getString(R.string.tip_permission_tip_1);
        DialogFactory.showAlertDialog(this, title, message, getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Requests again with the same type, so a grant continues the action that
                        // was first attempted.
                        initPersimiss(type);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void openSettingSystemPermission(String message) {
        // The negative button text is empty, and the positive button hands off to
        // PermissionUtil.GoToSetting.
        DialogFactory.showAlertDialog(this, message,
                getResources().getString(R.string.tip_permission_open),
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(InputSmsCodeActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The toast appears together with the dialog, not after the dialog closes.
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * 验证码监听(注册&登录)
     */
    private void etCodeChange() {
        RxTextView.textChanges(et_code).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Fires on every edit, but only a trimmed length of exactly six is checked. For
                // example " 123456 " is compared as "123456", while shorter or longer input is
                // ignored without any message.
                if (!charSequence.toString().isEmpty() && charSequence.toString().trim().length() == 6) {
                    // A six character mismatch shows the wrong-code toast, and a match branches on
                    // verSmsType. For example, with verSmsType 3 and input equal to
                    // login_send_code, the screen returns 200 and closes.
                    if (charSequence.toString().trim().equals(login_send_code)) {
                        if (verSmsType == 0) {
                            // Sign-up asks for the phone state permission first; type 2 makes a
                            // grant call newUserAction.
                            initPersimiss(2);
                        } else if (verSmsType == 1) {
                            if (login_data != null) {
                                // Only the exact string "1" marks a ban; null and empty count as
                                // not banned.
                                if (login_data.getBan() != null && !login_data.getBan().isEmpty() && login_data.getBan().equals("1")) {
                                    DialogFactory.showUncancelableAlertDialog(InputSmsCodeActivity.this, null, "由于您存在违规行为账号已封，申诉请加客服微信 100000000，请记住您的ID号为 " + login_data.getUserId(), "退出登录", null,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Clears the default preferences instance, not the
                                                    // named store used elsewhere, then routes to the
                                                    // login screen; the second listener is empty.
                                                    SPUtils.getInstance().clear();
                                                    ARouter.getInstance().build("/app/module/user/loginActivity").navigation(InputSmsCodeActivity.this);
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                } else {
                                    // Saves the session and the profile flags that toNextStep
                                    // reads later. isSelectSex is true when sex is non-empty, and
                                    // isCompleteUserInfo is true when profession is non-empty.
                                    SPUtils.getInstance("com.torleria.lantern").put("userIsLogin", true);
                                    SPUtils.getInstance("com.torleria.lantern").put("userToken", login_data.getToken());
                                    SPUtils.getInstance("com.torleria.lantern").put("isSelectSex", login_data.getSex() != null && !login_data.getSex().isEmpty());
                                    SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", login_data.getObtainCode() != null && !login_data.getObtainCode().isEmpty());
                                    // isInputInviteCode is also forced true when no invite code
                                    // was stored, sex equals the literal compared here and isVip
                                    // is 1. For example, an empty obtainCode with that sex and
                                    // isVip 1 still skips the invite step.
                                    if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode") && login_data.getSex() != null && login_data.getSex().equals("男") && login_data.getIsVip() == 1) {
                                        SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", true);
                                    }
                                    SPUtils.getInstance("com.torleria.lantern").put("isCompleteUserInfo", !(login_data.getProfession() == null || login_data.getProfession().isEmpty()));
                                    SPUtils.getInstance("com.torleria.lantern").put("ryToken", login_data.getRyToken());
                                    SPUtils.getInstance("com.torleria.lantern").put("username", login_data.getUserName());
                                    SPUtils.getInstance("com.torleria.lantern").put("userId", login_data.getUserId());
                                    SPUtils.getInstance("com.torleria.lantern").put("userPhone", login_phone);
                                    SPUtils.getInstance("com.torleria.lantern").put("isVip", login_data.getIsVip());
                                    SPUtils.getInstance("com.torleria.lantern").put("sex", login_data.getSex());
                                    SPUtils.getInstance("com.torleria.lantern").put("city", login_data.getCity());
                                    // The longitude from getLng is stored under the key lan.
                                    SPUtils.getInstance("com.torleria.lantern").put("lan", login_data.getLng());
                                    SPUtils.getInstance("com.torleria.lantern").put("lat", login_data.getLat());
                                    SPUtils.getInstance("com.torleria.lantern").put("user_img", login_data.getUserIcon());
                                    // Starts the chain getupToken, then getPicHost, then
                                    // toNextStep, which leaves this screen.
                                    getupToken();
                                }
                            }
                        } else if (verSmsType == 3) {
                            setResult(200);
                            finish();
                        } else if (verSmsType == 4) {
                            setResult(200);
                            finish();
                        } else {
                            // Reached for type 2 and any type not handled above; request code 200
                            // lets onActivityResult pass that screen's result back.
                            ARouter.getInstance().build("/app/module/user/settingLoginPswActivity").withString("login_phone", login_phone).navigation(InputSmsCodeActivity.this, 200);
                        }
                    } else
                        UiUtils.showToast(InputSmsCodeActivity.this, getResources().getString(R.string.login_sms_code_tip));
                }
            }
        });
    }

    /**
     * Fetches an upload token and stores it under qnUpToken only on code 200. A success with
     * another code and a failure both still call getPicHost, so login goes on without the token.
     */
    private void getupToken() {
        RetrofitManager.getInstance().Apiservice().getupToken()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> model) {
                        if (model.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpToken", model.getData());
                        }
                        getPicHost();
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        getPicHost();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {
                    }
                });
    }

    /**
     * Follows the same pattern for the upload host under qnUpHost. toNextStep runs after a success
     * with any code and after a failure, and the spinner is hidden on failure or on completion.
     */
    private void getPicHost() {
        RetrofitManager.getInstance().Apiservice().getPicHost()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> model) {
                        if (model.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpHost", model.getData());
                        }
                        toNextStep();

                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        spin_kit.setVisibility(View.GONE);
                        toNextStep();
                    }

                    @Override
                    public void OnCompleted() {
                        spin_kit.setVisibility(View.GONE);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }

    /**
     * Picks the first unmet step in a fixed order: gender, then invite code, then profile
     * completion, else the main screen. Missing flags read as false. The invite step is skipped
     * when the stored sex equals the literal compared here; a missing sex defaults to the other
     * literal, so it is not skipped. Example: with isSelectSex true, isInputInviteCode false and
     * no sex stored, the invite code screen opens. In every case the screen then returns 200 and
     * finishes.
     */
    private void toNextStep() {
        if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isSelectSex", false)) {
            ARouter.getInstance().build("/app/module/user/selectorGenderActivity").navigation(InputSmsCodeActivity.this);
        } else if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode", false) && !SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("女")) {
            ARouter.getInstance().build("/app/module/user/inputInviteCodeActivity").navigation(InputSmsCodeActivity.this);
        } else if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)) {
            ARouter.getInstance().build("/app/module/user/completeUserInfoActivity").navigation(InputSmsCodeActivity.this);
        } else {
            ARouter.getInstance().build("/app/module/mainActivity").navigation(InputSmsCodeActivity.this);
        }
        setResult(200);
        finish();
    }

    /**
     * Creates the account with the phone, a platform name and the device ID while the spinner
     * shows. On code 200 the session fields are stored only when data is present, yet getupToken
     * runs either way. A non-200 code or a failure hides the spinner and shows the message.
     */
    private void newUserAction() {
        if (SystemUtils.isConnectedAndToast(this)) {
            spin_kit.setVisibility(View.VISIBLE);
            RetrofitManager.getInstance().Apiservice()
                    .newUser(login_phone, "android", SystemUtils.getDeviceId(this))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<RegistEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<RegistEntity> model) {
                            if (model.getCode() == 200) {
                                if (model.getData() != null) {
                                    SPUtils.getInstance("com.torleria.lantern").put("userIsLogin", true);
                                    SPUtils.getInstance("com.torleria.lantern").put("ryToken", model.getData().getRyToken());
                                    SPUtils.getInstance("com.torleria.lantern").put("userId", model.getData().getUserId());
                                    SPUtils.getInstance("com.torleria.lantern").put("userToken", model.getData().getToken());
                                    SPUtils.getInstance("com.torleria.lantern").put("userPhone", login_phone);
                                }
                                getupToken();
                            } else {
                                spin_kit.setVisibility(View.GONE);
                                UiUtils.showToast(InputSmsCodeActivity.this, model.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            spin_kit.setVisibility(View.GONE);
                            UiUtils.showToast(InputSmsCodeActivity.this, throwable.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }

    /**
     * Restarts the resend countdown from 60. The subscribe body runs on an io thread only to
     * create the Timer. The Timer's own thread emits each value, and observeOn moves it to the
     * main thread. The first tick fires at once with 59, then one follows per second. Values 59
     * down to 0 show the disabled link with the seconds, and -1, about 60 seconds in, re-enables
     * it.
     */
    private void changeSendCodeBtn() {
        // Cancelling first keeps an earlier timer from decrementing the shared time field
        // alongside the new one.
        if (mTimer != null)
            mTimer.cancel();
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            time = 60;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    emitter.onNext(--time);
                }
            };
            mTimer = new Timer();
            mTimer.schedule(timerTask, 0, 1000);
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<Integer>() {
                    @Override
                    public void OnSuccess(Integer t) {
                        // If the view is gone, the timer is cancelled instead of the view being
                        // updated.
                        if (tv_agin_send != null) {
                            if (t >= 0) {
                                tv_agin_send.setEnabled(false);
                                tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin) + "(" + t + ")s");
                            } else {
                                tv_agin_send.setEnabled(true);
                                tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin));
                            }
                        } else
                            mTimer.cancel();
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        UiUtils.showToast(InputSmsCodeActivity.this, throwable.getMessage());
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {
                    }
                });
    }

    /**
     * Runs only once a countdown has started. It cancels the timer and starts a new one without
     * resetting time, so a screen left with time at 40 shows 39 on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mTimer != null) {
            mTimer.cancel();
            Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Continues decrementing the shared time field from wherever it was,
                        // instead of from 60.
                        emitter.onNext(--time);
                    }
                };
                mTimer = new Timer();
                mTimer.schedule(timerTask, 0, 1000);
            }).subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<Integer>() {
                        @Override
                        public void OnSuccess(Integer t) {
                            if (tv_agin_send != null) {
                                if (t >= 0) {
                                    tv_agin_send.setEnabled(false);
                                    tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin) + "(" + t + ")s");
                                } else {
                                    tv_agin_send.setEnabled(true);
                                    tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin));
                                }
                            } else
                                mTimer.cancel();
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            UiUtils.showToast(InputSmsCodeActivity.this, throwable.getMessage());
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }

    /**
     * Cancels and drops the timer so that its thread stops emitting once the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mDisposables != null)
            mDisposables.clear();
    }

    /**
     * requestCode 200 with result 200 comes from the password setup screen started above and is
     * passed back as 200. Result 300 from any request is passed back as 300. Any other result
     * leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200) {
            setResult(200, new Intent());
            finish();
        } else if (resultCode == 300) {
            setResult(300, new Intent());
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_sms_code;
    }
}
