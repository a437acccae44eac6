/*
 * Shows seven push-notification switches, fills them from the user's profile, and sends each
 * change to the server. initViews starts the profile request and then attaches this activity as
 * the listener on every switch. The response arrives later on the main thread and checks each
 * switch whose flag is "Y". onCheckedChanged routes each of the seven switch ids to settingNotice,
 * which sends one request carrying only that switch's flag. Both requests hand their subscriptions
 * to SubscriptionManager, and a 401 on the profile request clears stored preferences and opens the
 * login screen.
 */
package com.garleno.moudle.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.UserInfoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * 推送设置
 */
@Route(path = "/app/module/setting/messageSetting")
public class MessageSetting extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * Each switch id below must also appear in onCheckedChanged and in the argument order of
     * settingNotice, or its changes are not sent.
     */
    @BindView(R.id.chatNotice)
    Switch chatNotice;
    @BindView(R.id.joinNotice)
    Switch joinNotice;
    @BindView(R.id.interactNotice)
    Switch interactNotice;
    @BindView(R.id.codeNotice)
    Switch codeNotice;
    @BindView(R.id.requestNotice)
    Switch requestNotice;
    @BindView(R.id.voiceNotice)
    Switch voiceNotice;
    @BindView(R.id.vibrateNotice)
    Switch vibrateNotice;


    @Override
    protected void setTitleLayout() {
        title_name.setText("推送设置");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
            // The request starts before the listeners are attached, but its result arrives
            // asynchronously, so the listeners are already in place when the switches are set.
            getUserInfo();
        chatNotice.setOnCheckedChangeListener(this);
        joinNotice.setOnCheckedChangeListener(this);
        interactNotice.setOnCheckedChangeListener(this);
        codeNotice.setOnCheckedChangeListener(this);
        requestNotice.setOnCheckedChangeListener(this);
        voiceNotice.setOnCheckedChangeListener(this);
        vibrateNotice.setOnCheckedChangeListener(this);
    }

    private void getUserInfo() {
        // The user id comes from the "com.torleria.lantern" preferences file. Retries
        // resubscribe through subscribeOn, so a retried request also runs off the main thread.
        RetrofitManager.getInstance().Apiservice()
                .getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                        // With a code other than 200, the server message is shown as a toast and
                        // the switches stay as laid out. Only "Y" checks a switch, and nothing
                        // unchecks one. getData() and every flag are dereferenced, so none may be
                        // null. Because the listeners are attached, each switch that changes from
                        // unchecked to checked here also runs onCheckedChanged and sends its flag
                        // back as "Y".
                        if (entity.getCode() == 200) {
                            if (entity.getData().getChatNotice().equals("Y")) {
                               chatNotice.setChecked(true);
                            }
                            if (entity.getData().getJoinNotice().equals("Y")) {
                                joinNotice.setChecked(true);
                            }
                            if (entity.getData().getInteractNotice().equals("Y")) {
                                interactNotice.setChecked(true);
                            }
                            if (entity.getData().getCodeNotice().equals("Y")) {
                                codeNotice.setChecked(true);
                            }
                            if (entity.getData().getRequestNotice().equals("Y")) {
                                requestNotice.setChecked(true);
                            }
                            if (entity.getData().getVoiceNotice().equals("Y")) {
                                voiceNotice.setChecked(true);
                            }
                            if (entity.getData().getVibrateNotice().equals("Y")) {
                                vibrateNotice.setChecked(true);
                            }

                        }else {
                            UiUtils.showToast(MessageSetting.this,entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // A 401 clears the default preferences and opens the login route. Any
                        // other failure just shows its message.
                        if (throwable.code == 401){
                            UiUtils.showToast(MessageSetting.this, "您的登录已失效，请重新登录！");
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(MessageSetting.this);
                        }else {
                            UiUtils.showToast(MessageSetting.this,throwable.message);
                        }
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        // Subscriptions are kept in the shared SubscriptionManager as well as tied
                        // to the activity lifecycle through bindLifecycle.
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the seven notice ids reach settingNotice; any other button is ignored.
        switch (buttonView.getId()) {
            case R.id.chatNotice:
            case R.id.joinNotice:
            case R.id.interactNotice:
            case R.id.codeNotice:
            case R.id.requestNotice:
            case R.id.voiceNotice:
            case R.id.vibrateNotice:

                settingNotice(buttonView.getId(), isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 推送设置
     */
    private void settingNotice(int id, boolean isChecked) {
        // Nothing is sent when the connectivity check returns false, and the switch keeps its new
        // position. Each argument is "Y" or "N" only for the switch that changed and null for the
        // rest. Toggling voiceNotice off sends null, null, null, null, null, "N", null. The
        // argument order must match the service method's parameters.
        if (SystemUtils.isConnectedAndToast(this))
            RetrofitManager.getInstance().Apiservice()
                    .settingNotice(
                            id == R.id.chatNotice ? isChecked ? "Y" : "N" : null,
                            id == R.id.joinNotice ? isChecked ? "Y" : "N" : null,
                            id == R.id.interactNotice ? isChecked ? "Y" : "N" : null,
                            id == R.id.codeNotice ? isChecked ? "Y" : "N" : null,
                            id == R.id.requestNotice ? isChecked ? "Y" : "N" : null,
                            id == R.id.voiceNotice ? isChecked ? "Y" : "N" : null,
                            id == R.id.vibrateNotice ? isChecked ? "Y" : "N" : null)
                  .subscribeOn(Schedulers.newThread())
                  .retryWhen(new RetryWithDelay(1, 15000))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new DefaultObserver<BaseEntity<String>>() {

                @Override
                public void OnSuccess(BaseEntity<String> entity) {
                    // On a non-200 reply only the server message is shown; the switch keeps the
                    // position the user set.
                    if (entity.getCode() != 200) {
                        UiUtils.showToast(MessageSetting.this, entity.getMessage());
                    }
                }


                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    // Failures only show their message; unlike the profile request, a 401 here
                    // does not return to login.
                    UiUtils.showToast(MessageSetting.this, throwable.message);

                }

                @Override
                public void OnDisposable(Disposable disposable) {
                    SubscriptionManager.getInstance().add(disposable);
                }

                @Override
                public void OnCompleted() {

                }
            });

    }

}
