/*
 * Lets the user compose and publish an activity post: a category tile, up to six photos, a city
 * taken from a one-shot AMap location fix, a date, a time slot and the wanted companions.
 * Submitting checks the filled fields and then the sex, real-person auth, daily count and VIP
 * values kept in preferences, and may show a pay prompt. It then asks for location permission and
 * takes a fresh fix. With isGetLocation false, the location callback uploads each photo to Qiniu
 * and sends each uploaded URL to a scan endpoint. Only when every scan says pass does it post the
 * activity; with no photos it posts at once. A post failure with code -1 opens a recharge chain
 * (price list, amount dialog, pay dialog) that ends in Alipay, WeChat Pay or an in-app balance
 * transfer.
 */
package com.garleno.moudle.square;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.ArgEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.PayResult;
import com.garleno.bean.RechargeProceListEntity;
import com.garleno.bean.ScanEntity;
import com.garleno.bean.UpdateImageEntity;
import com.garleno.bean.WeixinPayEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.ExpectFrendDialogFragment;
import com.garleno.moudle.general.PayDialog;
import com.garleno.moudle.general.RechargeDialog;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

import ygg.supper.YggApplication;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picker_view.builder.OptionsPickerBuilder;
import ygg.supper.picker_view.builder.TimePickerBuilder;
import ygg.supper.picker_view.listener.OnOptionsSelectListener;
import ygg.supper.picker_view.listener.OnTimeSelectChangeListener;
import ygg.supper.picker_view.listener.OnTimeSelectListener;
import ygg.supper.picker_view.view.OptionsPickerView;
import ygg.supper.picker_view.view.TimePickerView;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.CollectionUtils;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Registered with ARouter under this path, so it is opened with ARouter.build and this string
 * rather than by class; renaming the path changes how callers must reach it.
 */
@Route(path = "/app/module/square/plushActivitsActivity")
public class PlushActivitsActivity extends BaseTitleActivity {


    /**
     * The three bound lists are aligned by index: entry j of the frames, images and labels forms
     * category tile j, and that same index is stored in seletor and mapped to a type in
     * getEventType.
     */
    @BindViews({R.id.fy_1, R.id.fy_2, R.id.fy_3, R.id.fy_4, R.id.fy_5, R.id.fy_6, R.id.fy_7, R.id.fy_8}) List<FrameLayout> frameLayouts;
    /**
     * Only the image of the selected tile is VISIBLE; setImageView relies on that visibility to
     * find the tile it must reset.
     */
    @BindViews({R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8}) List<ImageView> imageViews;
    @BindViews({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8}) List<TextView> textViews;
    /**
     * Index 0..7 of the chosen category tile, set by onClick and read only by getEventType when
     * posting; the default 0 maps to "HEALTH", so a post sent without touching a tile is sent as
     * that type.
     */
    int seletor = 0;
    /**
     * Picker results kept in the same order as mAttachList, so a delete at position p removes the
     * same photo from both, and the preview in AttachAdapter opens the matching LocalMedia.
     */
    List<LocalMedia> localMedia =  new ArrayList<>()      ;
    @Override
    protected void setTitleLayout() {
        title_name.setText("发布活动");
    }


    @BindView(R.id.ly_date)
    LinearLayout ly_date;
    @BindView(R.id.ly_city)
    LinearLayout ly_city;
    @BindView(R.id.ly_time_quantum)
    LinearLayout ly_time_quantum;
    @BindView(R.id.ly_expect_frend)
    LinearLayout ly_expect_frend;

    @BindView(R.id.tv_expect_frend)
    TextView tv_expect_frend;
    @BindView(R.id.tv_time_quantum)
    TextView tv_time_quantum;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_img_number)
    TextView tv_img_number;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.ry_img_content)
    RecyclerView ry_img_content;
    @BindView(R.id.switch_prohibit_comments)
    Switch switch_prohibit_comments;
    @BindView(R.id.switch_gay_hidden)
    Switch switch_gay_hidden;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * Date picker built once in initTimePicker and shown from the ly_date row; its selection is
     * written to tv_date.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Single-column picker for the time slot, built in initTimeQuantum and shown from the
     * ly_time_quantum row.
     */
    private OptionsPickerView pvCustomOptions;

    /**
     * Options taken from the time_quantum string array; the index the picker reports is used
     * directly as an index into this list.
     */
    private List<String> timeQuantums;

    AttachAdapter mAttachAdapter;
    /**
     * Local file paths of the chosen photos, filled by the camera and gallery callbacks and read
     * by the grid adapter and by updateImag when uploading.
     */
    ArrayList<String> mAttachList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plush_activits;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The two requests run in the background while the screen builds; activityMoney and the
        // balance fields stay at their initial values until they answer.
        getBalance();
        sysMsg();
        // Must run before any submit reaches updateImag, since uploads go through the
        // uploadManager created here.
        initQnConfig();
        initTimePicker();
        initTimeQuantum();
        // The list is created before the adapter is set, because getItemCount and onBindViewHolder
        // read mAttachList.
        mAttachList = new ArrayList<>();
        mAttachAdapter = new AttachAdapter(this);
        // Three columns, matching the item height set in onCreateViewHolder to a third of the
        // screen width.
        ry_img_content.setLayoutManager(new AutoGridLayoutManager(this, 3));
        ry_img_content.setAdapter(mAttachAdapter);

        // Subscribes to submit clicks once; the subscription, not an @OnClick binding, is what
        // starts the publish flow.
        tv_submitClick();

    }

    /**
     * Per-post fee text from the args reply; it stays null until sysMsg succeeds and is inserted
     * into the pay prompt as is.
     */
    String activityMoney;

    /**
     * Fetches the server args, stores the activity fee and writes the fee tip whose wording
     * depends on the stored sex.
     */
    private void sysMsg() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        // Same request shape as the other calls in this class: run on a new thread, retried
        // through RetryWithDelay(1, 15 * 1000), observed on the main thread so the callbacks may
        // touch views, and passed through bindLifecycle().
        RetrofitManager.getInstance().Apiservice().args()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<ArgEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<ArgEntity> o) {
                        if (o.getCode() == 200) {
                            activityMoney = o.getData().getActivityMoney();

                            // Sex defaults to "男" (male) when unset; only "女" (female) gets the
                            // text about five free posts a day after real-person verification, and
                            // every other value gets the members-free text.
                            if (SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("女")) {
                                tv_tip.setText("真人认证后免费5条/天，超过付费" + o.getData().getActivityMoney() + "火种币/条");
                            } else {
                                tv_tip.setText("会员免费，非会员需" + o.getData().getActivityMoney() + "火种币");
                            }
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        // Each disposable is handed to SubscriptionManager, so that manager holds
                        // the request handle.
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }

    @OnClick({R.id.ly_date, R.id.ly_city, R.id.ly_time_quantum, R.id.ly_expect_frend, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8})
    public void onClick(View view) {
        // Tiles 2..8 set seletor to their zero-based index and highlight that tile; tile 1 is
        // handled further down with index 0, so the case order does not matter.
        switch (view.getId()) {
            case R.id.tv_2:
                seletor = 1;
                setImageView(1);
                break;
            case R.id.tv_3:
                seletor = 2;
                setImageView(2);
                break;
            case R.id.tv_4:
                seletor = 3;
                setImageView(3);
                break;
            case R.id.tv_5:
                seletor = 4;
                setImageView(4);
                break;
            case R.id.tv_6:
                seletor = 5;
                setImageView(5);
                break;
            case R.id.tv_7:
                seletor = 6;
                setImageView(6);
                break;
            case R.id.tv_8:
                seletor = 7;
                setImageView(7);
                break;
            case R.id.ly_date:
                // The soft keyboard is hidden before each picker or dialog opens.
                UiUtils.hideSoftInput(this, view);
                pvCustomLunar.show(view);
                break;
            case R.id.ly_city:
                UiUtils.hideSoftInput(this, view);
                // true makes the coming location fix only fill tv_city; the submit path sets it to
                // false so the fix starts the upload instead.
                isGetLocation = true;
                checkLocation();

                break;
            case R.id.ly_time_quantum:
                UiUtils.hideSoftInput(this, view);
                pvCustomOptions.show(view);
                break;
            case R.id.ly_expect_frend:
                UiUtils.hideSoftInput(this, view);
                ExpectFrendDialogFragment selectTimeDialogFragment = new ExpectFrendDialogFragment();
                // The current selection is passed under "data" only when the text is non-empty, so
                // a first open gets no arguments.
                if (tv_expect_frend.getText().toString().trim() != null && !tv_expect_frend.getText().toString().trim().isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", tv_expect_frend.getText().toString().trim());
                    selectTimeDialogFragment.setArguments(bundle);
                }

                // The callback is attached after showNow, so the dialog delivers its result
                // through the selector set on the next line.
                selectTimeDialogFragment.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                selectTimeDialogFragment.setSelector(new ExpectFrendDialogFragment.completed() {
                    @Override
                    public void completed(List<String> selectorTime) {
                        if (selectorTime != null && selectorTime.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (String s : selectorTime) {
                                builder.append(s);
                                builder.append("/");
                            }
                            // Joins the picks with "/" and cuts the trailing slash: ["A", "B"]
                            // gives "A/B/" and then "A/B". An empty or null list leaves the
                            // current text unchanged.
                            tv_expect_frend.setText(builder.toString().substring(0, builder.toString().length() - 1));
                        }
                    }
                });
                break;
            case R.id.tv_1:
                seletor = 0;
                setImageView(0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the date picker; the six booleans in setType turn on year, month and day and turn off
     * hour, minute and second, so only a calendar date is picked.
     */
    private void initTimePicker() {
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is stored as formatted text in tv_date, and that text is what
                // addAction later sends as startDate.
                tv_date.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(false)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setDate1(Calendar.getInstance())
                .build();
    }

    /**
     * Formats with the pattern yyyy-MM-dd: a four-digit year, then a two-digit month and day,
     * joined by hyphens. A new SimpleDateFormat is made on each call.
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Highlights tile i and resets the others. Only tiles whose image is visible are reset, and at
     * most one is visible at a time, so at most one reset happens per click; i must lie in 0..7.
     */
    private void setImageView(int i) {
        for (int j = 0; j < imageViews.size(); j++) {
            if (j == i) {
                imageViews.get(j).setVisibility(View.VISIBLE);
                // The selected frame gets a plain colour, while a reset frame gets the
                // grey-bordered drawable back.
                frameLayouts.get(j).setBackgroundColor(getResources().getColor(R.color.text_fef));
            } else if (imageViews.get(j).getVisibility() == View.VISIBLE) {
                imageViews.get(j).setVisibility(View.GONE);
                frameLayouts.get(j).setBackgroundResource(R.drawable.shape_grey_rect_2_bg_white);
            }
        }
    }


    /**
     * 活动时段选择器
     */
    private void initTimeQuantum() {
        String[] stringArray = getResources().getStringArray(R.array.time_quantum);
        // Copied into an ArrayList because setPicker takes a List.
        timeQuantums = new ArrayList<>(Arrays.asList(stringArray));
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row index of the single column and maps directly into
                // timeQuantums; the other two indexes are unused for a one-column picker.
                String s = timeQuantums.get(options1);
                tv_time_quantum.setText(s.trim());
            }
        })
                .isDialog(false)
                .setOutSideCancelable(false)
                .build();
        pvCustomOptions.setPicker(timeQuantums);
    }

    /**
     * Asks for storage and camera together; requestEachCombined emits one Permission for the whole
     * set. If all are granted, the user chooses camera or gallery. If some can still be asked, a
     * dialog explains and can ask again. Otherwise the user is sent toward the system settings
     * page.
     */
    private void initPersimiss() {
        new RxPermissions(this)
                .requestEachCombined(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(permission -> { // will emit 1 Permission object
                    if (permission.granted) {
                        // The first listener handles the camera choice and the second handles the
                        // gallery choice, in the order showSelecorImgTypeDialog receives them.
                        DialogFactory.showSelecorImgTypeDialog(this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The camera always takes one shot (maxSelectNum 1); the
                                        // add tile only shows while fewer than six photos are
                                        // held, so limit is at least 1 here.
                                        PictureSelector.create(PlushActivitsActivity.this)
                                                .openCamera(PictureMimeType.ofImage())
                                                .loadImageEngine(GlideEngine.createGlideEngine())
                                                .isWithVideoImage(false)
                                                .maxSelectNum(1)
                                                .isPreviewEggs(false)
                                                .isPreviewImage(false)
                                                .isGif(false)
                                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(List<LocalMedia> result) {
                                                        // 结果回调

                                                        localMedia.addAll(result);

                                                        if (result != null && result.size() > 0) {
                                                            // Prefers the real path and falls back to getPath
                                                            // when the real path is null or empty.
                                                            if (result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty()) {
                                                                mAttachList.add(result.get(0).getRealPath());
                                                            } else {
                                                                mAttachList.add(result.get(0).getPath());
                                                            }
                                                            mAttachAdapter.notifyDataSetChanged();
                                                            // limit counts the free slots, and the label shows
                                                            // free slots over six: with 6 free, one shot gives 5
                                                            // and "5/6".
                                                            limit = limit - result.size();
                                                            tv_img_number.setText(limit + "/6");
                                                        }

                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // 取消
                                                    }
                                                });

                                    }
                                }
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Gallery selection is capped at the free slots: with two
                                        // photos held, limit is 4 and at most four more can be
                                        // picked.
                                        PictureSelector.create(PlushActivitsActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .loadImageEngine(GlideEngine.createGlideEngine())
                                                .isWithVideoImage(false)
                                                .maxSelectNum(limit)
                                                .isPreviewEggs(false)
                                                .isPreviewImage(false)
                                                .isCamera(false)
                                                .isGif(false)
                                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(List<LocalMedia> result) {
                                                        // 结果回调
                                                        localMedia.addAll(result);
                                                        if (result != null && result.size() > 0) {
                                                            for (int i = 0; i < result.size(); i++) {
                                                                // Same path choice as the camera branch, applied to
                                                                // each picked item in selection order.
                                                                mAttachList.add((result.get(i).getRealPath() != null && !result.get(i).getRealPath().isEmpty()) ? result.get(i).getRealPath() : result.get(i).getPath());
                                                                mAttachAdapter.notifyDataSetChanged();
                                                            }
                                                            // Example: limit 4 and three picks give 1, shown as
                                                            // "1/6".
                                                            limit = limit - result.size();
                                                            tv_img_number.setText(limit + "/6");
                                                        }


                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // 取消
                                                    }
                                                });

                                    }
                                }
                        );


                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // The user refused without choosing "don't ask again", so an explanation
                        // is shown that can retry the request.
                        showPermissionCheckDialog();
                    } else {
                        // Reached when the permission was permanently refused; the only way
                        // forward is the app's settings page.
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * Title joins the camera and storage permission names with "/"; the positive button dismisses
     * and runs initPersimiss again, which asks the system again.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(this,
                getResources().getString(R.string.tip_permission_camera_)
                        + "/"
                        + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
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


    /**
     * Dialog whose positive button opens the app's settings page through
     * PermissionUtil.GoToSetting; a toast with the general permission tip is shown at the same
     * time. Used both for photo and for location permissions, with the message chosen by the
     * caller.
     */
    private void openSettingSystemPermission(String message) {
        /**
         * 永久禁止了权限 提示解释，并引导用户到设置界面去设置权限
         */
        DialogFactory.showAlertDialog(this,
                message,
                getResources().getString(R.string.tip_permission_open),
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //打开应用程序的详细设置页面
                        PermissionUtil.GoToSetting(PlushActivitsActivity.this);
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }


    /**
     * Free photo slots, out of six. It is decremented by picks, incremented by deletes, and shown
     * as "limit/6" in tv_img_number.
     */
    int limit = 6;

    @SuppressLint("CheckResult")
    private void tv_submitClick() {
        // Uses the RxJava 1 binding from RxBinding: throttleFirst passes only the first tap in
        // each one-second window, so quick double taps start one publish flow.
        RxView.clicks(tv_submit).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {

            @Override
            public void call(Void aVoid) {
                // Set before the checks, so whatever location fix follows from this tap goes to
                // the upload path rather than only filling the city.
                isGetLocation = false;
                // Checks run in the order city, date, time slot, companions; the first empty field
                // gets its toast and nothing else happens.
                if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                    UiUtils.showToast(PlushActivitsActivity.this, "请选择活动地点");
                } else if (TextUtils.isEmpty(tv_date.getText().toString().trim())) {
                    UiUtils.showToast(PlushActivitsActivity.this, "请选择活动日期");
                } else if (TextUtils.isEmpty(tv_time_quantum.getText().toString().trim())) {
                    UiUtils.showToast(PlushActivitsActivity.this, "请选择活动时间段");
                } else if (TextUtils.isEmpty(tv_expect_frend.getText().toString().trim())) {
                    UiUtils.showToast(PlushActivitsActivity.this, "请选择期望对象");
                } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女")) {
                    if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                        showAuthTip();
                    } else if (SPUtils.getInstance("com.torleria.lantern").getInt("actCount", 0) == 0) {
                        showPayTip();
                    } else {
                        checkLocation();
                    }
                } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男")) {
                    if (SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                        showPayTip();
                    } else {
                        checkLocation();
                    }
                }


            }
        });
    }

    /**
     * Prompts for real-person verification and, on confirm, opens the authentication screen with
     * the stored sex and the fixed extras auth "N", isagin false and goddess "N".
     */
    private void showAuthTip() {
        DialogFactory.showAlertDialog(this, null, "请先进行真人认证",
                "真人认证", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ARouter.getInstance().build("/app/module/user/authenticationCenterActivity")
                                .withString("sex", SPUtils.getInstance("com.torleria.lantern").getString("sex"))
                                .withString("auth", "N")
                                .withBoolean("isagin", false)
                                .withString("goddess", "N")
                                .navigation(PlushActivitsActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Shows the fee from activityMoney. Confirming only continues to checkLocation, so no payment
     * call is made here; the publish request is sent, and its -1 failure is what opens the
     * recharge dialogs.
     */
    private void showPayTip() {
        DialogFactory.showAlertDialog(this, null, "本次发布需支付" + activityMoney + "火种币",
                "确定支付", "我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkLocation();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Upload settings for Qiniu: HTTPS, a 10 connect timeout and a 60 response timeout in the
     * SDK's units, no resumable-upload recorder, and a fixed upload zone.
     */
    private void initQnConfig() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // 分片上传记录器
                .zone(FixedZone.zone2)        // 上传区域
                .build();
        uploadManager = new UploadManager(config, 6);
    }

    /**
     * Created in initQnConfig and used by updateImag for every photo upload.
     */
    private UploadManager uploadManager;

    /**
     * Uploads every path in mAttachList with the token stored in preferences. Each key is a fixed
     * prefix, the local path, the current millis and ".jpg". Results arrive one handler call per
     * file; when all have succeeded, sync starts. With no photos the post is sent at once.
     */
    private void updateImag() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }

        showProgressDialog();
        // A new list for each call, captured as tapEntities, so handlers from an earlier submit
        // write into their own list and fail the identity check below.
        updateImageEntities = new ArrayList<>();
        final List<UpdateImageEntity> tapEntities = updateImageEntities;
        if (mAttachList != null && mAttachList.size() > 0) {
            for (int i = 0; i < mAttachList.size(); i++) {
                uploadManager.put(mAttachList.get(i), "com.torleria.lantern_" + mAttachList.get(i) + System.currentTimeMillis() + ".jpg", SPUtils.getInstance("com.torleria.lantern").getString("qnUpToken"), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // The dialog is dismissed after each success; sync shows it again once
                            // all files are in.
                            dismissProgressDialog();
                            UpdateImageEntity updateImageEntity = new UpdateImageEntity();
                            updateImageEntity.setUrl(key);
                            updateImageEntity.setVerifyStatus("PASS");
                            updateImageEntity.setViewType("0");
                            // Entries are added in completion order, so photoList may not follow
                            // the grid order.
                            tapEntities.add(updateImageEntity);

                            // With three photos, the third success makes the size 3 and starts
                            // sync. A failed upload adds nothing, so the size never matches and
                            // the user must submit again, which starts a new list.
                            if (tapEntities == updateImageEntities && tapEntities.size() == mAttachList.size()) {
                                sync();
                            }


                            Logger.i("qiniu", "Upload Success");
                        } else {
                            dismissProgressDialog();
                            UiUtils.showToast(PlushActivitsActivity.this, "图片上传失败，请重试");
                            Logger.i("qiniu", "Upload Fail");
                        }
                        Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
            }
        } else {
            addAction();
        }

    }

    /**
     * Shared by the scan callbacks of one sync run: succes counts "pass" results, and issucces
     * drops to false on the first rejection or error. Both are reset at the start of each run.
     */
    int succes = 0;
    boolean issucces = true;

    /**
     * Sends each uploaded image, as the stored qnUpHost followed by its key, to the sync scan
     * endpoint. The post is sent only after every image has come back with suggestion "pass".
     */
    private void sync() {
        succes = 0;
        issucces = true;
        showProgressDialog();
        for (int i = 0; i < updateImageEntities.size(); i++) {
            // The flag is read before each request, so a failure already delivered stops further
            // requests and closes the dialog.
            if (!issucces) {
                dismissProgressDialog();
                break;
            }
            RetrofitManager.getInstance().Apiservice().
                    sync(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + updateImageEntities.get(i).getUrl())
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ScanEntity> o) {
                            if (o.getCode() == 200) {
                                if (o.getData().getSuggestion().equals("pass")) {
                                    succes++;
                                    // With three images, the third "pass" makes succes 3 and sends
                                    // the post; if one is rejected, succes stays at 2 and no post
                                    // is sent.
                                    if (succes == updateImageEntities.size()) {
                                        addAction();
                                    }
                                } else {
                                    issucces = false;
                                    UiUtils.showToast(PlushActivitsActivity.this, "您发布的图片涉嫌违规，请修改后再发送吧");
                                }
                            } else {
                                issucces = false;
                                UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            issucces = false;
                            dismissProgressDialog();
                            // A -1 error is shown as the image-violation message, and any other
                            // error shows the server's message.
                            if (e.code == -1) {
                                UiUtils.showToast(PlushActivitsActivity.this, "您发布的图片涉嫌违规，请修改后再发送吧");
                            } else {
                                UiUtils.showToast(PlushActivitsActivity.this, e.message);
                            }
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
    }

    /**
     * Builds the publish body from the form, the switches and the latest location fix. address
     * gets the city and site gets the full address from the fix; lat and lng are sent as strings.
     * type is fixed at 1 and eventsStatus at 0.
     */
    private void addAction() {
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("eventsType", getEventType());
        map.put("city", tv_city.getText().toString().trim());
        map.put("startDate", tv_date.getText().toString().trim());
        map.put("timeSlot", tv_time_quantum.getText().toString().trim());
        map.put("expectation", tv_expect_frend.getText().toString().trim());
        // Switches are sent as 1 when on and 0 when off.
        map.put("commentStatus", switch_prohibit_comments.isChecked() ? 1 : 0);
        map.put("hidden", switch_gay_hidden.isChecked() ? 1 : 0);
        map.put("address", city);
        map.put("site", site);
        map.put("lat", lat);
        map.put("lng", lng);

        map.put("type", 1);
        map.put("eventsStatus", 0);
        // photoList is added only when images were uploaded; a post without photos omits the key.
        // The list is serialised with Gson and parsed into a fastjson JSONArray so the map holds
        // an array rather than a string.
        if (updateImageEntities != null && updateImageEntities.size() > 0) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(updateImageEntities);
            JSONArray jsonArray = JSONArray.parseArray(jsonStr);  //转成JSONArray
            map.put("photoList", jsonArray);
        }
        map.put("uid", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
        RetrofitManager.getInstance().Apiservice().
                add(RetrofitManager.convertMapToBody(map)).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> o) {
                        if (o.getCode() == 200) {
                            // A 200 reply closes the screen; any other code leaves the form filled
                            // and shows the server message.
                            finish();
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();

                        // Error code -1 does not show a toast; it opens the recharge flow instead.
                        if (e.code == -1) {
                            getRechargeProce();
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, e.message);
                        }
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
     * Maps the tile index to the category name sent as eventsType; any index outside 0..7 yields
     * an empty string.
     */
    private String getEventType() {
        String eventType = "";
        switch (seletor) {
            case 0:
                eventType = "HEALTH";
                break;
            case 1:
                eventType = "PARTY";
                break;
            case 2:
                eventType = "FINE_FOOD";
                break;
            case 3:
                eventType = "MOVIE";
                break;
            case 4:
                eventType = "GAME";
                break;
            case 5:
                eventType = "TRAVEL";
                break;
            case 6:
                eventType = "SHOPPING";
                break;
            case 7:
                eventType = "CHAT";
                break;
        }
        return eventType;
    }


    /**
     * Inner grid adapter that shows the chosen photos plus one trailing add tile while fewer than
     * six are held. It reads and changes the activity's mAttachList, localMedia and limit
     * directly, and one click listener serves both the image and the delete icon of every item.
     */
    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> implements View.OnClickListener {

        private Context context;

        public AttachAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public AttachHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            RemoteImageView imageView = itemView.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Height is a third of the screen width minus dip2px(30): on a 1080-pixel screen where
            // dip2px(30) gives 90, the height is 360 − 90 = 270.
            int width = context.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(context, 30);
            layoutParams.height = width;
            imageView.setLayoutParams(layoutParams);
            return new AttachHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AttachHolder holder, int position) {


            holder.remoteImageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            holder.remoteImageView.setErrorImageResource(R.drawable.shape_defult_bg);

            // The position just past the last photo is the add tile, with no delete icon.
            if (position == mAttachList.size()) {
                holder.remoteImageView.setImageResource(R.mipmap.add_photo);
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.remoteImageView.setImageUri(mAttachList.get(position));
                holder.delete.setVisibility(View.VISIBLE);
            }

            // The position is stored as a tag because one listener serves every item and reads it
            // back on click.
            holder.remoteImageView.setTag(R.id.position, position);
            holder.remoteImageView.setOnClickListener(this);

            holder.delete.setTag(R.id.position, position);
            holder.delete.setOnClickListener(this);

        }

        @Override
        public int getItemCount() {
            // An empty list shows only the add tile. Otherwise the count is size + 1 capped at 6:
            // three photos give 4 tiles, and six photos give 6, with no add tile.
            return !CollectionUtils.isEmpty(mAttachList) ? Math.min(6, mAttachList.size() + 1) : 1;
        }

        @Override
        public void onClick(View view) {
            final int position = (int) view.getTag(R.id.position);
            switch (view.getId()) {
                case R.id.image_view:
                    // Tapping the add tile runs the permission request that leads to the camera or
                    // gallery.
                    if (position == mAttachList.size()) {
                        initPersimiss();

                    } else {
                        // Preview uses localMedia, which relies on it matching mAttachList
                        // position by position.
                        PictureSelector.create(PlushActivitsActivity.this).externalPicturePreview(position, localMedia, 0);

                    }
                    break;
                case R.id.delete:
                    // The same index is removed from both lists to keep them aligned; one slot is
                    // freed and the label shows one more free slot.
                    mAttachList.remove(position);
                    localMedia.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    ++limit;
                    tv_img_number.setText(limit + "/6");
                    break;

            }
        }

        /**
         * Holds the image view and its delete icon for one grid cell.
         */
        class AttachHolder extends RecyclerView.ViewHolder {
            RemoteImageView remoteImageView;
            ImageView delete;

            public AttachHolder(@NonNull View itemView) {
                super(itemView);
                remoteImageView = itemView.findViewById(R.id.image_view);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }

    /**
     * Balance figures from getBalance, kept as server text: virtual is passed to RechargeDialog as
     * the current balance, and cashMoney is passed to PayDialog as "cash".
     */
    String cashMoney = "0.0";
    String virtual = "0.0";

    /**
     * Loads the recharge price list and shows RechargeDialog. When an amount is chosen, it opens
     * PayDialog, whose result picks the channel: 0 Alipay, 1 WeChat Pay, 2 in-app balance
     * transfer. Unlike the other requests, this one is not passed through bindLifecycle().
     */
    private void getRechargeProce() {
        RetrofitManager.getInstance().Apiservice().getRechargeProce()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseEntity<List<RechargeProceListEntity>>>() {


                    @Override
                    public void OnSuccess(BaseEntity<List<RechargeProceListEntity>> o) {
                        if (o.getCode() == 200) {
                            RechargeDialog selectTimeDialogFragment = new RechargeDialog();

                            Bundle bundle = new Bundle();
                            bundle.putString("balance", virtual);
                            // The list is put into the bundle through a cast to Serializable.
                            bundle.putSerializable("data", (Serializable) o.getData());
                            selectTimeDialogFragment.setArguments(bundle);

                            selectTimeDialogFragment.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                            selectTimeDialogFragment.setSelector(new RechargeDialog.completed() {
                                @Override
                                public void completed(String virMoney, String cash) {

                                    PayDialog payDialogFragment = new PayDialog();
                                    Bundle bundle = new Bundle();
                                    // The keys are filled as written: "balance" receives virMoney
                                    // and "virMoney" receives cash, so PayDialog must read them
                                    // under those keys.
                                    bundle.putString("balance", virMoney);
                                    bundle.putString("virMoney", cash);
                                    bundle.putString("type", "火种币充值");
                                    bundle.putString("cash", cashMoney);
                                    payDialogFragment.setArguments(bundle);
                                    payDialogFragment.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment1");
                                    payDialogFragment.setSelector(new PayDialog.completed() {
                                        @Override
                                        public void completed(String virMoney, String cash, int type) {
                                            // Any other type value does nothing.
                                            if (type == 0) {
                                                rechargeByAlipay(virMoney, cash);
                                            } else if (type == 2) {
                                                payment(virMoney, cash);
                                            } else if (type == 1) {
                                                rechargeByWeixinPay(virMoney, cash);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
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
     * Creates a WeChat Pay order with a time-based trade number and the fixed fields shown. On
     * success it stores wxpay_type 0 in preferences and hands a PayReq to the app's WeChat API.
     * This screen does not refresh the balance after a WeChat payment.
     */
    private void rechargeByWeixinPay(String virMoney, String cash) {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().
                wxpay(newOutTradeNo(), "android", "充值火种币", virMoney, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), "0", cash)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<WeixinPayEntity> o) {
                        if (o.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 0);
                            final PayReq req = new PayReq();
                            req.appId = o.getData().getAppid();
                            req.partnerId = o.getData().getMchId();
                            req.prepayId = o.getData().getPrepayId();
                            // "Sign=WXPay" is the fixed package value the WeChat Pay SDK expects
                            // for app payments; the other fields come from the server's signed
                            // order.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = o.getData().getNonceStr();
                            req.timeStamp = o.getData().getTimestamp();
                            req.sign = o.getData().getSign();
                            YggApplication.getInstance().getWxapi().sendReq(req);
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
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
     * Creates an Alipay order and passes its body to PayTask.payV2. That call blocks until the
     * payment UI returns, so it runs on a new thread, and the result map is posted to mHandler to
     * reach the main thread.
     */
    private void rechargeByAlipay(String virMoney, String cash) {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().
                alipay(newOutTradeNo(), "android", "充值火种币", virMoney, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), "0", cash)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<AlipayEntity> o) {
                        if (o.getCode() == 200) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PlushActivitsActivity.this);
                                    Map<String, String> result = alipay.payV2(o.getData().getBody(), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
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
     * The message code that tags Alipay results sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is bound
     * to the main looper and its handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UiUtils.showToast(PlushActivitsActivity.this, "支付成功");
                        getBalance();
                    } else {
                        // The remaining codes only change the toast: "6001" shows payment not
                        // completed, "8000" shows result being confirmed, and anything else shows
                        // payment failed. Only the success branch refreshes the balance.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            UiUtils.showToast(PlushActivitsActivity.this, "支付未完成" + payResult);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            UiUtils.showToast(PlushActivitsActivity.this, "支付结果确认中" + payResult);
                        } else {
                            // 其他值判断为支付失败
                            UiUtils.showToast(PlushActivitsActivity.this, "支付失败" + payResult);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Pays for the recharge from the in-app balance, then credits it through recharge. balance
     * must be numeric text, because Double.parseDouble throws NumberFormatException otherwise. The
     * amount goes once truncated to a long and once as text with a leading minus: "12.5" gives 12
     * and "-12.5".
     */
    private void payment(String balance, String cash) {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        double parseDouble = Double.parseDouble(balance);
        RetrofitManager.getInstance().Apiservice().
                payment("inside", "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), new Double(parseDouble).longValue(), "-" + balance, "充值火种币")
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> o) {
                        if (o.getCode() == 200) {
                            // The credit step runs only after the debit succeeds, so a failed
                            // debit never credits.
                            recharge(balance, cash);
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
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
     * Credits the recharge and, on success, reloads the balance so cashMoney and virtual reflect
     * it.
     */
    private void recharge(String balance, String friction) {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().
                recharge(SPUtils.getInstance("com.torleria.lantern").getString("userId"), balance, friction, "充值火种币", "android")
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> o) {
                        if (o.getCode() == 200) {
                            getBalance();
                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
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
     * Loads the wallet figures without a progress dialog. It is called at start-up and after a
     * successful Alipay payment or recharge, and it only updates cashMoney and virtual.
     */
    private void getBalance() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        RetrofitManager.getInstance().Apiservice().
                getBalance()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<BalanceEntity>>() {

                    @Override
                    public void OnSuccess(BaseEntity<BalanceEntity> o) {
                        if (o.getCode() == 200) {

                            cashMoney = o.getData().getWithdrawCash();

                            virtual = o.getData().getVirtual();

                        } else {
                            UiUtils.showToast(PlushActivitsActivity.this, o.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(PlushActivitsActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }

    /**
     * A trade number from the current local time to the second, as fourteen digits; two calls
     * within the same second return the same string.
     */
    private String newOutTradeNo() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * true means a location fix only fills the city field; false means the fix continues into the
     * upload and publish. The city row sets it true and the submit button sets it false.
     */
    private boolean isGetLocation = true;

    /**
     * Asks for location and phone-state permissions together. If granted and location services are
     * off, it opens the system location settings with request code 101 and shows a toast; if
     * services are on, it starts a fix. Both the city row and every submit path reach this method.
     */
    private void checkLocation() {
        new RxPermissions(this).requestEachCombined(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> { // will emit 1 Permission object
                    if (permission.granted) {


                        if (!isLocationEnabled()) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
                            UiUtils.showToast(this, "为保证更好的用户体验，请打开定位服务");
                        } else {
                            startLocaton();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showLocationPermissionDialog();
                    } else {
                        openSettingSystemPermission(this.getResources().getString(R.string.tip_permission_tip));
                    }
                });
    }

    /**
     * On API 19 and above, it reads LOCATION_MODE and treats anything but LOCATION_MODE_OFF as on,
     * with a missing setting counted as off. Older versions count location as on when the
     * allowed-providers string is non-empty.
     */
    private boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= 19) {

            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Explains the location and phone-state permissions; the positive button dismisses and calls
     * checkLocation again, which asks again.
     */
    private void showLocationPermissionDialog() {
        DialogFactory.showAlertDialog(this,
                getResources().getString(R.string.tip_permission_location_)
                        + "/"
                        + getResources().getString(R.string.tip_permission_read_phone_status_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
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

    /**
     * The current AMap client, replaced on each startLocaton and stopped in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Stops and destroys any earlier client before making a new one, so one client at a time
     * delivers fixes. It asks for a single high-accuracy fix with address data, delivered to
     * mAMapLocationListener.
     */
    private void startLocaton() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mAMapLocationListener);

        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Handles the single fix: error code 0 means success. Coordinates, city and full address are
     * stored in fields before the city check, and an empty city stops the flow with the
     * weak-signal toast.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {

                    lat = String.valueOf(aMapLocation.getLatitude());
                    lng = String.valueOf(aMapLocation.getLongitude());
                    city = aMapLocation.getCity();
                    site = aMapLocation.getAddress();
                    if (city == null || city.isEmpty()) {
                        UiUtils.showToast(PlushActivitsActivity.this, "GPS信号弱，定位失败");
                        return;
                    }

                    // On the submit path the fix starts the upload, so the post carries
                    // coordinates from this fix and not from the city row; on the city row path
                    // only the label is filled.
                    if (!isGetLocation) {
                        updateImag();
                    } else {

                        tv_city.setText(city);

                    }

                } else {
                    UiUtils.showToast(PlushActivitsActivity.this, "GPS信号弱，定位失败");
                }
            } else {
                UiUtils.showToast(PlushActivitsActivity.this, "GPS信号弱，定位失败");
            }
        }
    };

    /**
     * Filled by each successful fix and read by addAction; they stay null until a fix arrives.
     */
    private String city;
    private String lat;
    private String lng;
    private String site;
    /**
     * Uploaded image records, replaced by each updateImag call, then read by sync to scan them and
     * by addAction to build photoList.
     */
    private List<UpdateImageEntity> updateImageEntities;

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Stops and frees the location client so no fix is delivered after the screen is gone.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

    }
}
