/*
 * Lets a user write a mood post with text, up to six images and two switches, then runs it through
 * a chain of checks before creating it on the server. A throttled submit tap checks the text and
 * the sex, verification, free-count and VIP values in shared preferences. It then asks for
 * location permissions, takes one AMap fix, sends the text for moderation, uploads the images to
 * Qiniu, sends each upload for moderation and finally posts everything with the captured location.
 * Each step starts the next only from its success callback, so the order is fixed and a rejection
 * or error stops the chain. When the final post fails with code -1, a recharge flow opens with
 * Alipay, WeChat Pay or in-app balance payment, fed by the balances that getBalance stores.
 */
package com.garleno.moudle.square;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import com.jakewharton.rxbinding.widget.RxTextView;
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
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ygg.supper.YggApplication;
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
import ygg.supper.utils.CollectionUtils;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * ARouter registers this screen under the shown path, so other screens open it by that route. Its
 * fields hold the state shared by the whole submit chain: picked image paths and media, remaining
 * slots, the post price, the balances and the last location fix.
 */
@Route(path = "/app/module/square/plushMoodActivity")
public class PlushMoodActivity extends BaseTitleActivity {
    @BindView(R.id.ry_img_content)
    RecyclerView ry_img_content;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.switch_gay_hidden)
    Switch switch_gay_hidden;
    @BindView(R.id.switch_prohibit_comments)
    Switch switch_prohibit_comments;
    /**
     * Filled by sysMsg with the price rule that matches the stored sex.
     */
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    /**
     * Live character count of the text field, updated by the subscription in initViews.
     */
    @BindView(R.id.tv_number)
    TextView tv_number;
    /**
     * Shows the remaining image slots as limit followed by "/6".
     */
    @BindView(R.id.tv_img_number)
    TextView tv_img_number;
    AttachAdapter mAttachAdapter;

    /**
     * Local file paths of the picked images in pick order. Index i matches index i of localMedia,
     * and the delete handler relies on this when it removes the same index from both lists.
     */
    ArrayList<String> mAttachList;
    /**
     * Built once in initQnConfig and reused for every upload in updateImag.
     */
    private UploadManager uploadManager;
    /**
     * Recreated on each updateImag call and filled as uploads finish, so it holds the server keys
     * of the current attempt only. sync and addAction both read it.
     */
    private List<UpdateImageEntity> updateImageEntities;

    /**
     * Media items returned by the picker, kept so a tapped tile can be previewed;
     * externalPicturePreview opens at the tapped index in this list.
     */
    List<LocalMedia> localMedia = new ArrayList<>();
    /**
     * Remaining image slots, starting at six. Each pick subtracts the number chosen, each delete
     * adds one, and the gallery picker caps its selection at this value. Example: picking two and
     * then deleting one goes 6 → 4 → 5, shown as "5/6".
     */
    int limit = 6;
    /**
     * Per-post price from the args endpoint, shown in the pay prompt; it is null until sysMsg
     * succeeds.
     */
    String activityMoney;
    /**
     * Withdrawable cash and coin balance, passed to PayDialog and RechargeDialog. Both stay "0.0"
     * until the first getBalance response arrives.
     */
    String cashMoney = "0.0";
    String virtual = "0.0";

    @Override
    protected void setTitleLayout() {
        title_name.setText("发布心情");
    }

    /**
     * Starts three independent setups: the balance fetch, the price fetch and the upload
     * configuration. It then wires the three-column image grid, the submit button and the live
     * character counter.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The balance and price requests run side by side and neither waits on the other; their
        // results only land in fields and the tip text.
        getBalance();
        sysMsg();
        // Has to run before any upload, because updateImag calls uploadManager directly.
        initQnConfig();

        mAttachList = new ArrayList<>();
        mAttachAdapter = new AttachAdapter(this);
        ry_img_content.setLayoutManager(new AutoGridLayoutManager(this, 3));
        ry_img_content.setAdapter(mAttachAdapter);

        tv_submitClick();
        // Counts the raw text, spaces included, so "hi you" shows 6. A null or empty value shows
        // 0.
        RxTextView.textChanges(et_content)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(contactEventTextViewTextChangeEvent -> {
                    if(contactEventTextViewTextChangeEvent!=null && !contactEventTextViewTextChangeEvent.toString().isEmpty()){
                        tv_number.setText(contactEventTextViewTextChangeEvent.toString().length()+"");
                    }else {
                        tv_number.setText("0");
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plush_mood;
    }
    /**
     * Fetches the server arguments and keeps the mood price in activityMoney. The tip wording
     * depends on the stored sex, and a missing value is read as "男", so the member wording is the
     * fallback.
     */
    private void sysMsg() {
        if (SystemUtils.isConnectedAndToast(this)) {
            // Work is subscribed on a new thread and observed on the main thread, so the callbacks
            // can update views. as(bindLifecycle()) routes the subscription through the base
            // activity's lifecycle binding.
            RetrofitManager.getInstance()
                    .Apiservice()
                    .args()
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ArgEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ArgEntity> entity) {
                            if (entity.getCode() == 200) {
                                activityMoney=entity.getData().getMoodMoney();
                                if(SPUtils.getInstance("com.torleria.lantern").getString("sex","男").equals("女")){
                                    tv_tip.setText("真人认证后免费5条/天，超过付费"+entity.getData().getMoodMoney()+"火种币/条");
                                }else {
                                    tv_tip.setText("会员免费，非会员需"+entity.getData().getMoodMoney()+"火种币");
                                }
                            } else {
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(PlushMoodActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Adds the disposable to the shared SubscriptionManager, as every
                            // request in this class does.
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {

                        }
                    });
        }
    }

    /**
     * 适配器
     */
    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> implements View.OnClickListener {
        private Context context;

        public AttachAdapter(Context context) {
            this.context = context;
        }

        /**
         * Sets each tile's height to a third of the screen width minus 30dp, converted by
         * UiUtils.dip2px. Example: on a 1080px-wide screen where 30dp converts to 90px, the height
         * is 360 − 90 = 270px. The width comes from the layout.
         */
        @Override
        public AttachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            final RemoteImageView iv_latest_msg_item_img = itemView.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_latest_msg_item_img.getLayoutParams();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            params.height = screenWidth / 3 - UiUtils.dip2px(context, 30);
            iv_latest_msg_item_img.setLayoutParams(params);

            return new AttachHolder(itemView);
        }

        /**
         * The slot one past the last picked path is the add tile: it shows the add-photo icon and
         * hides the delete badge. Every other slot loads its local path with a visible badge.
         */
        @Override
        public void onBindViewHolder(AttachHolder attachHolder, int position) {
            attachHolder.remoteImageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            attachHolder.remoteImageView.setErrorImageResource(R.drawable.shape_defult_bg);
            if (position == mAttachList.size()) {
                attachHolder.remoteImageView.setImageResource(R.mipmap.add_photo);
                attachHolder.delete.setVisibility(View.GONE);
            } else {
                attachHolder.remoteImageView.setImageUri(mAttachList.get(position));
                attachHolder.delete.setVisibility(View.VISIBLE);
            }

            // The position is stored as a tag so the single shared onClick can tell which tile or
            // badge was tapped.
            attachHolder.remoteImageView.setTag(R.id.position, position);
            attachHolder.remoteImageView.setOnClickListener(this);
            attachHolder.delete.setTag(R.id.position, position);
            attachHolder.delete.setOnClickListener(this);
        }

        /**
         * Returns one add tile plus one per image, capped at six. Examples: 0 images → 1, 2 → 3, 5
         * → 6, and 6 → min(6, 7) = 6. With six images, position 6 (the add tile) is not rendered,
         * so the grid offers no way to add more.
         */
        @Override
        public int getItemCount() {
            return !CollectionUtils.isEmpty(mAttachList) ? Math.min(6, mAttachList.size() + 1) : 1;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position saved in onBindViewHolder. The view id then decides whether
            // the image or the delete badge was tapped.
            int position = (int) v.getTag(R.id.position);
            switch (v.getId()) {
                case R.id.image_view:
                    // The add tile goes through the storage and camera permission request. A
                    // picked image is previewed from localMedia starting at its position.
                    if (position == mAttachList.size()) {
                        initPersimiss();
                    } else {
                        PictureSelector.create(PlushMoodActivity.this).externalPicturePreview(position, localMedia, 0);

                    }
                    break;
                case R.id.delete:
                    // Removes the same index from both lists so paths and media stay aligned, then
                    // frees one slot. The add tile has no delete badge, so the position here is
                    // always a picked image.
                    mAttachList.remove(position);
                    localMedia.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    limit++;
                    tv_img_number.setText(limit+"/6");
                    break;
            }
        }

        class AttachHolder extends RecyclerView.ViewHolder {
            RemoteImageView remoteImageView;
            View delete;
            public AttachHolder(View itemView) {
                super(itemView);
                remoteImageView = itemView.findViewById(R.id.image_view);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }

    /**
     * Requests storage and camera together. requestEachCombined emits one Permission that is
     * granted only when all three are. On grant, a dialog offers two sources: the first listener
     * opens the camera and the second opens the gallery.
     */
    private void initPersimiss() {
        RxPermissions rxPermission = new RxPermissions(PlushMoodActivity.this);
        rxPermission.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).subscribe(new io.reactivex.functions.Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    DialogFactory.showSelecorImgTypeDialog(PlushMoodActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Camera capture returns at most one item. The first result's real
                            // path is used, falling back to its plain path when the real path is
                            // empty.
                            PictureSelector
                                    .create(PlushMoodActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .isWithVideoImage(true)
                                    .maxSelectNum(1)
                                    .isPreviewEggs(false)
                                    .isPreviewImage(false)
                                    .isGif(false)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            localMedia.addAll(result);
                                            if (result != null && result.size() > 0) {
                                                if (!TextUtils.isEmpty(result.get(0).getRealPath())) {
                                                    mAttachList.add(result.get(0).getRealPath());
                                                } else {
                                                    mAttachList.add(result.get(0).getPath());
                                                }

                                                mAttachAdapter.notifyDataSetChanged();
                                                // Subtracts the number of items returned, one for a
                                                // single capture, so tv_img_number shows the slots
                                                // left.
                                                limit = limit - result.size();
                                                tv_img_number.setText(limit+"/6");
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Gallery selection is capped at limit, so the total stays within six.
                            // Each chosen item's real path is appended in the order the picker
                            // returns them.
                            PictureSelector
                                    .create(PlushMoodActivity.this)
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
                                            localMedia.addAll(result);
                                            if (result != null && result.size() > 0) {
                                                for (int i = 0; i < result.size(); i++) {
                                                    mAttachList.add(result.get(i).getRealPath());
                                                    mAttachAdapter.notifyDataSetChanged();
                                                }
                                                // Example: with limit 6 and three images picked,
                                                // limit becomes 3 and the label reads "3/6".
                                                limit = limit - result.size();
                                                tv_img_number.setText(limit+"/6");
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                        }
                    });

                } else {
                    // The rationale flag is set when a denied permission may still be asked for,
                    // so the explanation dialog can request again. Otherwise the system will not
                    // prompt again, and only the settings screen can grant it.
                    if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionCheckDialog();
                    } else {
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                }
            }
        });
    }

    /**
     * Explains why camera and storage are needed. The positive button dismisses the dialog and
     * calls initPersimiss again, restarting the request.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(PlushMoodActivity.this,
                getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal),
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

    /**
     * Shows the given text with a button that opens this app's system settings through
     * PermissionUtil; the negative label is empty. It also toasts a general permission tip next to
     * the dialog. Both the image and the location permission paths use it.
     */
    private void openSettingSystemPermission(String content) {
        DialogFactory.showAlertDialog(PlushMoodActivity.this, content,
                getResources().getString(R.string.tip_permission_open), "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(PlushMoodActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UiUtils.showToast(PlushMoodActivity.this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Entry point of the submit chain. throttleFirst passes the first tap and drops any others
     * within the next second, so a double tap does not start two chains.
     */
    private void tv_submitClick() {
        RxView.clicks(tv_submit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The text must be non-blank after trimming before any other gate is
                        // checked.
                        if(TextUtils.isEmpty(et_content.getText().toString().trim())){
                            UiUtils.showToast(PlushMoodActivity.this,"请输入动态内容");
                        }else {
                            // For "女", an unverified user is sent to verification. A verified user
                            // with a stored actCount of 0 sees the pay prompt, and any other count
                            // goes straight to location. For "男", an isVip other than 1 sees the
                            // pay prompt. Any other sex value matches neither branch, and the tap
                            // does nothing.
                            if(SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女")){
                                //如果没有真人认证
                                if(!SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth",false)){
                                    showAuthTip();
                                }else {
                                    //如果没有动态免费次数
                                    if(SPUtils.getInstance("com.torleria.lantern").getInt("actCount",0)==0){
                                        showPayTip();
                                    }else {
                                        checkLocation();
                                    }
                                }

                            }else if(SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男")){
                                //如果不是vip会员
                                if(SPUtils.getInstance("com.torleria.lantern").getInt("isVip")!=1){
                                    showPayTip();
                                }else {
                                    checkLocation();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Offers a jump to the verification screen through ARouter, passing the stored sex, auth "N"
     * and isagin false. The negative label is null.
     */
    private void showAuthTip(){
        DialogFactory.showAlertDialog(this, null
                , "请先进行真人认证", "真人认证", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ARouter.getInstance()
                                .build("/app/module/user/authenticationCenterActivity")
                                .withString("sex",SPUtils.getInstance("com.torleria.lantern").getString("sex"))
                                .withString("auth","N")
                                .withBoolean("isagin",false)
                                .withString("goddess","N")//判断是真人认证还是女神认证
                                .navigation(PlushMoodActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the price held in activityMoney. Confirming only continues to checkLocation; this
     * method makes no payment call.
     */
    private void showPayTip(){
        DialogFactory.showAlertDialog(this, null
                , "本次发布需支付"+activityMoney+"火种币", "确定支付","我再想想",
                new DialogInterface.OnClickListener() {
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
     * Requests location and phone-state permissions as one combined result. If they are granted
     * but the device's location service is off, it opens the system location settings with request
     * code 101 and goes no further. Otherwise it starts a single location fix, and the fix
     * callback continues the chain. Denial follows the same rationale-or-settings split as
     * initPersimiss.
     */
    private void checkLocation() {
        RxPermissions rxPermission = new RxPermissions(PlushMoodActivity.this);

        rxPermission
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new io.reactivex.functions.Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if(!isLocationEnabled()){
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
                                UiUtils.showToast(PlushMoodActivity.this,"为保证更好的用户体验，请打开定位服务");
                            }else {
                                //表示定位服务打开了
                                //开启定位
                                startLocaton();
                            }
                        } else {
                            if (permission.shouldShowRequestPermissionRationale) {
                                showLocationPermissionDialog();
                            } else {
                                openSettingSystemPermission(getResources().getString(R.string.tip_permission_tip));
                            }
                        }
                    }
                });
    }

    /**
     * From KitKat on, it reads LOCATION_MODE and treats any value other than LOCATION_MODE_OFF as
     * enabled, returning false when the setting is missing. Before KitKat, any non-empty
     * allowed-providers string counts as enabled.
     */
    private boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Explains the location and phone-state need. The positive button dismisses the dialog and
     * re-enters checkLocation.
     */
    private void showLocationPermissionDialog() {
        DialogFactory.showAlertDialog(PlushMoodActivity.this,
                getResources().getString(R.string.tip_permission_location_) + "/" + getResources().getString(R.string.tip_permission_read_phone_status_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal),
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

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * 声明AMapLocationClientOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 声明定位回调监听器
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // Only a fix with error code 0 is used. It stores the coordinates as strings, plus the
        // city and full address, and then starts text moderation through scan. A null location or
        // a non-zero code does nothing, so the chain stops without a message.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    lat = String.valueOf(amapLocation.getLatitude());
                    lng = String.valueOf(amapLocation.getLongitude());
                    city = amapLocation.getCity();
                    site = amapLocation.getAddress();
                    scan();
                }
            }
        }
    };
    /**
     * Filled by the location listener, the only caller of scan, so addAction always sends values
     * from the latest fix. city goes out as "address", the full address as "site", and the
     * coordinates as "lat" and "lng".
     */
    private String lat;
    private String lng;
    private String city;
    private String site;
    /**
     * Stops and destroys any earlier client before creating a new one, so repeated submits do not
     * leave several clients running. The options ask for one high-accuracy fix with address
     * details, which is what fills getCity and getAddress for the listener.
     */
    private void startLocaton() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(PlushMoodActivity.this);
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Sends the trimmed text for moderation while a progress dialog is shown. Only the suggestion
     * "pass" continues to updateImag. Any other suggestion, a non-200 code or a failure closes the
     * dialog and ends the chain with a toast.
     */
    private void scan(){
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .scan(et_content.getText().toString().trim())
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ScanEntity> entity) {
                            if (entity.getCode() == 200) {
                                if(entity.getData().getSuggestion().equals("pass")){
                                    updateImag();
                                }else {
                                    dismissProgressDialog();
                                    UiUtils.showToast(PlushMoodActivity.this, "您发布的文字涉嫌违规，请修改后再发送吧");
                                }
                            } else {
                                dismissProgressDialog();
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            // A failure with code -1 is reported as a text violation; other
                            // failures show the raw message.
                            if(e.code==-1){
                                UiUtils.showToast(PlushMoodActivity.this, "您发布的文字涉嫌违规，请修改后再发送吧");
                            }else {
                                UiUtils.showToast(PlushMoodActivity.this, e.message);
                            }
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
    }

    /**
     * Starts a fresh entity list for each attempt and uploads every picked path to Qiniu with the
     * upload token stored in preferences. Each key joins a fixed prefix, the local path and the
     * current time, followed by ".jpg". With no images it skips uploading and posts directly
     * through addAction, leaving updateImageEntities empty so no photoList is sent.
     */
    private void updateImag() {
        if (SystemUtils.isConnectedAndToast(this)) {
            updateImageEntities=new ArrayList<>();
            // tapEntities pins the list of this attempt. The identity check in the callback lets
            // only callbacks from the newest attempt start sync, so late uploads from an earlier
            // tap cannot trigger moderation for a list that has been replaced.
            final List<UpdateImageEntity> tapEntities = updateImageEntities;
            if (mAttachList != null && mAttachList.size() > 0) {
                for (int i = 0; i < mAttachList.size(); i++) {
                    uploadManager.put(mAttachList.get(i), "com.torleria.lantern_" + mAttachList.get(i) + System.currentTimeMillis() + ".jpg", SPUtils.getInstance("com.torleria.lantern").getString("qnUpToken"),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // Successful uploads are appended in completion order, not
                                    // selection order. When the count equals the number of picked
                                    // paths, every upload has succeeded and sync starts. Example:
                                    // with three paths, two done means wait, and the third starts
                                    // sync. After one failure the count cannot reach the total for
                                    // that attempt.
                                    if (info.isOK()) {
                                        // Each successful upload closes the progress dialog, and
                                        // sync reopens it before moderation starts.
                                        dismissProgressDialog();
                                        UpdateImageEntity entity = new UpdateImageEntity();
                                        entity.setUrl(key);
                                        entity.setVerifyStatus("PASS");
                                        entity.setViewType("0");
                                        tapEntities.add(entity);
                                        if (tapEntities == updateImageEntities && tapEntities.size() == mAttachList.size()) {
                                            sync();
                                        }
                                        Logger.i("qiniu", "Upload Success");
                                    } else {
                                        dismissProgressDialog();
                                        UiUtils.showToast(PlushMoodActivity.this, "图片上传失败，请重试");
                                        Logger.i("qiniu", "Upload Fail");
                                    }
                                    Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                }
                            }, null);
                }
            }else {
                addAction();
            }
        }
    }

    /**
     * Counters shared by the concurrent image-moderation callbacks. succes counts passes, and
     * issucces turns false on a rejection or error. sync resets both before sending requests.
     */
    int succes=0;
    boolean issucces=true;
    /**
     * Sends one moderation request per uploaded image, using the stored host prefix joined with
     * the key as the image URL. The requests run concurrently, but their callbacks are observed on
     * the main thread, so succes is updated from one thread only.
     */
    private void sync(){
        succes=0;
        issucces=true;
        showProgressDialog();
        for (int i=0;i<updateImageEntities.size();i++){
            if(!issucces){
                dismissProgressDialog();
                break;
            }
            RetrofitManager.getInstance()
                    .Apiservice()
                    .sync(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost")+updateImageEntities.get(i).getUrl())
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ScanEntity> entity) {
                            if (entity.getCode() == 200) {
                                // addAction runs only when every image has passed and succes
                                // reaches the list size. A single rejection or error keeps succes
                                // below that size.
                                if(entity.getData().getSuggestion().equals("pass")){
                                    succes++;
                                    if(succes==updateImageEntities.size()){
                                        addAction();
                                    }
                                }else {
                                    issucces=false;
                                    UiUtils.showToast(PlushMoodActivity.this, "您发布的图片涉嫌违规，请修改后再发送吧");
                                }
                            } else {
                                issucces=false;
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            issucces=false;
                            dismissProgressDialog();
                            if(e.code==-1){
                                UiUtils.showToast(PlushMoodActivity.this, "您发布的图片涉嫌违规，请修改后再发送吧");
                            }else {
                                UiUtils.showToast(PlushMoodActivity.this, e.message);
                            }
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

    /**
     * Builds the post body from the trimmed text, the switches as 1/0, the last location fix,
     * fixed type 0 and eventsStatus 0, the uploaded photos and the stored user id. Success
     * finishes the activity. A failure with code -1 opens the recharge flow, and other failures
     * show a toast.
     */
    private void addAction() {
        showProgressDialog();
        Map<String, Object> params = new HashMap();
        params.put("content", et_content.getText().toString().trim());
        params.put("commentStatus", switch_prohibit_comments.isChecked()?1:0);
        params.put("hidden", switch_gay_hidden.isChecked()?1:0);
        params.put("address", city);
        params.put("site", site);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("type", 0);
        params.put("eventsStatus", 0);
        // Gson serializes the entities to JSON text, which is parsed back into a fastjson
        // JSONArray and stored as the photoList value. The key is left out when no images were
        // uploaded.
        if(updateImageEntities!=null && updateImageEntities.size()>0){
            String photoListJson = new Gson().toJson(updateImageEntities);
            JSONArray jsonArray = JSONArray.parseArray(photoListJson);
            params.put("photoList",jsonArray);
        }
        params.put("uid", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
        RetrofitManager.getInstance()
                .Apiservice()
                .add(RetrofitManager.getInstance().convertMapToBody(params))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        if (entity.getCode() == 200) {
                            finish();
                        } else {
                            UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        if(e.code==-1){
                            // Nothing in this class resubmits the post after a recharge; the
                            // recharge callbacks only refresh balances.
                            getRechargeProce();
                        }else {
                            UiUtils.showToast(PlushMoodActivity.this, e.message);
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
     * Sets up HTTPS uploads to the fixed zone2 region with a 10-second connect timeout, a
     * 60-second response timeout and no recorder. It then builds the single UploadManager that
     * updateImag uses.
     */
    private void initQnConfig() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(60)
                .recorder(null)
                .zone(FixedZone.zone2)
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config, 6);
    }

    /**
     * Releases the location client if one was started; startLocaton only replaces it when the next
     * fix is requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位服务
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Loads the recharge price options and shows RechargeDialog with the coin balance. Choosing an
     * option opens PayDialog with that amount and the cash balance. Its callback routes type 0 to
     * Alipay, 1 to WeChat Pay and 2 to paying from the in-app balance; other type values are
     * ignored.
     */
    private void getRechargeProce() {
        RetrofitManager.getInstance()
                .Apiservice()
                .getRechargeProce()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseEntity<List<RechargeProceListEntity>>>() {

                    @Override
                    public void OnSuccess(BaseEntity<List<RechargeProceListEntity>> entity) {
                        if (entity.getCode() == 200) {
                            RechargeDialog rechargeDialog = new RechargeDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("balance",virtual);
                            bundle.putSerializable("data", (Serializable) entity.getData());
                            rechargeDialog.setArguments(bundle);
                            rechargeDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                            // The selector is set after showNow; it only fires on a user choice,
                            // so it is in place before that can happen.
                            rechargeDialog.setSelector(new RechargeDialog.completed() {
                                @Override
                                public void completed(String balance, String virMoney) {
                                    PayDialog payDialog = new PayDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("balance", balance);
                                    bundle.putString("virMoney", virMoney);
                                    bundle.putString("type", "火种币充值");
                                    bundle.putString("cash",cashMoney);
                                    payDialog.setArguments(bundle);
                                    payDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment1");
                                    payDialog.setSelector(new PayDialog.completed() {
                                        @Override
                                        public void completed(String balance, String virMoney, int type) {
                                            if (type == 0) {
                                                //支付宝支付
                                                rechargeByAlipay(balance, virMoney);
                                            } else if (type == 2) {
                                                //火种币支付
                                                payment(balance, virMoney);
                                            } else if (type == 1) {
                                                //微信支付
                                                rechargeByWeixinPay(balance, virMoney);

                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(PlushMoodActivity.this, e.message);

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
     * Asks the server for a WeChat prepay order, using a timestamp order number and the amount and
     * coin values chosen in PayDialog. On success it stores wxpay_type 0 in preferences and sends
     * a PayReq built from the returned fields through the WeChat API held by YggApplication. This
     * class does not handle the payment outcome.
     */
    private void rechargeByWeixinPay(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().wxpay(newOutTradeNo(), "android", "充值火种币",
                    balance, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                    "0", virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {

                        @Override
                        public void OnSuccess(BaseEntity<WeixinPayEntity> entity) {
                            if (entity.getCode() == 200) {
                                SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 0);
                                PayReq request = new PayReq();
                                request.appId = entity.getData().getAppid();
                                request.partnerId = entity.getData().getMchId();
                                request.prepayId = entity.getData().getPrepayId();
                                // "Sign=WXPay" is the fixed package value that a WeChat app-pay
                                // request carries.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = entity.getData().getNonceStr();
                                request.timeStamp = entity.getData().getTimestamp();
                                request.sign = entity.getData().getSign();
                                YggApplication.getInstance().getWxapi().sendReq(request);
                            } else {
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(PlushMoodActivity.this, e.message);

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
     * Gets a signed order string from the server and passes it to the Alipay SDK.
     */
    private void rechargeByAlipay(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().alipay(newOutTradeNo(), "android", "充值火种币",
                    balance, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                    "0", virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {

                        @Override
                        public void OnSuccess(BaseEntity<AlipayEntity> entity) {
                            if (entity.getCode() == 200) {
                                // payV2 blocks until the user finishes paying, so it runs on a new
                                // thread. The result map is posted to mHandler and handled on the
                                // main thread.
                                final Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        Map<String, String> result;
                                        PayTask alipay = new PayTask(PlushMoodActivity.this);
                                        result = alipay.payV2(entity.getData().getBody(), true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 在子线程中调用支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(PlushMoodActivity.this, e.message);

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
     * Message id that the pay thread sets so mHandler can recognise Alipay results.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * activity, the main thread, and its toasts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UiUtils.showToast(PlushMoodActivity.this, "支付成功");
                        getBalance();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付中断显示
                        UiUtils.showToast(PlushMoodActivity.this, "支付未完成" + payResult);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中显示
                        UiUtils.showToast(PlushMoodActivity.this, "支付结果确认中" + payResult);
                    } else {
                        // 支付失败显示
                        UiUtils.showToast(PlushMoodActivity.this, "支付失败" + payResult);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Pays the recharge amount from the in-app balance, then credits coins through recharge once
     * the server accepts. The amount is sent twice: as a long truncated from the parsed double,
     * and as a negative string. Example: "12.5" gives 12 and "-12.5".
     */
    private void payment(String blance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            double v = Double.parseDouble(blance);
            RetrofitManager.getInstance()
                    .Apiservice()
                    .payment("inside","recharge",
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"),new Double(v).longValue(),"-"+blance,"充值火种币")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                recharge(blance, virMoney);
                            } else {
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(PlushMoodActivity.this, e.message);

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
     * Credits virMoney coins for the paid amount and reloads balances on success. It is called
     * only after payment succeeds.
     */
    private void recharge(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .recharge(SPUtils.getInstance("com.torleria.lantern").getString("userId"), balance, virMoney, "充值火种币", "android")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                getBalance();
                            } else {
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(PlushMoodActivity.this, e.message);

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
     * Refreshes cashMoney and virtual without a progress dialog. It runs at start, after an Alipay
     * success and after a balance recharge.
     */
    private void getBalance() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance()
                    .Apiservice()
                    .getBalance()
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<BalanceEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<BalanceEntity> entity) {
                            if (entity.getCode() == 200) {
                                cashMoney=entity.getData().getWithdrawCash();
                                virtual= entity.getData().getVirtual();
                            } else {
                                UiUtils.showToast(PlushMoodActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(PlushMoodActivity.this, e.message);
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
    }

    /**
     * Builds the order number from local time as a 14-digit yyyyMMddHHmmss string, with one-second
     * resolution.
     */
    private String newOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }
}
