/*
 * Registration step where the user picks a gender by tapping one of two panels. The next button,
 * throttled to one click per second, asks for confirmation and then sends the stored user id with
 * "男" or "女" to the server. On server code 200 it stores the choice and opens the invite-code
 * screen for the male choice, or the profile-completion screen for the female choice if profile
 * completion has not been done. It then finishes with result 200. Leaving by the back key or
 * setResult offers to clear preferences and return to login.
 */
package com.garleno.moudle.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.moudle.general.DialogFactory;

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

@Route(path = "/app/module/user/selectorGenderActivity")
public class SelectorGenderActivity extends BaseTitleActivity {

    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.ly_woman)
    LinearLayout ly_woman;
    @BindView(R.id.ly_sir)
    LinearLayout ly_sir;
    /**
     * Filled from intent extras by the ARouter injector and only passed on to the next screen.
     */
    String userIcon;
    String username;

    /**
     * -1 means nothing chosen yet, 0 is sent as "男" and 1 as "女".
     */
    private int sex = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_selector_gender;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText(getResources().getString(R.string.selector_gender_title));
    }

    /**
     * Swaps both backgrounds so that only the tapped panel shows its selected drawable.
     */
    @OnClick({R.id.ly_woman,R.id.ly_sir})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_woman:
                sex = 1;
                ly_woman.setBackgroundResource(R.drawable.shadow_woman_bg_selector);
                ly_sir.setBackgroundResource(R.drawable.shadow_sir_bg_normal);
                break;

            case R.id.ly_sir:
                sex = 0;
                ly_sir.setBackgroundResource(R.drawable.shadow_sir_bg_selector);
                ly_woman.setBackgroundResource(R.drawable.shadow_woman_bg_normal);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // throttleFirst accepts one click, then ignores further clicks for a second, so a double
        // tap opens one dialog.
        RxView.clicks(tv_next)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(sex != -1){
                            showTip();
                        }else {
                            UiUtils.showToast(SelectorGenderActivity.this,"请选择性别");
                        }
                    }
                });
    }

    /**
     * Only the positive button has a listener; it closes the dialog before starting the request.
     */
    private void showTip(){
        DialogFactory.showAlertDialog(this,
                null,
                "注册后将不能更改性别，确定吗？",
                "确定",
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        userInfoAction();
                    }
                } ,
                null);
    }

    private void userInfoAction(){

        // When the connectivity check fails, no request or progress dialog is started.
        if(SystemUtils.isConnectedAndToast(this)){
            showProgressDialog();

            // The request runs on a new thread and its result is delivered on the main thread.
            RetrofitManager
                    .getInstance()
                    .Apiservice()
                    .userInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"),sex == 0 ? "男" : "女")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1,15 * 1000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                            // Any code other than 200 counts as failure and shows the server's
                            // message; the progress dialog is closed in OnCompleted or OnFail.
                            if(stringBaseEntity.getCode() == 200){
                                SPUtils.getInstance("com.torleria.lantern").put("sex",sex == 0 ? "男" : "女");

                                if(sex == 0){
                                    ARouter
                                            .getInstance()
                                            .build("/app/module/user/inputInviteCodeActivity")
                                            .withString("userIcon",userIcon)
                                            .withString("username",username)
                                            .navigation(SelectorGenderActivity.this);
                                }else {
                                    // For the female choice, a profile already marked complete
                                    // skips navigation, and the screen just finishes.
                                    if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo",false)) {

                                        ARouter
                                                .getInstance()
                                                .build("/app/module/user/completeUserInfoActivity")
                                                .withBoolean("isUpdate",false)
                                                .withString("userIcon",userIcon)
                                                .withString("username",username)
                                                .navigation(SelectorGenderActivity.this);
                                    }
                                }

                                // The flag and result are set after navigation is started, so this
                                // screen closes behind the next one.
                                SPUtils.getInstance("com.torleria.lantern").put("isSelectSex",true);
                                SelectorGenderActivity.this.setResult(200);
                                finish();
                            }else {
                                UiUtils.showToast(SelectorGenderActivity.this,stringBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();

                            UiUtils.showToast(SelectorGenderActivity.this,e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Hands the subscription to the shared SubscriptionManager.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * Same exit confirmation as the back key. Confirming clears the default preference instance,
     * not the named one used elsewhere here, and opens login.
     */
    @Override
    protected void setResult() {
        DialogFactory.showAlertDialog(this,
                null,
                "不继续完善用户将退出应用，确定吗？",
                "确定",
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SPUtils.getInstance().clear();
                        ARouter.getInstance().build("/app/module/user/loginActivity").navigation(SelectorGenderActivity.this);
                    }
                } ,
                null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the base handler is skipped, so the dialog takes the place of the
        // default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            DialogFactory.showAlertDialog(this,
                    null,
                    "不继续完善用户将退出应用，确定吗？",
                    "确定",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(SelectorGenderActivity.this);
                        }
                    } ,
                    null);
            return false;
        }else {

            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a screen started with request code 200 returns code 200, passes result 200 up and
        // closes this step too.
        if(requestCode == 200 && resultCode == 200){
            SelectorGenderActivity.this.setResult(200,new Intent());
            finish();
        }
    }
}
