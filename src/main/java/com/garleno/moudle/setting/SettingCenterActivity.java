/*
 * Builds the settings screen. It shows the size of the Glide disk cache, and one click handler
 * sends each settings row to a routed screen, a dialog or a cache clear. Clicks reach onClick
 * through the view binder, which attaches listeners to the ids in the OnClick annotation. The size
 * shown at start comes from walking the glide_cache folder under the application's base cache
 * directory and formatting the byte total. Logout clears the named shared-preferences store, and
 * the unlock-pattern row reads a key from it. UpdatePhoneActivity reads the user id from the same
 * store.
 */
package com.garleno.moudle.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.moudle.general.DialogFactory;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import java.io.File;
import java.math.BigDecimal;

import ygg.supper.YggApplication;
import ygg.supper.utils.SPUtils;

@Route(path = "/app/module/setting/settingCenterActivity")
public class SettingCenterActivity extends BaseTitleActivity {
    @BindView(R.id.tv_pricavy_setting)
    TextView tv_pricavy_setting;   //隐私设置
    @BindView(R.id.tv_message_setting)
    TextView tv_message_setting;   //消息设置
    @BindView(R.id.tv_setting_password)
    TextView tv_setting_password;  //修改密码
    @BindView(R.id.tv_login_out)
    TextView tv_login_out;         //退出登录
    @BindView(R.id.tv_CacheSize)
    TextView tv_CacheSize;         //缓存大小
    @BindView(R.id.ly_clear_cache)
    LinearLayout ly_clear_cache;   //清除缓存点击区域
    @BindView(R.id.tv_use_standard)
    TextView tv_use_standard;      //使用规范
    @BindView(R.id.tv_user_agreement)
    TextView tv_user_agreement;    //用户协议
    @BindView(R.id.tv_privacy)
    TextView tv_privacy;          //隐私条例
    @BindView(R.id.tv_update_phote)
     TextView tv_update_phote;    //更改手机号
    @BindView(R.id.tv_setting_unlock_pattern)
    TextView tv_setting_unlock_pattern;   //设置解锁图案

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_center;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("设置");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
      // The folder walk runs here, before the label is shown. If it fails, the label reads "获取失败"
      // instead of a size.
      tv_CacheSize.setText(getCacheSize());  //显示缓存大小
    }

    /**
     * Each id listed here needs a matching case below. An id that is listed but has no case still
     * gets a listener, and its click does nothing.
     */
    @OnClick({R.id.tv_pricavy_setting, R.id.tv_message_setting, R.id.tv_setting_password, R.id.tv_login_out,
            R.id.ly_clear_cache,R.id.tv_use_standard,R.id.tv_user_agreement,R.id.tv_privacy,R.id.tv_update_phote,R.id.tv_setting_unlock_pattern})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pricavy_setting:
                ARouter.getInstance().build("/app/module/setting/privacySettingActivity").navigation(SettingCenterActivity.this);
                break;
            case R.id.tv_message_setting:
                ARouter.getInstance().build("/app/module/setting/messageSetting").navigation(SettingCenterActivity.this);
                break;
            case R.id.tv_setting_password:
                // Opens the password screen for a result with request code 200. It passes a string
                // extra whose key and value are both "setttingPassword", so the key must match
                // what that screen reads.
                ARouter.getInstance().build("/app/module/user/findPswFirstActivity")
                        .withString("setttingPassword", "setttingPassword")
                        .navigation(SettingCenterActivity.this, 200);
                break;
            case R.id.tv_login_out:
                // Confirming first clears the whole preferences store, then uninitialises the Rong
                // user-info manager and logs out of RongIM. Only after that does it open the login
                // screen.
                DialogFactory.showAlertDialog(this, null, "您将要退出登录，确定吗？", "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SPUtils.getInstance("com.torleria.lantern").clear();
                        RongUserInfoManager.getInstance().uninit();
                        RongIM.getInstance().logout();
                        ARouter.getInstance().build("/app/module/user/loginActivity").navigation(SettingCenterActivity.this);
                    }
                }, null);
                break;
            case R.id.ly_clear_cache:
                // The label is reset only when clearCacheDiskSelf returns true. On the main
                // thread, true means the background clear was started, not that it has finished.
                if (clearCacheDiskSelf()) tv_CacheSize.setText("0.0Byte");
                break;
            case R.id.tv_user_agreement:  //用户协议
                // The three document rows share one web-view route. They differ only in the title
                // and the contentType extra: "protocol", "regulate" or "privacy".
                ARouter.getInstance().build("/app/module/setting/webViewActivity")
                        .withString("titlename", "用户协议")
                        .withString("contentType", "protocol")
                        .navigation(this);
                break;
            case R.id.tv_use_standard:  //使用规范
                ARouter.getInstance().build("/app/module/setting/webViewActivity")
                        .withString("titlename", "使用规范")
                        .withString("contentType", "regulate")
                        .navigation(this);
                break;
            case R.id.tv_privacy:  //隐私条例
                ARouter.getInstance().build("/app/module/setting/webViewActivity")
                        .withString("titlename", "隐私条例")
                        .withString("contentType", "privacy")
                        .navigation(this);
                break;
            case R.id.tv_update_phote: //更改手机号
                // Type 1 starts the phone change at its first step, where the old number is
                // entered.
                ARouter.getInstance().build("/app/module/setting/updatePhoneActivity")
                        .withInt("type",1)
                        .navigation(SettingCenterActivity.this);
                break;
            case  R.id.tv_setting_unlock_pattern:  //设置解锁图案
                // If HAVE_LOCK_KEY is false, setup opens with type 0. Otherwise a dialog offers
                // the other two modes.
                boolean havelock = SPUtils.getInstance("com.torleria.lantern").getBoolean("HAVE_LOCK_KEY");
                if (!havelock){
                    ARouter.getInstance().build("/app/module/setting/lockSetupActivity").withInt("type",0)
                            .navigation(SettingCenterActivity.this);
                }else{
                    // The first listener, passed after the two button labels, opens setup with
                    // type 3, and the second opens it with type 4. Each one dismisses the dialog
                    // before navigating.
                    DialogFactory.showAlertDialog(this, null, "你已设置过开锁图案",
                            "取消开锁图案", "修改开锁图案",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ARouter.getInstance().build("/app/module/setting/lockSetupActivity").withInt("type",3)
                                            .navigation(SettingCenterActivity.this);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ARouter.getInstance().build("/app/module/setting/lockSetupActivity").withInt("type",4)
                                            .navigation(SettingCenterActivity.this);
                                }
                            });
                }
                break;
        }
    }

    /**
     * 清除glide缓存
     *
     * @return 是否成功
     */
    public boolean clearCacheDiskSelf() {
        // Returns true once the clear has been started or has run without throwing. Failures
        // inside the background thread never reach this method, so they cannot make it return
        // false.
        boolean flag = false;
        try {
            // Glide's clearDiskCache must not run on the main thread, so the work is split. Off
            // the main thread it runs inline, and the call blocks until the clear is done.
            if (Looper.myLooper() == Looper.getMainLooper()) { // 在主线程时另开线程清除磁盘缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(YggApplication.getInstance()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(YggApplication.getInstance()).clearDiskCache();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 获取Glide造成的缓存大小
     *
     * @return CacheSize
     */
    public String getCacheSize() {
        try {
            return getFormatSize(getFolderSize(new File(YggApplication.getInstance().getBaseCacheDir() + "/glide_cache")));
        } catch (Exception e) {
            e.printStackTrace();
            return "获取失败";
        }
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     * @throws Exception
     */
    private long getFolderSize(File file) throws Exception {
        // Sums file lengths depth first, recursing into each subfolder. If listFiles returns null,
        // the loop throws and the catch returns the sum so far, so a missing or unreadable folder
        // adds 0 instead of stopping the whole walk.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size size
     * @return size
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each step and returns at the first unit whose value is at least 1.
        // For example, 1536 bytes gives kiloByte 1.5, so the result is "1.50KB". 500 bytes gives
        // "500.0Byte", because the double is concatenated without rounding.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the printed decimal digits, so
            // 2.345 becomes 2.35 under HALF_UP.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";

        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return  result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
