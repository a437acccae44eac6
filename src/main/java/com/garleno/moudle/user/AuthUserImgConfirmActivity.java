/*
 * Screen where the user confirms their avatar and passes a liveness face check. On start it shows
 * the cached avatar, loads the user's server avatar and asks the server for a verify token; the
 * auth button then runs the face check, and a pass marks the user as authenticated. Replacing the
 * avatar goes camera and crop, upload to Qiniu, content scan, then either saves it directly or,
 * for a user already authenticated, fetches a fresh token and requires a passing face check before
 * saving. verifyToken, imgKey and userimg are shared between these asynchronous steps, so each
 * step depends on the one before it having succeeded.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.ScanEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.wight.RemoteCircleImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.ActivityManager;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * 认证头像确认
 */
@Route(path = "/app/module/user/authUserImgConfirmActivity")
public class AuthUserImgConfirmActivity extends BaseTitleActivity {
    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;
    @BindView(R.id.bt_update_img)
    Button bt_update_img;
    @BindView(R.id.bt_auth)
    Button bt_auth;
    /**
     * Filled from the launching intent by the ARouter injector; besides ending the screen on a
     * failed check, when true both the back key and setResult() ask before closing the whole app.
     */
    @Autowired()
    boolean isagin;//为true时，认证不通过将退出

    /**
     * Local file path of the last photo picked in the camera flow; null until one is picked, and
     * used by setUserImg to show the new avatar.
     */
    String userimg;

    /**
     * Created in initViews by initQnConfig, so it exists before any upload from the camera flow.
     */
    UploadManager uploadManager;
    /**
     * Storage key returned by the last successful Qiniu upload.
     */
    String imgKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_user_img_confirm;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("本人头像确认");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Shows the avatar URL cached in preferences at once, before the network request below
        // replaces it.
        iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
        // Must run before the user can pick a photo, because the upload callback uses
        // uploadManager without a null check.
        initQnConfig();
        getUserInfo();
    }

    @OnClick({R.id.bt_auth, R.id.bt_update_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_auth://开始认证
                // If the token request has not succeeded yet, the tap does nothing; face() repeats
                // the same check.
                if (verifyToken != null && !verifyToken.isEmpty()) {
                    //启动认证
                    face(1, "");
                }
                break;
            case R.id.bt_update_img://更换头像
                UiUtils.hideSoftInput(this, view);
                //1.权限申请 读写，相机
                initPersimiss();
                break;
        }
    }

    private void initQnConfig() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // 分片上传时，已上传片记录器
                .zone(FixedZone.zone2)        // 设置区域
                .build();
         uploadManager = new UploadManager(config, 3);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // With no connection no request is made and no progress dialog is shown.
        if (SystemUtils.isConnectedAndToast(this)) {
            // On a 200 reply this dialog stays open; getFaceToken's OnFail or OnCompleted closes
            // it.
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                            if(entity.getCode()==200) {
                                iv_user_img.setImageResource(entity.getData().getUserIcon());
                                //先获取认证token
                                getFaceToken(1,System.currentTimeMillis(),entity.getData().getUserIcon().replace(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost"),""));
                            }else{
                                // On a non-200 reply no token is requested, so the dialog is
                                // closed here.
                                dismissProgressDialog();
                                UiUtils.showToast(AuthUserImgConfirmActivity.this,entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable error) {
                            dismissProgressDialog();
                            UiUtils.showToast(AuthUserImgConfirmActivity.this,error.message);
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    /**
     * 获取face的认证token，
     */
    private String verifyToken;
    /**
     * Stores the server's verify token in verifyToken; type 1 only stores it, type 2 also starts
     * the face check at once for the new avatar key in userIcon.
     */
    private void getFaceToken(int type ,long orderId,String userIcon) {
        // The current millisecond time is sent as the order id, and the image is sent as qnUpHost
        // followed by userIcon.
        RetrofitManager.getInstance().Apiservice().getFaceToken(String.valueOf(orderId),SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost")+userIcon)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<Object>>() {
                    @Override
                    public void OnSuccess(BaseEntity<Object> entity) {
                        if(entity.getCode()==200) {
                            try {
                                // The data arrives as a plain Object, so it is turned into JSON
                                // text and parsed again to read its fields by name.
                                JSONObject object = JSONObject.parseObject(JSONObject.toJSONString(entity.getData()));
                                // A reply without this key leaves verifyToken null, and then
                                // face() and the auth button do nothing.
                                verifyToken=object.getString("verifyToken");
                            }catch (Exception e){
                                // If parsing throws, verifyToken keeps its earlier value and is
                                // only logged.
                                Logger.e(e.getMessage());
                            }
                            // Runs even when parsing failed; face() then uses whatever token is
                            // held.
                            if(type==2) {
                                face(2,userIcon);//更换头像后，直接认证
                            }
                        }else{
                            // The dialog is not closed here; OnCompleted does that.
                            UiUtils.showToast(AuthUserImgConfirmActivity.this,entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable error) {
                        dismissProgressDialog();
                        UiUtils.showToast(AuthUserImgConfirmActivity.this,error.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    private void initPersimiss() {
        // The request is made again each time the avatar button is tapped or the rationale dialog
        // is confirmed.
        RxPermissions rxPermission = new RxPermissions(this);
        // The three permissions are combined into one result, so granted is true only when all
        // three are granted.
        rxPermission.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // Opens the camera for a single photo with a circular crop, so the crop
                        // step normally supplies the file.
                        PictureSelector.create(this)
                                .openCamera(PictureMimeType.ofImage())// 打开相机拍照
                                .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                                .isWithVideoImage(false)
                                .maxSelectNum(1)// 最多选择1张
                                .isEnableCrop(true)// 是否裁剪
                                .circleDimmedLayer(true)// 圆形裁剪框
                                .hideBottomControls(true)// 隐藏底部裁剪工具栏
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                .isPreviewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                                .isPreviewImage(false)//  预览图片
                                .isGif(false)// 是否显示gif图片
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // Stays open through upload, scan and save; each failure
                                        // branch below closes it.
                                        showProgressDialog();
                                        String path = null;
                                        // The cropped file wins over the real path, which wins
                                        // over the plain path; if all three are empty, path stays
                                        // null.
                                        if (result.get(0).getCutPath() != null && !result.get(0).getCutPath().isEmpty()) {
                                            path = result.get(0).getCutPath();
                                        } else if (result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty()) {
                                            path = result.get(0).getRealPath();
                                        } else if (result.get(0).getPath() != null && !result.get(0).getPath().isEmpty()) {
                                            path = result.get(0).getPath();
                                        }
                                        userimg = path;
                                        // The key is the prefix, the current millisecond time and
                                        // ".jpg", e.g. a time of 123 gives
                                        // "com.torleria.lantern_123.jpg"; the upload token is read
                                        // from the default preferences instance, not the named one
                                        // used elsewhere.
                                        uploadManager.put(userimg, "com.torleria.lantern_" + System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"),
                                                new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                                        if (info.isOK()) {
                                                            // The key from the reply is kept and passed on to
                                                            // the content scan.
                                                            imgKey = key;
                                                            //3、验证照片 再认证，在设置头像
                                                            sync(imgKey);
                                                            Logger.i("qiniu", "Upload Success");
                                                        } else {
                                                            dismissProgressDialog();
                                                            UiUtils.showToast(AuthUserImgConfirmActivity.this, "图片上传失败，请重试");
                                                            Logger.i("qiniu", "Upload Fail");
                                                        }
                                                        Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                                    }
                                                }, null);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // At least one permission was denied without "never ask again", so a
                        // dialog explains why and can ask again.
                        showPermissionCheckDialog();
                    } else {
                        // A permission was denied for good, so the user is pointed to the system
                        // settings.
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * 验证照片
     * @param imgKey
     */
    final void sync(String imgKey){
        // Sends the full URL, qnUpHost followed by the uploaded key, for the server's content
        // scan.
        RetrofitManager.getInstance().Apiservice().sync(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost")+imgKey)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<ScanEntity> entity) {
                        if(entity.getCode()==200) {
                            // Only the suggestion "pass" accepts the photo; any other value
                            // rejects it.
                            if(entity.getData().getSuggestion().equals("pass")) {
                                // A user already authenticated must pass a new face check with the
                                // new photo before it is saved.
                                boolean isAuth=SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth",false);
                                if(isAuth){
                                    // Type 2 makes getFaceToken start face(2, key), and a pass
                                    // there calls setUserImg with the key.
                                    getFaceToken(2,System.currentTimeMillis(),imgKey);//已认证，先获取token，再去认证
                                }else {
                                    // Not authenticated yet, so the photo is saved at once and the
                                    // dialog stays open until setUserImg finishes.
                                    setUserImg(imgKey);
                                }
                            }else{
                                dismissProgressDialog();
                                UiUtils.showToast(AuthUserImgConfirmActivity.this,"您选择的头像涉嫌违规，请重新选择");
                            }
                        }else{
                            dismissProgressDialog();
                            UiUtils.showToast(AuthUserImgConfirmActivity.this,entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable error) {
                        dismissProgressDialog();
                        UiUtils.showToast(AuthUserImgConfirmActivity.this,error.message);
                    }

                    @Override
                    public void OnCompleted() {
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    private void openSettingSystemPermission(String permission) {
        // The positive button opens the app's system settings and the negative one only closes the
        // dialog.
        DialogFactory.showAlertDialog(this, permission, getResources().getString(R.string.tip_permission_open),
                "", (dialog, which) -> PermissionUtil.GoToSetting(AuthUserImgConfirmActivity.this),
                (dialog, which) -> dialog.dismiss());

        // The toast is shown together with the dialog.
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    private void showPermissionCheckDialog() {
        // Confirming asks for the permissions again, so a user can loop between this dialog and
        // the request until all are granted or refused for good.
        DialogFactory.showAlertDialog(this, getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal)
                , (dialog, which) -> {
                    dialog.dismiss();
                    initPersimiss();
                }, (dialog, which) -> dialog.dismiss());
    }

    /**
     * 启动活体认证
     */
    private void face(int type,String userIcon) {
        // Without a token the check is not started and no callback runs.
        if (verifyToken != null && !verifyToken.isEmpty()) {
            CloudRealIdentityTrigger.startVerifyByNative(AuthUserImgConfirmActivity.this, verifyToken, new ALRealIdentityCallback() {
                @Override
                public void onAuditResult(ALRealIdentityResult result, String code) {
                    // On a pass, type 2 saves the new avatar and type 1 marks the user as
                    // authenticated; the user result AUDIT_NOT does nothing.
                    if(result==ALRealIdentityResult.AUDIT_PASS){
                        if(type==2) {
                            // The dialog is shown again because getFaceToken closes it when its
                            // request completes.
                            showProgressDialog();
                            setUserImg(userIcon);
                        }else{
                            setUserAuth();
                        }
                    }else if(result==ALRealIdentityResult.AUDIT_FAIL){
                        // Only this activity is finished; the caller receives no result code set
                        // here.
                        if(isagin){
                            UiUtils.showToast(AuthUserImgConfirmActivity.this,"认证不通过,即将退出应用!");
                            finish();
                        }else {
                            //认证不通过
                            UiUtils.showToast(AuthUserImgConfirmActivity.this, "认证不通过");
                        }
                    }else if(result==ALRealIdentityResult.AUDIT_NOT){
                        //用户未完成验证
                    }
                }
            });
        }
    }

    /**
     * 设置用户为认证通过
     */
    private void setUserAuth() {
        // Opens its own dialog, since the face check runs after earlier dialogs were closed.
        showProgressDialog();
        // Sends the user id with "Y" to mark the user as authenticated.
        RetrofitManager.getInstance().Apiservice().setUserAuth(SPUtils.getInstance("com.torleria.lantern").getString("userId"),"Y")
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        if(entity.getCode()==200) {
                            // Stores the flag that sync() reads, so later avatar changes need a
                            // new face check.
                            SPUtils.getInstance("com.torleria.lantern").put("isAuth",true);
                            // Code 200 lets the caller see that authentication succeeded before
                            // the screen closes.
                            setResult(200);
                            finish();
                        }else{
                            UiUtils.showToast(AuthUserImgConfirmActivity.this,entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable error) {
                        dismissProgressDialog();
                        UiUtils.showToast(AuthUserImgConfirmActivity.this,error.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }


    /**
     * 设置用户头像
     */
    private void setUserImg(String imgKey) {
        // The parameter imgKey shadows the field; it is the key from the upload or the one passed
        // through face().
        RetrofitManager.getInstance().Apiservice().setUserImg(imgKey, SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        if(entity.getCode()==200) {
                            SPUtils.getInstance("com.torleria.lantern").put("is_first_regist", true);
                            // Caches the full avatar URL so initViews shows it next time.
                            SPUtils.getInstance("com.torleria.lantern").put("user_img", SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey);

                            // Shows the local picked file when there is one, otherwise loads the
                            // uploaded image by URL.
                            if(userimg!=null&&!userimg.isEmpty()){
                                iv_user_img.setImageResource(userimg);
                            }else {
                                iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey);
                            }
                        }else{
                            UiUtils.showToast(AuthUserImgConfirmActivity.this,entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable error) {
                        dismissProgressDialog();
                        UiUtils.showToast(AuthUserImgConfirmActivity.this,error.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    @Override
    protected void setResult() {
        // When isagin is true, confirming ends every tracked activity, kills the process and
        // exits; cancelling leaves the screen open.
        if (isagin) {
            DialogFactory.showAlertDialog(AuthUserImgConfirmActivity.this, null,
                    "将要退出灯笼应用，确定吗？", "确定",
                    null, (dialog, which) -> {
                        setResult(200);
                        ActivityManager.getInstance().finishAllActivity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }, null);
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same rule as setResult(): confirm and exit the app when isagin is
        // true, otherwise just finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isagin) {
                DialogFactory.showAlertDialog(AuthUserImgConfirmActivity.this,null,
                        "将要退出灯笼应用，确定吗？","确定",
                        null,(dialog, which) -> {
                            setResult(200);
                            ActivityManager.getInstance().finishAllActivity();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        },null);
            } else {
                finish();
            }
            // super.onKeyDown is skipped for back, so the default back handling is not started.
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
