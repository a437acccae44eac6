/*
 * Lets a user fill in or edit a profile: avatar, nickname, cities, birth date, job, two
 * multi-choice lists, WeChat id and visibility, height, weight and a short text. The injected
 * isUpdate picks the mode. First-time mode sends every field in one call, while update mode first
 * loads the current profile into data and later sends only the fields that differ from it. Tapping
 * complete starts a chain: permission check, a one-shot location fix, checkInfo, face verification
 * when needed, then completeUeserInfoAction. The avatar is handled on its own path, from picker to
 * upload to content check, which sets imgKey and isUpdateUserImg for that chain to read later.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.ScanEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.general.DatingShowDialogFragment;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.ExpectFrendDialogFragment;
import com.garleno.wight.RemoteCircleImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picker_view.builder.TimePickerBuilder;
import ygg.supper.picker_view.listener.OnTimeSelectChangeListener;
import ygg.supper.picker_view.listener.OnTimeSelectListener;
import ygg.supper.picker_view.view.TimePickerView;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * The router resolves this path to the activity. The injector writes userIcon, username and
 * isUpdate directly from another class, so those fields must not become private.
 */
@Route(path = "/app/module/user/completeUserInfoActivity")
public class CompleteUserInfoActivity extends BaseTitleActivity {
    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;
    @BindView(R.id.et_user_nick)
    EditText et_user_nick;
    @BindView(R.id.tv_resident_city)
    TextView tv_resident_city;
    @BindView(R.id.tv_date_birth)
    TextView tv_date_birth;
    @BindView(R.id.tv_current_job)
    TextView tv_current_job;
    @BindView(R.id.tv_dating_show)
    TextView tv_dating_show;
    @BindView(R.id.tv_expect_frend)
    TextView tv_expect_frend;
    @BindView(R.id.et_wechat)
    EditText et_wechat;
    @BindView(R.id.tv_complete)
    TextView tv_complete;
    @BindView(R.id.st_wechat)
    Switch st_wechat;
    @BindView(R.id.tv_height)
    TextView tv_height;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.et_briefly)
    EditText et_briefly;
    @BindView(R.id.tv_update_number)
    TextView tv_update_number;
    @BindView(R.id.tv_update_number_one)
    TextView tv_update_number_one;
    @BindView(R.id.tv_id)
    TextView tv_id;

    /**
     * In first-time mode a non-empty value is shown as the avatar and becomes the starting imgKey,
     * which meets checkInfo's avatar requirement without an upload.
     */
    String userIcon;
    String username;
    /**
     * False unless the intent carries a true "isUpdate" extra. It selects update mode in
     * initViews, checkInfo, the location callback, completeUeserInfoAction and both exit paths.
     */
    boolean isUpdate;
    /**
     * Built by initQnConfig during initViews and reused by every avatar upload started from the
     * image picker.
     */
    UploadManager uploadManager;
    //七牛回写 图片路径
    String imgKey;
    /**
     * imgKey holds the storage key, not a URL; the full address is always built as qnUpHost +
     * imgKey. isUpdateUserImg turns true only after an avatar uploaded on this screen passes the
     * content check, and it decides both whether face verification runs and whether userIcon is
     * sent in update mode.
     */
    boolean isUpdateUserImg = false;
    /**
     * Built in initTimePicker and shown by the birth-date click. Its selection handler writes
     * tv_date_birth only for ages of 18 or more.
     */
    private TimePickerView pvCustomLunar;
    /**
     * lng, lat and city stay null until the location listener gets a fix with error code 0. They
     * then hold the decimal strings and city name that every later submission reads.
     */
    private String lng;
    private String lat;
    private String city;
    private List<String> jobs;
    /**
     * Server copy of the profile, set only by a code-200 response in getUserInfo. In update mode
     * it is the baseline for change detection, and while it is null completeUeserInfoAction sends
     * nothing.
     */
    UserInfoEntity data;

    @Override
    protected void setTitleLayout() {
        title_name.setText(getResources().getString(R.string.complete_user_info_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_user_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Shows the userId kept in the preference store; the same value is sent as "userId" on
        // submit.
        tv_id.setText(SPUtils.getInstance("com.torleria.lantern").getString("userId"));
        // Update mode fills the views only when the asynchronous getUserInfo response arrives, so
        // the fields stay blank until then.
        if (isUpdate) {
            getUserInfo();
            tv_update_number.setVisibility(View.VISIBLE);
            tv_update_number_one.setVisibility(View.VISIBLE);
        } else {
            if (userIcon != null && !userIcon.isEmpty()) {
                // The passed-in icon is kept as the key and sent unchanged in the first-time
                // request unless a new upload passes the content check.
                imgKey = userIcon;
                iv_user_img.setImageResource(userIcon);
            } else {
                iv_user_img.setImageResource(R.mipmap.ic_avatar01);
            }
            if (username != null && !username.isEmpty()) {
                et_user_nick.setText(username);
            }
            tv_update_number.setVisibility(View.GONE);
            tv_update_number_one.setVisibility(View.GONE);
        }
        // The upload manager and time picker must exist before the avatar or birth-date clicks use
        // them, so both are created here for either mode.
        initQnConfig();
        initTimePicker();
    }


    @OnClick({R.id.iv_user_img, R.id.tv_resident_city, R.id.tv_date_birth, R.id.tv_current_job, R.id.tv_dating_show, R.id.tv_expect_frend, R.id.tv_height, R.id.tv_weight, R.id.tv_complete})
    public void onClick(View v) {
        // Request codes used here (300 city, 400 job, 99 height, 100 weight) must match the checks
        // in onActivityResult.
        switch (v.getId()) {
            case R.id.iv_user_img:
                UiUtils.hideSoftInput(CompleteUserInfoActivity.this, v);
                initPersimiss();
                break;
            case R.id.tv_date_birth:
                UiUtils.hideSoftInput(CompleteUserInfoActivity.this, v);
                pvCustomLunar.show(v);
                break;
            case R.id.tv_complete:
                // Nothing is validated or sent here; submission waits for permissions and a
                // location fix.
                checkLocation();
                break;
            case R.id.tv_resident_city:
                UiUtils.hideSoftInput(CompleteUserInfoActivity.this, v);
                ARouter.getInstance().build("/app/module/user/residentCityActivity")
                        .navigation(CompleteUserInfoActivity.this, 300);
                break;
            case R.id.tv_current_job:
                UiUtils.hideSoftInput(CompleteUserInfoActivity.this, v);
                ARouter.getInstance().build("/app/module/user/currentJobActivity")
                        .navigation(CompleteUserInfoActivity.this, 400);
                break;
            case R.id.tv_dating_show:
                UiUtils.hideSoftInput(CompleteUserInfoActivity.this, v);
                DatingShowDialogFragment fragment = new DatingShowDialogFragment();
                // The current text is passed as the "data" argument so the dialog can start from
                // the earlier choice. With empty text no arguments are set.
                if (tv_dating_show.getText().toString().trim() != null && !tv_dating_show.getText().toString().trim().isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", tv_dating_show.getText().toString().trim());
                    fragment.setArguments(bundle);
                }
                // The selector is attached right after showNow, so the dialog is already showing
                // when its callback is registered.
                fragment.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                fragment.setSelector(new DatingShowDialogFragment.completed() {
                    @Override
                    public void completed(List<String> data) {
                        if (data != null && data.size() > 0) {
                            StringBuilder item = new StringBuilder();
                            for (String d : data) {
                                item.append(d).append("/");
                            }
                            // Joins the chosen items with "/" and drops the final slash, e.g.
                            // ["a","b"] becomes "a/b/" and then "a/b". An empty or null list
                            // leaves the old text unchanged.
                            tv_dating_show.setText(item.toString().substring(0, item.toString().length() - 1));
                        }
                    }
                });
                break;
            case R.id.tv_expect_frend:
                UiUtils.hideSoftInput(CompleteUserInfoActivity.this, v);
                ExpectFrendDialogFragment fragment1 = new ExpectFrendDialogFragment();
                if (tv_expect_frend.getText().toString().trim() != null && !tv_expect_frend.getText().toString().trim().isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", tv_expect_frend.getText().toString().trim());
                    fragment1.setArguments(bundle);
                }
                fragment1.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                fragment1.setSelector(new ExpectFrendDialogFragment.completed() {
                    @Override
                    public void completed(List<String> data) {
                        if (data != null && data.size() > 0) {
                            StringBuilder item = new StringBuilder();
                            for (String d : data) {
                                item.append(d).append("/");
                            }
                            // Same join as for the dating-show list, e.g. ["x"] becomes "x/" and
                            // then "x".
                            tv_expect_frend.setText(item.toString().substring(0, item.toString().length() - 1));
                        }
                    }
                });
                break;
            case R.id.tv_height:
                // Height and weight open the same screen with different type extras. Their values
                // come back with resultCode 101 and get "CM" or "KG" added in onActivityResult.
                ARouter.getInstance().build("/app/module/user/settingHeightOrWeightActivity")
                        .withString("settingHeightOrWeightYype", "身高")
                        .navigation(CompleteUserInfoActivity.this, 99);
                break;
            case R.id.tv_weight:
                ARouter.getInstance().build("/app/module/user/settingHeightOrWeightActivity")
                        .withString("settingHeightOrWeightYype", "体重")
                        .navigation(CompleteUserInfoActivity.this, 100);
                break;
        }

    }

    /**
     * From API 19 the system location mode decides, and a missing setting counts as disabled.
     * Older releases count location as enabled when the allowed-providers list is not empty.
     */
    private boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= 19) {
            //开启gps或网络定位的开关
            try {
                int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private void checkLocation() {
        // requestEachCombined reports one merged result for the four permissions. It is granted
        // only when all are granted, and it carries a rationale flag when at least one denial can
        // still be asked again. Any other denial leads to the system settings prompt.
        new RxPermissions(CompleteUserInfoActivity.this)
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.READ_PHONE_STATE).
                subscribe(permission -> {
                    if (permission.granted) {
                        if (!isLocationEnabled()) {
                            // With location services off, the settings screen opens and nothing
                            // else happens. onActivityResult does nothing for code 101, so the
                            // user has to tap complete again after returning.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
                            UiUtils.showToast(CompleteUserInfoActivity.this, "为保证更好的用户体验，请打开定位服务");
                        } else {
                            startLocaton();
                        }

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showLocationPermissionDialog();
                    } else {
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_tip));
                    }
                });
    }

    /**
     * Rationale dialog for the location and phone-state permissions. Confirming calls
     * checkLocation again, which requests the permissions again; cancelling only closes it.
     */
    private void showLocationPermissionDialog() {
        DialogFactory.showAlertDialog(CompleteUserInfoActivity.this,
                getResources().getString(R.string.tip_permission_location_) + "/" +
                        getResources().getString(R.string.tip_permission_read_phone_status_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkLocation();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void startLocaton() {
        // A client left from an earlier tap is stopped and destroyed first, so repeated taps keep
        // only one active client.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(CompleteUserInfoActivity.this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // Address output is requested so amapLocation.getCity() is filled for the city field.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix per start, so the listener runs the submit chain at most once per tap.
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //声明定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result or a non-zero error code ends the chain with no message, so nothing is
            // submitted.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    lat = String.valueOf(amapLocation.getLatitude());
                    lng = String.valueOf(amapLocation.getLongitude());
                    city = amapLocation.getCity();
                    // checkInfo shows its own toast and stops the chain at the first missing
                    // field.
                    if (checkInfo()) {
                        // Face verification runs only when all three hold: update mode, the stored
                        // "isAuth" flag is true, and a new avatar passed the content check on this
                        // screen. Otherwise the profile is sent directly.
                        if (isUpdate && SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false) && isUpdateUserImg) {
                            getFaceToken();
                        } else {
                            completeUeserInfoAction();
                        }
                    }
                }
            }
        }
    };

    private void getFaceToken() {
        // Sends a millisecond timestamp and the full avatar URL, built as qnUpHost + imgKey. The
        // progress dialog opened here is closed by OnCompleted or OnFail.
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().getFaceToken(String.valueOf(System.currentTimeMillis()), SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<Object>>() {
                    @Override
                    public void OnSuccess(BaseEntity<Object> data) {
                        if (data.getCode() == 200) {
                            try {
                                // getData() is typed Object, so it is serialized to JSON text and
                                // parsed again to read "verifyToken". A parse error is only logged
                                // and stops the chain.
                                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(data.getData()));
                                face(jsonObject.getString("verifyToken"));
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                            }

                        } else {
                            // A non-200 code shows the server message and ends the chain.
                            UiUtils.showToast(CompleteUserInfoActivity.this, data.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(CompleteUserInfoActivity.this, e.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        // The subscription is registered with SubscriptionManager along with the
                        // lifecycle binding above.
                        SubscriptionManager.getInstance().add(d);
                    }
                });

    }

    private void face(String verifyToken) {
        // A null or empty token does nothing. AUDIT_PASS goes on to submission, AUDIT_FAIL shows a
        // toast, and AUDIT_NOT takes no action.
        if (verifyToken != null && !verifyToken.isEmpty()) {
            CloudRealIdentityTrigger.startVerifyByNative(CompleteUserInfoActivity.this, verifyToken, new ALRealIdentityCallback() {
                @Override
                public void onAuditResult(ALRealIdentityResult alRealIdentityResult, String reason) {
                    if (alRealIdentityResult == ALRealIdentityResult.AUDIT_PASS) {
                        //认证通过
                        completeUeserInfoAction();
                    } else if (alRealIdentityResult == ALRealIdentityResult.AUDIT_FAIL) {
                        //认证不通过
                        UiUtils.showToast(CompleteUserInfoActivity.this, "认证不通过");
                    } else if (alRealIdentityResult == ALRealIdentityResult.AUDIT_NOT) {
                    }
                }
            });
        }
    }

    private void completeUeserInfoAction() {
        // Update mode sends a map of changed fields only; the else branch sends every field in one
        // fixed-order call.
        if (isUpdate) {
            if (data != null) {
                // Each field becomes null when its trimmed text equals the value in data, and null
                // fields are left out of the request. E.g. nickname "Ann" against server "Ann"
                // gives null, while "Anna" gives "Anna".
                String userName = et_user_nick.getText().toString().trim().equals(data.getUserName()) ? null : et_user_nick.getText().toString().trim();
                String birthday = tv_date_birth.getText().toString().trim().equals(data.getBirthday()) ? null : tv_date_birth.getText().toString().trim();
                String profession = tv_current_job.getText().toString().trim().equals(data.getProfession()) ? null : tv_current_job.getText().toString().trim();
                String socialContact = tv_dating_show.getText().toString().trim().equals(data.getSocialContact()) ? null : tv_dating_show.getText().toString().trim();
                String expectedPerson = tv_expect_frend.getText().toString().trim().equals(data.getExpectedPerson()) ? null : tv_expect_frend.getText().toString().trim();
                String weChat = et_wechat.getText().toString().trim().equals(data.getWeChat()) ? null : et_wechat.getText().toString().trim();
                // A checked switch maps to 0 and an unchecked one to 1, matching getUserInfo where
                // status 1 unchecks it. -1 marks no change. E.g. checked with server status 0
                // gives -1; unchecked with server status 0 gives 1.
                int weChatStatus = (st_wechat.isChecked() ? 0 : 1) == data.getWeChatStatus() ? -1 : (st_wechat.isChecked() ? 0 : 1);
                // The display adds "CM", so it is stripped before comparing, e.g. "170CM" becomes
                // "170" and is compared with data.getHeight(). Empty text gives null, so a blank
                // height is never sent. Weight below follows the same rule with "KG".
                String height = tv_height.getText().toString().trim() != null && !tv_height.getText().toString().trim().isEmpty() && !tv_height.getText().toString().trim().replace("CM", "").equals(data.getHeight()) ? tv_height.getText().toString().trim().replace("CM", "") : null;
                String weight = tv_weight.getText().toString().trim() != null && !tv_weight.getText().toString().trim().isEmpty() && !tv_weight.getText().toString().trim().replace("KG", "").equals(data.getWeight()) ? tv_weight.getText().toString().trim().replace("KG", "") : null;
                String briefly = et_briefly.getText().toString().trim().equals(data.getBriefly()) ? null : et_briefly.getText().toString().trim();
                String resideCity = tv_resident_city.getText().toString().trim().equals(data.getResideCity()) ? null : tv_resident_city.getText().toString().trim();
                // When nothing differs and no new avatar passed the check, the method returns with
                // no request and no message.
                if (userName == null && birthday == null && profession == null && socialContact == null && expectedPerson == null && weChat == null && weChatStatus == -1 && height == null && weight == null && briefly == null && resideCity == null && isUpdateUserImg == false) {
                    return;
                }
                // The request goes out only when SystemUtils.isConnectedAndToast returns true.
                if (SystemUtils.isConnectedAndToast(CompleteUserInfoActivity.this)) {
                    showProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    // userIcon is sent as the bare storage key, and only when isUpdateUserImg is
                    // set.
                    if (isUpdateUserImg) {
                        params.put("userIcon", imgKey);
                    }
                    if (userName != null) {
                        params.put("userName", userName);
                    }
                    if (birthday != null) {
                        params.put("birthday", birthday);
                    }
                    if (profession != null) {
                        params.put("profession", profession);
                    }
                    if (socialContact != null) {
                        params.put("socialContact", socialContact);
                    }
                    if (expectedPerson != null) {
                        params.put("expectedPerson", expectedPerson);
                    }
                    if (weChat != null) {
                        params.put("weChat", weChat);
                    }
                    if (weChatStatus != -1) {
                        params.put("weChatStatus", String.valueOf(weChatStatus));
                    }
                    if (height != null) {
                        params.put("height", height);
                    }
                    if (weight != null) {
                        params.put("weight", weight);
                    }
                    if (briefly != null) {
                        params.put("briefly", briefly);
                    }
                    // Location values are sent only when a fix produced them and they differ from
                    // the stored profile. The city comparison uses the located city, not the
                    // resident-city field.
                    if (lng != null && !lng.isEmpty() && !lng.equals(data.getLng())) {
                        params.put("lng", lng);
                    }
                    if (lat != null && !lat.isEmpty() && !lat.equals(data.getLat())) {
                        params.put("lat", lat);
                    }
                    if (city != null && !city.isEmpty() && !city.equals(data.getCity())) {
                        params.put("city", city);
                    }
                    if (resideCity != null) {
                        params.put("resideCity", resideCity);
                    }
                    // userId is added whatever else changed, so it is the only key that every
                    // update request carries.
                    params.put("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                    RetrofitManager.getInstance().Apiservice().completeUeserInfo1(params)
                            .subscribeOn(Schedulers.newThread())
                            .retryWhen(new RetryWithDelay(1, 15000))
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(this.bindLifecycle())
                            .subscribe(new DefaultObserver<BaseEntity<String>>() {
                                @Override
                                public void OnSuccess(BaseEntity<String> data) {
                                    if (data.getCode() == 200) {
                                        // On code 200 the profile summary is cached in the
                                        // preference store. The longitude goes under the key
                                        // "lan", and the avatar is stored as a full URL (qnUpHost
                                        // + imgKey).
                                        SPUtils.getInstance("com.torleria.lantern").put("username", et_user_nick.getText().toString().trim());
                                        SPUtils.getInstance("com.torleria.lantern").put("is_first_regist", true);
                                        SPUtils.getInstance("com.torleria.lantern").put("city", city);
                                        SPUtils.getInstance("com.torleria.lantern").put("resideCity", tv_resident_city.getText().toString().trim());
                                        SPUtils.getInstance("com.torleria.lantern").put("lan", lng);
                                        SPUtils.getInstance("com.torleria.lantern").put("lat", lat);
                                        SPUtils.getInstance("com.torleria.lantern").put("user_img", SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey);
                                        SPUtils.getInstance("com.torleria.lantern").put("isCompleteUserInfo", true);
                                        // This branch runs only in update mode, so this check is
                                        // false here and the update path just finishes.
                                        if (isUpdate == false) {
                                            ARouter.getInstance().build("/app/module/mainActivity")
                                                    .navigation(CompleteUserInfoActivity.this);
                                            setResult(200);

                                        }
                                        finish();


                                    } else {
                                        // A non-200 code keeps the screen open with the server
                                        // message, and the user can tap complete again.
                                        UiUtils.showToast(CompleteUserInfoActivity.this, data.getMessage());
                                    }

                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(CompleteUserInfoActivity.this, e.message);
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


        } else {
            if (SystemUtils.isConnectedAndToast(CompleteUserInfoActivity.this)) {
                showProgressDialog();
                // Every field is sent, empty ones included. Height and weight lose their unit
                // suffix only when non-empty, and the switch maps checked to 0 and unchecked to 1.
                RetrofitManager.getInstance().Apiservice().completeUeserInfo(imgKey, et_user_nick.getText().toString().trim(),
                        tv_date_birth.getText().toString().trim(), tv_current_job.getText().toString().trim(), tv_dating_show.getText().toString().trim(),
                        tv_expect_frend.getText().toString().trim(), et_wechat.getText().toString().trim(), st_wechat.isChecked() ? 0 : 1,
                        tv_height.getText().toString().trim() != null && !tv_height.getText().toString().trim().isEmpty() ? tv_height.getText().toString().trim().replace("CM", "") : tv_height.getText().toString().trim(),
                        tv_weight.getText().toString().trim() != null && !tv_weight.getText().toString().trim().isEmpty() ? tv_weight.getText().toString().trim().replace("KG", "") : tv_weight.getText().toString().trim(),
                        et_briefly.getText().toString().trim(), lng, lat, city,
                        tv_resident_city.getText().toString().trim(), SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                        .subscribeOn(Schedulers.newThread())
                        .retryWhen(new RetryWithDelay(1, 15000))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(this.bindLifecycle())
                        .subscribe(new DefaultObserver<BaseEntity<String>>() {
                            @Override
                            public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                                if (stringBaseEntity.getCode() == 200) {
                                    SPUtils.getInstance("com.torleria.lantern").put("username", et_user_nick.getText().toString().trim());
                                    SPUtils.getInstance("com.torleria.lantern").put("is_first_regist", true);
                                    SPUtils.getInstance("com.torleria.lantern").put("city", city);
                                    SPUtils.getInstance("com.torleria.lantern").put("resideCity", tv_resident_city.getText().toString().trim());
                                    SPUtils.getInstance("com.torleria.lantern").put("lan", lng);
                                    SPUtils.getInstance("com.torleria.lantern").put("lat", lat);
                                    SPUtils.getInstance("com.torleria.lantern").put("user_img", SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey);
                                    SPUtils.getInstance("com.torleria.lantern").put("isCompleteUserInfo", true);
                                    // First-time success opens the main screen and sets result 200
                                    // before finishing.
                                    if (isUpdate == false) {
                                        ARouter.getInstance().build("/app/module/mainActivity")
                                                .navigation(CompleteUserInfoActivity.this);
                                        setResult(200);

                                    }
                                    finish();


                                } else {
                                    UiUtils.showToast(CompleteUserInfoActivity.this, stringBaseEntity.getMessage());
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                dismissProgressDialog();
                                UiUtils.showToast(CompleteUserInfoActivity.this, e.message);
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

    }


    private boolean checkInfo() {
        // The avatar is required only in first-time mode. In update mode an empty key passes and
        // the checks go on to the nickname.
        if (imgKey == null || imgKey.isEmpty()) {
            if (isUpdate == false) {
                UiUtils.showToast(this, "请上传真人头像");
                return false;
            }
        }
        // Checks run in this order and stop at the first failure, so only one toast shows per
        // attempt.
        if (et_user_nick.getText().toString().trim().isEmpty()) {
            UiUtils.showToast(this, "请输入昵称");
            return false;
        }
        if (tv_resident_city.getText().toString().trim().isEmpty()) {
            UiUtils.showToast(this, "请选择常驻城市");
            return false;
        }
        if (tv_date_birth.getText().toString().trim().isEmpty()) {
            UiUtils.showToast(this, "请选择出生日期");
            return false;
        }
        if (tv_current_job.getText().toString().trim().isEmpty()) {
            UiUtils.showToast(this, "请选择当前职业");
            return false;
        }
        if (tv_dating_show.getText().toString().trim().isEmpty()) {
            UiUtils.showToast(this, "请选择交友节目");
            return false;
        }
        if (tv_expect_frend.getText().toString().trim().isEmpty()) {
            UiUtils.showToast(this, "请选择期望对象");
            return false;
        }
        // The WeChat id is required only when the stored "sex" value equals "女".
        if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女")) {
            if (et_wechat.getText().toString().trim().isEmpty()) {
                UiUtils.showToast(this, "请输入微信号");
                return false;
            }
        }
        return true;
    }

    private void initTimePicker() {
        //时间选择器
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Starts at 18 so that a date getAge throws on is accepted, not rejected.
                int age = 18;
                try {
                    age = getAge(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (age < 18) {
                    UiUtils.showToast(CompleteUserInfoActivity.this, "当前年龄未满18岁哦～");
                } else {
                    // Stored as yyyy-MM-dd, the same text that update mode compares with
                    // data.getBirthday().
                    tv_date_birth.setText(getTime(date));
                }

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(false)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .setDate2(Calendar.getInstance())
                .isAlphaGradient(true)
                .build();
    }

    /**
     * Whole years between now and birthDay. The year difference is reduced by one when this year's
     * birthday is still ahead. E.g. same month, today day 10, birth day 11, year difference 18
     * gives 17; on day 11 it gives 18.
     */
    public int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // An earlier month always subtracts one. The same month subtracts one only while today's
        // day is before the birth day. A later month keeps the full difference.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // A new formatter per call in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initPersimiss() {
        // Storage and camera permissions are merged into one result; a grant opens a single-image
        // gallery with cropping.
        new RxPermissions(CompleteUserInfoActivity.this)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).
                subscribe(permission -> {
                    if (permission.granted) {
                        PictureSelector.create(CompleteUserInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isWithVideoImage(true)
                                .maxSelectNum(1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .isPreviewEggs(false)
                                .isPreviewImage(false)
                                .isEnableCrop(true)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(true)
                                .isGif(false)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // The dialog opened here is closed on upload failure, or
                                        // by sync's OnCompleted or OnFail after a successful
                                        // upload.
                                        showProgressDialog();
                                        String pickedPath = null;
                                        // The path is chosen in this order: cropped file, then
                                        // real path, then raw path.
                                        if (result.get(0).getCutPath() != null && !result.get(0).getCutPath().isEmpty()) {
                                            pickedPath = result.get(0).getCutPath();
                                        } else if (result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty()) {
                                            pickedPath = result.get(0).getRealPath();
                                        } else if (result.get(0).getPath() != null && !result.get(0).getPath().isEmpty()) {
                                            pickedPath = result.get(0).getPath();
                                        }
                                        final String finalPath = pickedPath;
                                        // The upload key is a fixed prefix plus the current
                                        // millisecond time plus ".jpg". The upload token is read
                                        // from the default preference store, while the host used
                                        // later comes from the named store.
                                        uploadManager.put(finalPath, "com.torleria.lantern_" + System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"), new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                                // On success the new key goes to the content
                                                // check, which makes it the avatar and marks it as
                                                // changed only when it passes; sync then closes the
                                                // progress dialog. On failure the dialog is closed,
                                                // the user is told, and the old avatar key stays.
                                                if (info.isOK()) {
                                                    sync(key, finalPath);
                                                    Logger.i("qiniu", "Upload Success");
                                                } else {
                                                    dismissProgressDialog();
                                                    UiUtils.showToast(CompleteUserInfoActivity.this, "图片上传失败，请重试");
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
                        showPermissionCheckDialog();
                    } else {
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * Sends the full image URL for a content check. Only the suggestion "pass" makes the key the
     * avatar and shows the local file as its preview; any other result only warns.
     */
    final void sync(String key, String pickedPath) {
        RetrofitManager.getInstance().Apiservice().sync(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + key)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<ScanEntity> data) {
                        if (data.getCode() == 200) {
                            // A "pass" result sets isUpdateUserImg and imgKey together, so
                            // submission and face verification see the new key. Any other result
                            // leaves the previous key and flag unchanged.
                            if (data.getData().getSuggestion().equals("pass")) {
                                isUpdateUserImg = true;
                                imgKey = key;
                                iv_user_img.setImageUri(pickedPath);
                            } else {
                                UiUtils.showToast(CompleteUserInfoActivity.this, "您选择的头像涉嫌违规，请重新选择");
                            }
                        } else {
                            UiUtils.showToast(CompleteUserInfoActivity.this, data.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        // Network failures close the dialog and keep the previous avatar key.
                        dismissProgressDialog();
                        UiUtils.showToast(CompleteUserInfoActivity.this, e.message);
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


    /**
     * Shown when the permission cannot be asked for again. The positive button opens the app's
     * settings page and the negative label is empty. The extra toast appears every time the dialog
     * is shown.
     */
    private void openSettingSystemPermission(String message) {
        DialogFactory.showAlertDialog(CompleteUserInfoActivity.this, message,
                getResources().getString(R.string.tip_permission_open), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(CompleteUserInfoActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UiUtils.showToast(CompleteUserInfoActivity.this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Rationale dialog for the camera and storage permissions. Confirming runs initPersimiss
     * again.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(CompleteUserInfoActivity.this,
                getResources().getString(R.string.tip_permission_camera_) + "/" +
                        getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initPersimiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    //七牛云配置+初始化
    private void initQnConfig() {
        //构建个性化的Configuration
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone2)        // 设置区域
                .build();
        // Created on each initViews call; the image picker's upload callback depends on it.
        uploadManager = new UploadManager(config, 3);
    }

    @Override
    protected void setResult() {
        if (isUpdate == false) {
            DialogFactory.showAlertDialog(this,
                    null,
                    "不继续完善用户将退出应用，确定吗？",
                    "确定",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity")
                                    .navigation(CompleteUserInfoActivity.this);
                        }
                    },
                    null);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is fully handled here without calling super, so the default back handling
        // in super.onKeyDown does not run. It mirrors setResult above.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdate == false) {
                DialogFactory.showAlertDialog(this,
                        null,
                        "不继续完善用户将退出应用，确定吗？",
                        "确定",
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SPUtils.getInstance().clear();
                                ARouter.getInstance().build("/app/module/user/loginActivity")
                                        .navigation(CompleteUserInfoActivity.this);
                            }
                        },
                        null);
            } else {
                finish();
            }

            return false;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Height and weight return with resultCode 101 and a "value" extra, shown with "CM" or
        // "KG" appended. The diff code strips these suffixes again.
        if (resultCode == 101) {
            if (requestCode == 99) {
                tv_height.setText(data.getStringExtra("value") + "CM");
            } else if (requestCode == 100) {
                tv_weight.setText(data.getStringExtra("value") + "KG");
            }
        }
        if (requestCode == 300 && resultCode == 200) {
            if (data != null && data.getStringExtra("data") != null && !data.getStringExtra("data").isEmpty()) {
                // The last character of the returned city text is dropped, so a 4-character value
                // shows its first 3 characters. Null or empty results leave the field unchanged.
                tv_resident_city.setText(data.getStringExtra("data").substring(0, data.getStringExtra("data").length() - 1));
            }

        }
        if (requestCode == 400 && resultCode == 200) {
            if (data != null && data.getStringExtra("data") != null && !data.getStringExtra("data").isEmpty()) {
                tv_current_job.setText(data.getStringExtra("data"));
            }
        }
    }

    /**
     * Loads the profile for the stored userId, keeps it in data as the diff baseline and copies it
     * into the views.
     */
    private void getUserInfo() {
        if (SystemUtils.isConnectedAndToast(CompleteUserInfoActivity.this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<UserInfoEntity> data) {
                            if (data.getCode() == 200) {
                                CompleteUserInfoActivity.this.data = data.getData();
                                // The second quota line is hidden when sex is "男" and shown with
                                // nameCount otherwise, including when sex is missing.
                                if (data.getData().getSex() != null && !data.getData().getSex().isEmpty() && data.getData().getSex().equals("男")) {
                                    tv_update_number_one.setVisibility(View.GONE);
                                } else {
                                    tv_update_number_one.setVisibility(View.VISIBLE);
                                    tv_update_number_one.setText("本月可改次数" + data.getData().getNameCount());
                                }

                                tv_update_number.setText("本月可改次数" + data.getData().getInfoCount());
                                // The view gets the full URL, while imgKey below keeps only the
                                // key part.
                                iv_user_img.setImageUri(data.getData().getUserIcon());
                                et_user_nick.setText(data.getData().getUserName());
                                tv_resident_city.setText(data.getData().getResideCity());
                                tv_date_birth.setText(data.getData().getBirthday());
                                tv_current_job.setText(data.getData().getProfession());
                                tv_dating_show.setText(data.getData().getSocialContact());
                                tv_expect_frend.setText(data.getData().getExpectedPerson());
                                et_wechat.setText(data.getData().getWeChat());
                                if (data.getData().getUserIcon() != null) {
                                    // Removes the host prefix from the URL, e.g. qnUpHost +
                                    // "k.jpg" becomes "k.jpg", so later submissions and the
                                    // face-token URL rebuild it the same way.
                                    imgKey = data.getData().getUserIcon().replace(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost"), "");
                                }
                                // Status 1 unchecks the switch and any other value checks it, the
                                // inverse of the 0/1 mapping used on submit.
                                if (data.getData().getWeChatStatus() == 1) {
                                    st_wechat.setChecked(false);
                                } else {
                                    st_wechat.setChecked(true);
                                }
                                // Units are added only to non-empty values, so a missing height or
                                // weight stays blank and the diff code treats it as unchanged.
                                if (data.getData().getHeight() != null && !data.getData().getHeight().isEmpty()) {
                                    tv_height.setText(data.getData().getHeight() + "CM");
                                }
                                if (data.getData().getWeight() != null && !data.getData().getWeight().isEmpty()) {
                                    tv_weight.setText(data.getData().getWeight() + "KG");
                                }
                                if (data.getData().getBriefly() != null && !data.getData().getBriefly().isEmpty()) {
                                    et_briefly.setText(data.getData().getBriefly());
                                }

                            } else {
                                UiUtils.showToast(CompleteUserInfoActivity.this, data.getMessage());
                            }

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(CompleteUserInfoActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {

                        }
                    });
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mAMapLocationListener) {
            mAMapLocationListener = null;
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }
}
