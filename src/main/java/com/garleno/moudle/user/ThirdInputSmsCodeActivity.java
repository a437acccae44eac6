/*
 * Confirms the phone number for a third-party login whose type is qq, weixin or weibo, by checking
 * a typed six-digit code, then binds the account and moves on. Opening the screen starts a
 * 60-second resend countdown. A resend fetches a fresh code into login_send_code and restarts the
 * countdown. When the typed code matches, requestCaptcha binds the login and stores the profile
 * flags in shared preferences. It then chains getupToken, getPicHost and toNextStep, and
 * toNextStep picks the next setup screen from those flags. The countdown value time is shared
 * between a background Timer and the main-thread observer.
 */
package com.garleno.moudle.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.LoginEntity;
import com.garleno.bean.SendCodeEntity;
import com.garleno.moudle.general.DialogFactory;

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
import ygg.supper.picker_view.utils.GetJsonDataUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * 第三方登录输入验证码
 */
@Route(path = "/app/module/user/thirdInputSmsCodeActivity")
public class ThirdInputSmsCodeActivity extends BaseTitleActivity {
    /**
     * Filled by the routing injector from the Intent extra of the same name. login_send_code is
     * the value the typed text must equal, and each successful resend replaces it.
     */
    @Autowired
    String login_phone;

    @Autowired
    String login_send_code;

    /**
     * type decides which of the three id slots in loginBind carries id, the account id from the
     * third-party login.
     */
    @Autowired
    String type;

    /**
     * userIcon and username are only passed on to the next setup screen in toNextStep.
     */
    @Autowired
    String userIcon;

    @Autowired
    String username;

    @Autowired
    String id;

    @BindView(R.id.et_code)
    EditText et_code;

    @BindView(R.id.tv_agin_send)
    TextView tv_agin_send;

    @BindView(R.id.spin_kit)
    SpinKitView spin_kit;

    private CompositeDisposable mDisposables;
    /**
     * Drives the countdown. It is kept so that a resend, onRestart and onDestroy can cancel the
     * running schedule.
     */
    private Timer mTimer;
    /**
     * Seconds left in the resend countdown. The Timer thread decrements it, and the main thread
     * sees it only through the emitted values.
     */
    int time = 0;

    @Override
    protected void setTitleLayout() {
        title_name.setText(getResources().getString(R.string.login_ver_phone_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_sms_code;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The countdown starts at once, so the resend link stays disabled for about the first
        // minute. Both listeners below are attached once for the life of the screen.
        changeSendCodeBtn();
        etCodeChange();
        aginSendCode();
    }

    /**
     * 点击重新获取验证码
     */
    private void aginSendCode() {
        // throttleFirst lets only the first click in each one-second window through, so rapid taps
        // cannot fire several resend requests.
        RxView.clicks(tv_agin_send).throttleFirst(1,TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call (Void o) {
                        sendCode();
                    }
                });
    }

    /**
     * 监听输入验证码文本改变
     */
    private void etCodeChange() {
        RxTextView.textChanges(et_code)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // Binding fires only when the trimmed input is exactly six characters and
                        // equals the stored code. For example, with login_send_code "123456",
                        // typing "12345" does nothing and the sixth character fires the request. A
                        // null stored code never matches.
                        if (!charSequence.toString().isEmpty() && charSequence.toString().trim().length() == 6 && charSequence.toString().trim().equals(login_send_code)) {
                            requestCaptcha();
                        }
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // The whole request is skipped when the connectivity check fails.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().bindCaptcha(login_phone)
                    .subscribeOn(Schedulers.newThread())
                    //在请求失败时重新请求。
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<SendCodeEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<SendCodeEntity> data) {
                            // A 200 response replaces the expected code with the new one and
                            // restarts the 60-second countdown. Any other code only shows the
                            // server message and leaves the old code in place for matching.
                            if (data.getCode() == 200) {
                                login_send_code = data.getData().getCode();
                                changeSendCodeBtn();
                            } else {
                                UiUtils.showToast(ThirdInputSmsCodeActivity.this, data.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // Only one of OnFail and OnCompleted ends the request, so both close
                            // the progress dialog.
                            dismissProgressDialog();
                            UiUtils.showToast(ThirdInputSmsCodeActivity.this, e.message);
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

    /**
     * 重新发送按钮倒计时
     */
    private void changeSendCodeBtn() {
        // Cancelling first keeps a single Timer decrementing the shared time. Without it, a resend
        // would leave two schedules running and the count would drop by two each second.
        if (mTimer != null) {
            mTimer.cancel();
        }
        Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> {
                    // Reset to 60 on each start. The first tick runs with no delay, so 59, 58, … 0
                    // arrive one second apart.
                    time = 60;
                    TimerTask timerTask = new TimerTask() {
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
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(ThirdInputSmsCodeActivity.this, e.getMessage());
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnSuccess(Integer integer) {
                        // A null view means the bindings were cleared, so the schedule is stopped
                        // instead of touching the UI.
                        if (tv_agin_send != null) {
                            // For 0 through 59 the link is disabled and shows the seconds; for
                            // example, 42 gives the label followed by "(42)s". From -1, about 60
                            // seconds after start, the link is enabled with the plain label.
                            if (integer >= 0) {
                                tv_agin_send.setEnabled(false);
                                tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin) + "(" + integer + ")" + "s");
                            } else {
                                tv_agin_send.setEnabled(true);
                                tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin));
                            }
                        } else {
                            mTimer.cancel();
                        }
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }

    /**
     * 回到页面时继续倒计时
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only if a countdown was started and onDestroy has not cleared it. time is not
        // reset here, so the count carries on from its current value; for example, returning at 30
        // shows 29 next.
        if (mTimer != null) {
            mTimer.cancel();
            Observable.create(
                    (ObservableOnSubscribe<Integer>) emitter -> {
                        TimerTask timerTask = new TimerTask() {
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
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(ThirdInputSmsCodeActivity.this, e.getMessage());
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnSuccess(Integer integer) {
                            if (tv_agin_send != null) {
                                if (integer >= 0) {
                                    tv_agin_send.setEnabled(false);
                                    tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin) + "(" + integer + ")" + "s");
                                } else {
                                    tv_agin_send.setEnabled(true);
                                    tv_agin_send.setText(getResources().getString(R.string.login_sms_code_agin));
                                }
                            } else {
                                mTimer.cancel();
                            }
                        }

                        @Override
                        public void OnCompleted() {

                        }
                    });
        }
    }

    /**
     * 发起登录绑定
     */
    private void requestCaptcha() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // Only the slot named by type carries id and the other two are null. For example, type
            // "weixin" sends null, id, null, and any other type sends all three as null. type must
            // be non-null, or equals throws.
            RetrofitManager.getInstance().Apiservice().loginBind(SystemUtils.getDeviceId(this), "android", type.equals("qq")?id:null, type.equals("weixin")?id:null, type.equals("weibo")?id:null, login_phone)
                    .subscribeOn(Schedulers.newThread())
                    //在请求失败时重新请求。
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<LoginEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<LoginEntity> data) {
                            // A non-200 code or a missing payload shows the message and stops
                            // here. OnCompleted still closes the progress dialog afterwards.
                            if (data.getCode() != 200 || data.getData() == null) {
                                UiUtils.showToast(ThirdInputSmsCodeActivity.this, data.getMessage());
                                return;
                            }
                            // A success without user info stores nothing and does not navigate.
                            LoginEntity.userInfo usInfo = data.getData().getUserInfo();
                            if (usInfo != null) {
                                // Only the exact value "1" counts as banned. A banned user gets a
                                // dialog that cannot be cancelled. Its one action clears the
                                // default preferences instance and opens the login screen.
                                if (data.getData().getUserInfo().getBan() != null && !data.getData().getUserInfo().getBan().isEmpty() && data.getData().getUserInfo().getBan().equals("1")) {
                                    //账号被封提示
                                    DialogFactory.showUncancelableAlertDialog(ThirdInputSmsCodeActivity.this,
                                            null,
                                            "由于您存在违规行为账号已封，申诉请加客服微信" + " kefu_example" + "，请记住您的ID号为 "+data.getData().getUserInfo().getUserId(),
                                            "退出登录",
                                            null,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick (DialogInterface dialog, int which) {
                                                    SPUtils.getInstance().clear();
                                                    ARouter.getInstance()
                                                            .build("/app/module/user/loginActivity")
                                                            .navigation(ThirdInputSmsCodeActivity.this);
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick (DialogInterface dialog, int which) {

                                                }
                                            });
                                } else {
                                    // Each profile flag is true only when its field is non-empty;
                                    // for example, a null or empty sex stores isSelectSex false.
                                    // toNextStep reads these flags back to choose the next screen.
                                    SPUtils.getInstance("com.torleria.lantern").put("userIsLogin", true);
                                    SPUtils.getInstance("com.torleria.lantern").put("userToken", usInfo.getToken());
                                    SPUtils.getInstance("com.torleria.lantern").put("isSelectSex", !(usInfo.getSex() == null || usInfo.getSex().isEmpty()));
                                    SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", !(usInfo.getObtainCode() == null || usInfo.getObtainCode().isEmpty()));
                                    SPUtils.getInstance("com.torleria.lantern").put("isCompleteUserInfo", !(usInfo.getProfession() == null || usInfo.getProfession().isEmpty()));
                                    SPUtils.getInstance("com.torleria.lantern").put("ryToken", usInfo.getRyToken());
                                    SPUtils.getInstance("com.torleria.lantern").put("username", usInfo.getUserName());
                                    SPUtils.getInstance("com.torleria.lantern").put("userId", usInfo.getUserId());
                                    SPUtils.getInstance("com.torleria.lantern").put("userPhone", login_phone);
                                    SPUtils.getInstance("com.torleria.lantern").put("isVip", usInfo.getIsVip());
                                    SPUtils.getInstance("com.torleria.lantern").put("sex", usInfo.getSex());
                                    SPUtils.getInstance("com.torleria.lantern").put("city", usInfo.getCity());
                                    SPUtils.getInstance("com.torleria.lantern").put("lan", usInfo.getLng());
                                    SPUtils.getInstance("com.torleria.lantern").put("lat", usInfo.getLat());
                                    SPUtils.getInstance("com.torleria.lantern").put("user_img", usInfo.getUserIcon());
                                    // Starts the chain getupToken, then getPicHost, then
                                    // toNextStep. Each step moves on even when its request fails,
                                    // so navigation happens even without upload settings.
                                    getupToken();
                                }
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // Province data from assets is cached on both failure and completion.
                            // Read errors are swallowed so the dialog is still dismissed.
                            try {
                                String cityJSON = new GetJsonDataUtil().getJson(ThirdInputSmsCodeActivity.this, "province.json");//获取assets目录下的json文件数据
                                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", cityJSON);  //Get city data 获取城市数据
                            } catch (Exception ignored) {

                            }
                            dismissProgressDialog();
                            UiUtils.showToast(ThirdInputSmsCodeActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            try {
                                String cityJSON = new GetJsonDataUtil().getJson(ThirdInputSmsCodeActivity.this, "province.json");//获取assets目录下的json文件数据
                                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", cityJSON);  //Get city data 获取城市数据
                            } catch (Exception ignored) {

                            }
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * 获取图片上传token
     */
    private void getupToken() {
        RetrofitManager.getInstance().Apiservice().getupToken()
                .subscribeOn(Schedulers.newThread())
                //在请求失败时重新请求。
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        // The upload token is stored only on a 200 response, but getPicHost runs
                        // in every case, failure included.
                        if (data.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpToken", data.getData());
                        }
                        getPicHost();
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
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
     * 获取图片上传域名
     */
    private void getPicHost() {
        RetrofitManager.getInstance().Apiservice().getPicHost()
                .subscribeOn(Schedulers.newThread())
                //在请求失败时重新请求。
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("qnUpHost", data.getData());
                        }
                        toNextStep();
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        // Both end paths close the progress dialog opened in requestCaptcha. A
                        // failure still calls toNextStep, so a missing host does not block login.
                        dismissProgressDialog();
                        toNextStep();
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

    private void toNextStep() {
        // The checks run in order and the first unmet step wins: gender, then invite code, then
        // profile details, else the main screen. The invite step applies only when the stored sex
        // is not "女", with "男" assumed if it is absent. For example, a user with sex "女" and no
        // invite code falls through to the profile check.
        if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isSelectSex", false)) {
            ARouter.getInstance()
                    .build("/app/module/user/selectorGenderActivity")
                    .withString("userIcon", userIcon)
                    .withString("username", username)
                    .navigation(this);
        } else if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode", false) && !SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("女")) {
            ARouter.getInstance()
                    .build("/app/module/user/inputInviteCodeActivity")
                    .withString("userIcon", userIcon)
                    .withString("username", username)
                    .navigation(this);
        } else if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)) {
            ARouter.getInstance()
                    .build("/app/module/user/completeUserInfoActivity")
                    .withString("userIcon", userIcon)
                    .withString("username", username)
                    .navigation(this);
        } else {
            ARouter.getInstance()
                    .build("/app/module/mainActivity")
                    .navigation(this);
        }
        // Result code 200 goes back to the caller, and finish takes this screen off the back stack
        // after the next screen is opened.
        setResult(200);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling the Timer stops further ticks, and onRestart then skips resuming.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(mDisposables != null){
            mDisposables.clear();
        }
    }
}
