/*
 * Full-screen launch screen that waits about two seconds and then sends the user to the next
 * screen, chosen from flags stored under the com.torleria.lantern preferences. onCreate registers
 * the activity with ActivityManager and sets the app status to 1 before it starts the timer, and
 * onDestroy removes the activity again. Once the timer completes, every branch finishes the
 * activity, so back navigation does not return to it.
 */
package com.garleno.moudle;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ygg.supper.utils.ActivityManager;
import ygg.supper.utils.AppStatusManager;
import ygg.supper.utils.RxLifecycleUtils;
import ygg.supper.utils.SPUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme, fullscreen flag and no-title feature are set before super.onCreate, because
        // window features must be requested before any content is added.
        setTheme(R.style.AppStartTheme_no);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        AppStatusManager.getInstance().setAppStatus(1);
        delay();
    }
    private void delay() {

        // intervalRange(0, 3, 0, 1, SECONDS) emits 0 at once, 1 after one second and 2 after two,
        // then completes, so the routing in doOnComplete runs about two seconds after start, on
        // the main thread; the per-tick consumer does nothing.
        Flowable.intervalRange(0L, 3L, 0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {

            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // For a logged-in user the steps are checked in order: pick gender, then invite
                // code, then complete the profile, then the main screen, and the first unfinished
                // step wins. The invite-code step is skipped when the stored sex is 女, and a
                // missing sex counts as 男.
                if (SPUtils.getInstance("com.torleria.lantern").getBoolean("userIsLogin", false)) {
                    if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isSelectSex", false)){
                        ARouter.getInstance().build("/app/module/user/selectorGenderActivity").navigation(SplashActivity.this);
                    }else if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode", false) && !(SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("女"))){
                        ARouter.getInstance().build("/app/module/user/inputInviteCodeActivity").navigation(SplashActivity.this);
                    }else if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isCompleteUserInfo", false)){
                        ARouter.getInstance().build("/app/module/user/completeUserInfoActivity").navigation(SplashActivity.this);
                    }else {
                        ARouter.getInstance().build("/app/module/mainActivity").navigation(SplashActivity.this);
                    }
                    SplashActivity.this.finish();
                } else {
                    // A user who is not logged in, including one with no stored flag (it defaults
                    // to false), goes to login.
                    ARouter.getInstance().build("/app/module/user/loginActivity").navigation(SplashActivity.this);
                    SplashActivity.this.finish();
                }

            }
        })
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
