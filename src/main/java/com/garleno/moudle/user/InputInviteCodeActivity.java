/*
 * Screen where a signed-in user enters an invite code before moving on. On open it asks the server
 * for an existing code to prefill. A throttled "next" tap sends the trimmed code for checking.
 * Once a code is accepted, or `onResume` finds the stored VIP flag equal to 1, the flag
 * "isInputInviteCode" is saved in the "com.torleria.lantern" store. Routing then goes to profile
 * completion with request code 200, or to the main screen, and the activity finishes with result
 * 200. Leaving by back key or `setResult()` asks for confirmation, clears the default store and
 * goes to login.
 */
package com.garleno.moudle.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.InviteCodeEntity;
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

@Route(path = "/app/module/user/inputInviteCodeActivity")
public class InputInviteCodeActivity extends BaseTitleActivity {

    @BindView(R.id.tv_apply_invite_code)
    TextView tv_apply_invite_code;
    @BindView(R.id.tv_opening_member)
    TextView tv_opening_member;
    @BindView(R.id.et_invite_code)
    EditText et_invite_code;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * Passed on unchanged to the profile-completion route together with `username`.
     */
    @Autowired
    String userIcon;
    @Autowired
    String username;

    @Override
    protected void setTitleLayout() {
        title_name.setText(getResources().getString(R.string.input_invite_code_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_invite_code;
    }

    /**
     * The apply route uses request code 200. Its result 201 comes back to `onActivityResult`
     * carrying an "invitecode" extra.
     */
    @OnClick({R.id.tv_apply_invite_code, R.id.tv_opening_member})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_invite_code:
                ARouter.getInstance().build("/app/module/user/applyInviteCodeActivity").navigation(this, 200);
                break;
            case R.id.tv_opening_member:
                ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from the member centre. If
        // "isInputInviteCode" is false and "isVip" is 1, the flag is set true first, so later
        // resumes skip this branch.
        if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode", false) &&
                SPUtils.getInstance("com.torleria.lantern").getInt("isVip") == 1) {
            SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", true);
            // Without "isCompleteUserInfo" the user must finish the profile next, using request
            // code 200; otherwise they go straight to the main route.
            if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)) {
                ARouter.getInstance().build("/app/module/user/completeUserInfoActivity")
                        .withBoolean("isUpdate", false).withString("userIcon", userIcon).withString("username", username).navigation(this, 200);
            } else {
                ARouter.getInstance().build("/app/module/mainActivity").navigation(this);
            }
            // Result 200 tells the screen that opened this one that the invite step is done.
            setResult(200);
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Starts the prefill request before the click handler is wired.
        applyInviteCode();
        // `throttleFirst` keeps only the first tap in each one-second window, so a double tap
        // sends one check. `AndroidSchedulers` here is the RxJava 1 type that `RxView` needs.
        RxView.clicks(tv_next).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Whitespace-only input counts as empty and shows a prompt instead of
                        // calling the server.
                        if (!et_invite_code.getText().toString().trim().isEmpty()) {
                            checkInviteCodeAction();
                        } else {
                            UiUtils.showToast(InputInviteCodeActivity.this, "请输入邀请码");
                        }
                    }
                });
    }

    /**
     * 邀请码校验接口
     */
    private void checkInviteCodeAction() {
        // With no connection it returns before the progress dialog is shown, so there is nothing
        // to dismiss.
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().checkInviteCode(et_invite_code.getText().toString().trim()).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        // Code 200 follows the same flag-then-route steps as `onResume`. Any other
                        // code keeps the user here and shows the server message.
                        if (entity.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", true);
                            if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)) {
                                ARouter.getInstance().build("/app/module/user/completeUserInfoActivity")
                                        .withBoolean("isUpdate", false).withString("userIcon", userIcon).withString("username", username).navigation(InputInviteCodeActivity.this, 200);
                            } else {
                                ARouter.getInstance().build("/app/module/mainActivity").navigation(InputInviteCodeActivity.this);
                            }
                            setResult(200);
                            finish();
                        } else {
                            UiUtils.showToast(InputInviteCodeActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // Dismisses the progress dialog here as well as in `OnCompleted`, since a
                        // failure path can end without completion.
                        dismissProgressDialog();
                        UiUtils.showToast(InputInviteCodeActivity.this, throwable.message);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 申请邀请码接口
     */
    private void applyInviteCode() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        // Reuses the chain shape of `checkInviteCodeAction`: new thread, `RetryWithDelay(1,
        // 15000)`, main-thread callbacks, lifecycle binding.
        RetrofitManager.getInstance().Apiservice().applyInviteCode().subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<InviteCodeEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<InviteCodeEntity> entity) {
                        // Code 200 with data prefills the input. Code -1 only reveals `tv_tip`.
                        // Every other code shows a fixed toast.
                        if (entity.getCode() == 200) {
                            if (entity.getData() != null) {
                                et_invite_code.setText(entity.getData().getInviteCode());
                            }
                        } else if (entity.getCode() == -1) {
                            tv_tip.setVisibility(View.VISIBLE);
                        } else {
                            UiUtils.showToast(InputInviteCodeActivity.this, "您的邀请码审核不通过，请重新申请～");
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // A failure only closes the dialog and shows no message, leaving the input
                        // empty.
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Shares the confirmation dialog with the back key. Only the "确定" button has a listener, and
     * it clears the default `SPUtils` store and opens login.
     */
    @Override
    protected void setResult() {
        DialogFactory.showAlertDialog(this, null, "不继续完善用户将退出应用，确定吗？",
                "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SPUtils.getInstance().clear();
                        ARouter.getInstance().build("/app/module/user/loginActivity").navigation(InputInviteCodeActivity.this);
                    }
                }, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the dialog and returns without calling `super.onKeyDown`. Every other
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogFactory.showAlertDialog(this, null, "不继续完善用户将退出应用，确定吗？",
                    "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(InputInviteCodeActivity.this);
                        }
                    }, null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is shared by the apply screen and the profile-completion screen. Result
        // 200 from either passes 200 up and finishes.
        if (requestCode == 200 && resultCode == 200) {
            setResult(200, new Intent());
            finish();
        }
        // Result 201 must carry an Intent with "invitecode", and its value replaces the input
        // text.
        if (requestCode == 200 && resultCode == 201) {
            et_invite_code.setText(data.getStringExtra("invitecode"));
        }
    }
}
