/*
 * A base activity that registers each instance with the app's activity list, injects routed
 * parameters, starts leak watching and sets the status-bar colour. It also sends the app back to
 * the splash screen when the app status is 0. Its lifecycle callbacks log themselves and keep a
 * shared foreground flag, and it offers a lazily created loading dialog that can be shown and
 * dismissed.
 */
package ygg.supper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.R;
import com.garleno.moudle.SplashActivity;
import com.orhanobut.logger.Logger;

import ygg.supper.net.SimpleLoadDialog;
import ygg.supper.utils.ActivityManager;
import ygg.supper.utils.AppStatusManager;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.SystemUtils;

public abstract class BaseParentActivity extends AppCompatActivity {

    /**
     * This flag is static, so it is shared by all activities of this kind. Each onResume sets it
     * true and each onPause sets it false, so it reflects the most recent transition.
     */
    public static boolean isForeground = true;

    /* 进度条 */
    private SimpleLoadDialog dialogHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getInstance().addActivity(this);
        /*
          注册ARouter
         */
        ARouter.getInstance().inject(this);

        YggApplication.getRefWatcher(this).watch(this);

        // If this check finishes the activity, onCreate still continues and colours the status
        // bar.
        checkAppStatus();

        checkStaturBar();
    }

    protected void checkStaturBar() {
        // From Lollipop on, the accent colour is used and the light status-bar flag is set; older
        // versions get only a plain colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StaturBarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.colorAccent));
            StaturBarColorUtil.setLightStatusBar(this, true);
        } else {
            StaturBarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.text_AF));
        }
    }

    /**
     * Restarts from the splash screen when the app status is 0.
     */
    private void checkAppStatus() {
        if (AppStatusManager.getInstance().getAppStatus() == 0) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        Logger.i("onResume", this);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        // Any exception from the foreground check is logged, so super.onPause still runs.
        try {
            SystemUtils.isRunningForeground(this);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        super.onPause();
        Logger.i("onPause", this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("onStart", this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("onStop", this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityManager.getInstance().removeActivity(this);
        Logger.i("onDestroy", this);
    }

    public void showProgressDialog() {
        if (dialogHandler != null)
            dialogHandler.show();
        else {
            // The dialog is created on first use, and again after each dismiss, because dismiss
            // drops the instance.
            dialogHandler = new SimpleLoadDialog(this, false);
            dialogHandler.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialogHandler != null) {
            dialogHandler.dismiss();
            dialogHandler = null;
        }
    }

}
