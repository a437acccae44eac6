/*
 * Draws, confirms and checks a gesture lock pattern. The pattern is stored as a string under
 * LOCK_KEY, with a HAVE_LOCK_KEY flag, in the shared preference store. The routed type picks the
 * flow: 0 sets a new pattern twice, 1 unlocks the app, 3 checks the stored pattern and then clears
 * it, and 4 checks it and then takes a new one. onPatternDetected records or compares each drawing
 * and sets mStep, and updateView acts on mStep. The forgot-password screen's result switches any
 * flow into reset mode through isResit.
 */
package com.garleno.moudle.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.wight.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.utils.ActivityManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/setting/lockSetupActivity")
public class LockSetupActivity extends BaseTitleActivity implements LockPatternView.OnPatternListener {

    @BindView(R.id.lock_pattern)
    LockPatternView lock_pattern;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_tip_one)
    TextView tv_tip_one;
    @BindView(R.id.tv_no_login)
    TextView tv_no_login;
    @BindView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @BindView(R.id.ly_login)
    LinearLayout ly_login;
    /*第一次密码*/
    private static final int STEP_1 = 1;
    /*第二次密码和和验证密码*/
    private static final int STEP_2 = 2;
    /*验证的密码*/
    private static final int STEP_3 = 3;
    /*step 1时不需要判断是否一致*/
    private boolean mConfirm = false;		//判断输入密码 是否正确
    @Autowired
    int type;		//0：设置手势密码 1：解锁进入APP 3：验证后取消手势密码 4：验证后重新设置手势密码
    /**
     * Current step, one of STEP_1 to STEP_3; only updateView reads it.
     */
    private int mStep;
    /**
     * The first drawing kept while a new pattern is being set; it stays null until then and STEP_1
     * resets it to null.
     */
    private List<LockPatternView.Cell> mChoosePattern = null;

    /**
     * Set after type 4 verifies the old pattern or after the forgot-password screen succeeds;
     * while true, every type treats drawings as a new pattern and stores it once confirmed.
     */
    private boolean isResit = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setup;
    }


    @Override
    protected void setTitleLayout() {
        // Type 0 gets a cancel button and hides the login row. Type 1 shows the row with its exit
        // button. Types 3 and 4 show the row without the exit button. Other types leave the layout
        // as it is.
        if (type == 0) {
            title_right_layout.setVisibility(View.VISIBLE);
            title_right_text.setText("取消");
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ly_login.setVisibility(View.GONE);
        } else if (type == 1) {
            ly_login.setVisibility(View.VISIBLE);
        } else if(type == 3 || type == 4) {
            ly_login.setVisibility(View.VISIBLE);
            tv_no_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        lock_pattern.setOnPatternListener(this);
        // Type 0 starts at STEP_1 to take a new pattern, and types 1, 3 and 4 start at STEP_2 to
        // check the stored one. Any other type sets no step, so mStep stays 0 and updateView is
        // not called.
        if (type == 0) {		//首次进入没有设置过手势密码
            // 输入解锁图案(第一步)
            mStep = STEP_1;
            updateView();
        } else if (type == 1) {		//登陆后进入已经设置过手势密码
            // 解锁图案登录
            tv_tip.setText("请绘制开锁图案以进入APP");
            // 直接验证解锁图案
            mStep = STEP_2;
            updateView();
        } else if(type == 3){
            tv_tip.setText("为确认身份，请绘制已设置的图案");
            // 直接验证解锁图案
            mStep = STEP_2;
            updateView();
        } else if(type == 4){
            tv_tip.setText("为确认身份，请绘制已设置的图案");
            // 直接验证解锁图案
            mStep = STEP_2;
            updateView();
        }

        tv_no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the unlock screen (type 1), leaving closes every activity and ends the
                // process, so no screen behind the lock stays open; other types just close this
                // screen.
                if (type == 1) {
                    //结束所有activity
                    ActivityManager.getInstance().finishAllActivity();
                    //结束进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    //保险起见 退出java数据进程
                    System.exit(0);
                }else {
                    finish();
                }
            }
        });

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 is the one onActivityResult checks for.
                ARouter.getInstance()
                        .build("/app/module/setting/forgetLockPasswordActivity")
                        .navigation(LockSetupActivity.this,200);
            }
        });
    }

    @Override
    protected void setResult() {
        // Follows the same exit rule as the exit button: type 1 ends the process, other types
        // finish.
        if(type == 1){
            //结束所有activity
            ActivityManager.getInstance().finishAllActivity();
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            //保险起见 退出java数据进程
            System.exit(0);
        }else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same exit rule; super is not called for it, so the default back
        // handling never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(type == 1){
                //结束所有activity
                ActivityManager.getInstance().finishAllActivity();
                //结束进程
                android.os.Process.killProcess(android.os.Process.myPid());
                //保险起见 退出java数据进程
                System.exit(0);
            }else {
                finish();
            }
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在重新回到该Activity时，清除已绘制的图案，避免用户又得从头开始绘制图案进行解锁
     */
    @Override
    protected void onResume() {
        super.onResume();
        lock_pattern.clearPattern();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Left empty; only onPatternDetected moves the steps.
     */
    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {

        // A drawing with fewer than 4 cells is marked wrong without changing mStep, so the user
        // just draws again.
        if (pattern.size() < 4) {
            tv_tip_one.setText("至少连接4个点，请重试");
            lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else {
            // When setting a pattern, the first valid drawing is copied into mChoosePattern and
            // moves to STEP_2. The next drawing is compared with it by List.equals, which checks
            // cells pairwise in order. For example, the same four cells drawn in reverse order do
            // not match.
            if (type == 0 || isResit) {		//设置手势密码 或者 原手势密码已失效，重新绘制手势密码
                if(mChoosePattern == null){			//第一次绘制
                    mChoosePattern = new ArrayList<>(pattern);
                    mStep = STEP_2;
                    updateView();
                }else {
                    if (mChoosePattern.equals(pattern)) {
                        mConfirm = true;
                    } else {
                        mConfirm = false;
                    }
                    mStep = STEP_3;
                    updateView();
                }
            } else {			//解锁  或者 开锁验证
                // When checking, the drawing is turned into a string with patternToString and
                // compared with the LOCK_KEY value written in STEP_3.
                String lock_key =  SPUtils.getInstance("com.torleria.lantern")
                        .getString("LOCK_KEY");

                String now_chooseLock = LockPatternView.patternToString(pattern);
                if(lock_key.equals(now_chooseLock)){
                    mConfirm = true;
                }else {
                    mConfirm = false;
                }
                mStep = STEP_3;
                updateView();
            }
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    /**
     * 根据状态更新视图
     */
    private void updateView() {
        // STEP_1 wipes any first drawing and asks for a new pattern. STEP_2 clears the grid for
        // another attempt. STEP_3 acts on mConfirm according to type.
        switch (mStep) {
            case STEP_1: //第一步，新解锁（无密码）
                mChoosePattern = null;
                mConfirm = false;
                lock_pattern.clearPattern();
                lock_pattern.enableInput();
                tv_tip.setText("设置新的开锁图案");
                break;
            case STEP_2:  //第二步，再绘制一边，开始绘制和验证密码 （第一次登陆走到这 ）
                // Only while a new pattern is being set does STEP_2 change the main tip; in the
                // checking flows the tip from initViews stays.
                if(type == 0 || isResit){
                    tv_tip.setText("请再绘制一遍以确认");
                }
                lock_pattern.clearPattern();
                lock_pattern.enableInput();
                break;
            case STEP_3:		//第三步，匹配是否一致 , 这里是主动开锁或者 （第一次登陆走到这 ）

                // For type 0, a match saves the pattern string and closes the screen. A mismatch
                // goes back to STEP_2 with mChoosePattern kept, so only the confirming drawing has
                // to be redrawn.
                if (type == 0) {
                    //表示第一次成功
                    if (mConfirm) {
                        lock_pattern.disableInput();
                        SPUtils.getInstance("com.torleria.lantern")
                                .put("HAVE_LOCK_KEY", true);
                        SPUtils.getInstance("com.torleria.lantern")
                                .put("LOCK_KEY", LockPatternView.patternToString(mChoosePattern));
                        finish();
                    //表示第一次失败
                    }else {
                        // The grid is marked wrong and disabled, then the nested updateView call
                        // reaches STEP_2, which clears it and enables input again within the same
                        // call.
                        lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        lock_pattern.disableInput();
                        tv_tip_one.setText("与上次不一致，请重新绘制");
                        mStep = STEP_2;
                        updateView();
                    }
                } else if (type == 1) {
                    //表示第一次成功
                    if (mConfirm) {
                        lock_pattern.disableInput();
                        // isResit is true here only after the forgot-password flow; mConfirm then
                        // means the two new drawings matched, so the new pattern is stored before
                        // closing.
                        if(isResit){
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("HAVE_LOCK_KEY", true);
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("LOCK_KEY", LockPatternView.patternToString(mChoosePattern));
                        }
                        finish();

                    //表示第一次失败
                    }else {
                        lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        lock_pattern.disableInput();
                        tv_tip_one.setText("手势密码不正确，请重新绘制");
                        mStep = STEP_2;
                        updateView();
                    }
                } else if (type == 3) {
                    if (mConfirm) {
                        //关闭手势密码验证
                        lock_pattern.disableInput();

                        // Without a reset, a correct pattern turns the lock off by clearing both
                        // keys; after a reset the two new drawings are stored instead, and the
                        // same toast is shown either way.
                        if(!isResit) {    //输入原手势密码后，直接取消开启手势密码功能
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("HAVE_LOCK_KEY", false);
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("LOCK_KEY", "");
                        } else {        //输入原手势密码后，再次覆盖手势密码
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("HAVE_LOCK_KEY", true);
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("LOCK_KEY", LockPatternView.patternToString(mChoosePattern));
                        }
                        UiUtils.showToast(this,"开锁图案已被取消");
                        finish();
                    } else {
                        lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        lock_pattern.disableInput();
                        tv_tip_one.setText("手势密码不正确，请重新绘制");
                        mStep = STEP_2;
                        updateView();
                    }
                } else if (type == 4) {
                    //表示第一次成功
                    if (mConfirm) {
                        lock_pattern.disableInput();
                        // Type 4 reaches STEP_3 twice. First, a correct check of the stored
                        // pattern sets isResit and returns to STEP_1. Then the two new drawings
                        // are compared and, once they match, stored before the screen closes.
                        if(isResit){
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("HAVE_LOCK_KEY", true);
                            SPUtils.getInstance("com.torleria.lantern")
                                    .put("LOCK_KEY", LockPatternView.patternToString(mChoosePattern));
                            UiUtils.showToast(this,"开锁图案设置成功");
                            finish();
                        } else {
                            tv_tip_one.setText("");
                            isResit = true;
                            mStep = STEP_1;
                            updateView();
                        }

                    //表示第一次失败
                    }else {
                        lock_pattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        lock_pattern.disableInput();
                        tv_tip_one.setText("手势密码不正确，请重新绘制");
                        mStep = STEP_2;
                        updateView();
                    }
                }

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A verified phone from ForgetLockPasswordActivity (request and result 200) restarts at
        // STEP_1 in reset mode, so the next two matching drawings become the stored pattern for
        // any type.
        if(requestCode == 200 && resultCode == 200){
            isResit = true;
            mStep = STEP_1;
            tv_tip_one.setText("");
            updateView();
        }
    }


}
