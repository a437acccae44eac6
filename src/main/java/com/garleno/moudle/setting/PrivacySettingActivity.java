/*
 * Shows four privacy switches, fills them from the user's profile, and sends each change to the
 * server. initViews starts the profile request, then attaches this activity as listener on each
 * switch. When the response comes back on the main thread, switches whose flags are set are
 * checked. onCheckedChanged passes any of the four ids to setHit, which sends a request carrying
 * only the changed switch's value. A 401 on the profile request clears the default preferences and
 * opens the login route.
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
 * 隐私设置
 */
@Route(path = "/app/module/setting/privacySettingActivity")
public class PrivacySettingActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * These ids must stay in step with the cases in onCheckedChanged and the argument order in
     * setHit.
     */
    @BindView(R.id.st_hide)
    Switch st_hide;
    @BindView(R.id.st_hideDistance)
    Switch st_hideDistance;
    @BindView(R.id.st_hideOnline)
    Switch st_hideOnline;
    @BindView(R.id.st_weChatStatus)
    Switch st_weChatStatus;

    @Override
    protected void setTitleLayout() {
        title_name.setText("隐私设置");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The profile reply is delivered later, so by the time switches are checked the listeners
        // below are already attached.
        getUserInfo();
        st_hide.setOnCheckedChangeListener(this);
        st_hideDistance.setOnCheckedChangeListener(this);
        st_hideOnline.setOnCheckedChangeListener(this);
        st_weChatStatus.setOnCheckedChangeListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pricavy_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ids other than the four privacy switches fall to the default and send nothing.
        switch (buttonView.getId()) {
            case R.id.st_hide:
            case R.id.st_hideDistance:
            case R.id.st_hideOnline:
            case R.id.st_weChatStatus:

                setHit(buttonView.getId(), isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 隐私设置接口
     */
    private void setHit(int id, boolean isChecked) {
        // No request is made when the connectivity check returns false. Only the argument matching
        // the changed id is "Y" or "N"; the others are null, so unchecking st_hideOnline sends
        // null, null, "N", null. The st_weChatStatus value is sent as "Y" or "N" here even though
        // the profile reports it as a number.
        if (SystemUtils.isConnectedAndToast(this))
            RetrofitManager.getInstance().Apiservice()
                    .setHit(
                            id == R.id.st_hide ? isChecked ? "Y" : "N" : null,
                            id == R.id.st_hideDistance ? isChecked ? "Y" : "N" : null,
                            id == R.id.st_hideOnline ? isChecked ? "Y" : "N" : null,
                            id == R.id.st_weChatStatus ? isChecked ? "Y" : "N" : null)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {

                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            // A non-200 reply only shows the server message; the switch stays
                            // where the user put it.
                            if (entity.getCode() != 200) {
                                UiUtils.showToast(PrivacySettingActivity.this, entity.getMessage());
                            }
                        }


                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            // Any failure shows its message; there is no login redirect here.
                            UiUtils.showToast(PrivacySettingActivity.this, throwable.message);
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

    /**
     * Reads the stored user id and asks for the profile, with no connectivity check first, unlike
     * setHit.
     */
    private void getUserInfo() {
        // The user id comes from the "com.torleria.lantern" preferences file. Results return on
        // the main thread because the handlers change switches.
        RetrofitManager.getInstance().Apiservice()
                .getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                        if (entity.getCode() == 200) {
                           // "Y" checks a switch, and any other value leaves it as laid out; a
                           // weChatStatus of 1 (hidden) checks st_weChatStatus.
                           // getData() and each flag are dereferenced, so none may be null.
                           if (entity.getData().getHide().equals("Y")){
                               // Since the listeners are attached, each switch that flips to
                               // checked here also triggers setHit and sends its value back as
                               // "Y".
                               st_hide.setChecked(true);
                           }
                            if (entity.getData().getHideDistance().equals("Y")){
                                st_hideDistance.setChecked(true);
                            }
                            if (entity.getData().getHideOnline().equals("Y")){
                                st_hideOnline.setChecked(true);
                            }
                            if (entity.getData().getWeChatStatus() == 1){
                                st_weChatStatus.setChecked(true);
                            }

                        } else {
                            // Codes other than 200 leave all switches as laid out and show the
                            // server message.
                            UiUtils.showToast(PrivacySettingActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // The 401 branch clears the default preferences instance and navigates to
                        // login; other failures show the message.
                        if (throwable.code == 401){
                            UiUtils.showToast(PrivacySettingActivity.this, "您的登录已失效，请重新登录！");
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(PrivacySettingActivity.this);
                        }else {
                            UiUtils.showToast(PrivacySettingActivity.this,throwable.message);
                        }
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        // Disposables go to the shared SubscriptionManager in addition to
                        // bindLifecycle.
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }

}
