/*
 * Lets the user pick up to nine photos from the camera or gallery, uploads them to Qiniu storage
 * and submits the uploaded keys as a verification request; the injected sex value picks the title,
 * image and visible submit control. The photo paths in mAttachList and the picker results in
 * localMedia are kept index-aligned. The grid adapter, the delete button and the pickers all read
 * and update these lists together with the remaining-slot counter limit. initViews must run before
 * any click, since it creates the upload manager, the list and the adapter. A submit click runs
 * updateImag, which uploads every path and, once all succeed, calls verifyGod to send the batch
 * and finish with result code 200.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.UpdateImageEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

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
 * Registered with ARouter under this path; callers pass sex, auth and goddess as string extras.
 */
@Route(path = "/app/module/user/godAuthActivity")
public class GodAuthActivity extends BaseTitleActivity {

    /**
     * Injected from the "sex" intent extra; only 女 and 男 change the title, image and visible
     * submit control, and any other value, null or empty changes none of them.
     */
    @Autowired
    String sex;
    @Autowired
    String auth;
    @Autowired
    String goddess;

    /**
     * Bound by GodAuthActivity_ViewBinding, which throws if any of these ids is missing from the
     * layout or has the wrong view type.
     */
    @BindView(R.id.iv_type)
    ImageView iv_type;
    @BindView(R.id.ry_img_content)
    RecyclerView ry_img_content;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.bt_godss_one)
    Button bt_godss_one;
    @BindView(R.id.tv_img_number)
    TextView tv_img_number;

    /**
     * Local file paths of the chosen photos in grid order; each index matches the same index in
     * localMedia, which the preview and delete code rely on.
     */
    ArrayList<String> mAttachList;
    AttachAdapter mAttachAdapter;
    /**
     * Picker results used for the full-screen preview; on delete they are removed at the same
     * index as mAttachList.
     */
    List<LocalMedia> localMedia = new ArrayList<>();

    /**
     * Slots left out of nine: lowered by each pick, raised by each delete, shown as limit/9 and
     * passed as the gallery's maximum selection. Example: picking 3 photos gives 6 and shows 6/9.
     */
    int limit=9;

    @Override
    protected void setTitleLayout() {
        // For any value other than the two handled ones, the title is not set here.
        if (sex!=null&&!sex.isEmpty()){
            if (sex.equals("女")){
                title_name.setText("女神认证");
            }else if (sex.equals("男")){
                title_name.setText("男神认证");
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The upload manager must exist before a submit click reaches updateImag, so it is built
        // first.
        initQnConfig();
        // Female shows tv_submit and male shows bt_godss_one; both controls end in updateImag, so
        // only which one is visible differs.
        if (sex!=null&&!sex.isEmpty()){
            if (sex.equals("女")){
                iv_type.setImageResource(R.mipmap.pic_woman);
                bt_godss_one.setVisibility(View.GONE);
                tv_submit.setVisibility(View.VISIBLE);
            }else if (sex.equals("男")){
                iv_type.setImageResource(R.mipmap.pic_man);
                bt_godss_one.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.GONE);
            }
        }

        mAttachList = new ArrayList<>();
        mAttachAdapter = new AttachAdapter(this);
        // Three columns, matching the tile height of a third of the screen width set in
        // onCreateViewHolder.
        ry_img_content.setLayoutManager(new AutoGridLayoutManager(this, 3));
        ry_img_content.setAdapter(mAttachAdapter);
        // Both controls are wired regardless of sex; the hidden one simply receives no taps.
        tv_submitClick();
        tv_submitOneClick();
    }

    private void tv_submitClick() {
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap does not start two upload batches; RxView requires subscribing on the main
        // thread.
        RxView.clicks(tv_submit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        updateImag();
                    }
                });
    }

    private void tv_submitOneClick() {
        // Same throttled wiring for the button shown in the male layout.
        RxView.clicks(bt_godss_one)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        updateImag();
                    }
                });
    }

    private void updateImag() {
        // Nothing further happens when there is no connection.
        if (SystemUtils.isConnectedAndToast(GodAuthActivity.this)) {
            // A fresh batch replaces updateImageEntities on each submit; callbacks compare their
            // own batch with the field, so uploads from an older submit never trigger verifyGod
            // once a newer one has started.
            final List<UpdateImageEntity> batch = new ArrayList<>();
            updateImageEntities = batch;
            // With no photos the method returns silently, with no progress dialog or message.
            if (mAttachList != null&&mAttachList.size()>0) {
                showProgressDialog();
                final int total = mAttachList.size();
                for (int x = 0; x < mAttachList.size(); x++) {
                    // Each path is uploaded under a key made of a fixed prefix, the full local
                    // path and the current time in milliseconds, using the upload token stored in
                    // shared preferences; the key is what the server later receives, and the batch
                    // holds keys in completion order.
                    uploadManager.put(mAttachList.get(x),"com.torleria.lantern_"+mAttachList.get(x)+System.currentTimeMillis()+".jpg", SPUtils.getInstance("com.torleria.lantern").getString("qnUpToken"),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // Each success records its key; when the count reaches total
                                    // and this batch is still current, every upload has succeeded.
                                    // Example: with 3 photos, the third success makes the size 3
                                    // and calls verifyGod.
                                    if (info.isOK()) {
                                        UpdateImageEntity image = new UpdateImageEntity();
                                        image.setUrl(key);
                                        image.setPictureStatus("UNKNOWN");
                                        image.setType("image");
                                        batch.add(image);
                                        if (batch == updateImageEntities && batch.size() == total){
                                            verifyGod();
                                        }
                                        Logger.i("qiniu", "Upload Success");
                                    } else {
                                        dismissProgressDialog();
                                        UiUtils.showToast(GodAuthActivity.this, "图片上传失败，请重试");
                                        Logger.i("qiniu", "Upload Fail");
                                    }
                                    Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                }
                            }, null);
                }
            }
        }
    }

    /**
     * Converts the current batch to JSON with Gson and reparses it as a fastjson JSONArray, the
     * type the verifyGod API call takes. The request runs on a new thread, is retried through
     * RetryWithDelay, delivers on the main thread and is tied to the activity's lifecycle.
     */
    private void verifyGod() {
        Gson gson=new Gson();
        String json = gson.toJson(updateImageEntities);
        JSONArray ja = JSONArray.parseArray(json);
        RetrofitManager
                .getInstance()
                .Apiservice()
                .verifyGod(ja)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(GodAuthActivity.this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {


                    @Override
                    public void OnSuccess(BaseEntity<String> response) {
                        // Only code 200 counts as accepted: the activity returns result code 200
                        // to its caller and closes; any other code shows the server message and
                        // leaves the chosen photos in place for another submit.
                        if (response.getCode() == 200) {
                            setResult(200);
                            GodAuthActivity.this.finish();
                        } else {
                            UiUtils.showToast(GodAuthActivity.this, response.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {
                        dismissProgressDialog();
                        UiUtils.showToast(GodAuthActivity.this, responeThrowable.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        // The disposable is also registered with SubscriptionManager.
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }






    /**
     * The batch most recently started by updateImag; the upload callbacks read it to spot a stale
     * batch, and verifyGod reads it as the request body.
     */
    private List<UpdateImageEntity> updateImageEntities;
    /**
     * Created once in initQnConfig and shared by every upload.
     */
    private UploadManager uploadManager;
    /**
     * Shows the chosen photos followed by one add tile, reading mAttachList directly, and handles
     * clicks on both image tiles and delete buttons through this single listener.
     */
    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> implements View.OnClickListener {

        private Context context;

        public AttachAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public AttachHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            RemoteImageView imageView = view.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Tile height is a third of the screen width minus dip2px(context, 30). Example: at
            // 1080 px width with dip2px giving 90 px, the height is 360 - 90 = 270 px.
            layoutParams.height = context.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(context, 30);
            imageView.setLayoutParams(layoutParams);
            return new AttachHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AttachHolder holder, int position) {
            // The position just past the last photo is the add tile, which has no delete button.
            if (position == mAttachList.size()) {
                holder.remoteImageView.setImageResource(R.mipmap.add_photo);
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.remoteImageView.setImageUri(mAttachList.get(position));
                holder.delete.setVisibility(View.VISIBLE);
            }
            // Positions are stored as tags at bind time, and onClick reads the index back from
            // them, so the grid must be rebound after a removal for these tags to stay correct.
            holder.remoteImageView.setTag(R.id.position, position);
            holder.remoteImageView.setOnClickListener(this);
            holder.delete.setTag(R.id.position, position);
            holder.delete.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // One tile per photo plus the add tile, capped at nine. Example: 0 photos give 1, 4
            // give 5, 8 give 9, and 9 give 9, so the add tile at position 9 is never shown.
            return !CollectionUtils.isEmpty(mAttachList) ? Math.min(9, mAttachList.size() + 1) : 1;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.position);
            switch (v.getId()) {
                case R.id.image_view:
                    // The add tile asks for permissions and then opens a picker; a photo tile
                    // opens the preview at that index in localMedia.
                    if (position == mAttachList.size()) {
                        initPersimiss();
                    } else {
                        PictureSelector.create(GodAuthActivity.this).externalPicturePreview(position, localMedia, 0);
                    }
                    break;
                case R.id.delete:
                    // Both lists drop the same index to stay aligned; notifyDataSetChanged follows
                    // so every remaining tile is rebound with its new position tag. Example:
                    // deleting index 1 of 3 rebinds the old index 2 as 1, limit goes from 6 to 7
                    // and the label shows 7/9.
                    mAttachList.remove(position);
                    localMedia.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    limit=limit+1;
                    tv_img_number.setText(limit+"/9");
                    break;
            }
        }

        /**
         * Holds the image and delete views, looked up once per inflated tile.
         */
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
     * requestEachCombined emits one result for the three permissions together: granted only when
     * all are granted, and a rationale flag when a denied one can still be requested.
     */
    private void initPersimiss() {
        RxPermissions rxPermissions = new RxPermissions(GodAuthActivity.this);
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        DialogFactory.showSelecorImgTypeDialog(GodAuthActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PictureSelector.create(GodAuthActivity.this)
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
                                                // Results go into localMedia, and the chosen path
                                                // into mAttachList, preferring the real path and
                                                // falling back to getPath when it is null or empty.
                                                localMedia.addAll(result);
                                                if (result!=null&&result.size()>0){
                                                    mAttachList.add(result.get(0).getRealPath()!=null&&!result.get(0).getRealPath().isEmpty()?result.get(0).getRealPath():result.get(0).getPath());
                                                    mAttachAdapter.notifyDataSetChanged();
                                                    limit=limit-result.size();
                                                    tv_img_number.setText(limit+"/9");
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
                                PictureSelector.create(GodAuthActivity.this)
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
                                                if (result!=null&&result.size()>0){
                                                    // Every selected item is appended in order, so
                                                    // localMedia and mAttachList grow by the same count.
                                                    for (int i=0;i<result.size();i++){
                                                        mAttachList.add(result.get(i).getRealPath()!=null&&!result.get(i).getRealPath().isEmpty()?result.get(i).getRealPath():result.get(i).getPath());
                                                        mAttachAdapter.notifyDataSetChanged();
                                                    }
                                                    limit=limit-result.size();
                                                    tv_img_number.setText(limit+"/9");
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        });
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            showPermissionCheckDialog();
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            String permissionsName = getResources().getString(R.string.tip_permission_camera_storage);
                            openSettingSystemPermission(permissionsName);
                        }
                    }
                });

    }

    /**
     * Explains why camera and storage are needed; its confirm button calls initPersimiss again, so
     * the request repeats for as long as the user keeps confirming and then denying.
     */
    private void showPermissionCheckDialog() {
        String title = getResources().getString(R.string.tip_permission_camera_) + "/" +
                getResources().getString(R.string.tip_permission_storage_);
        String tip = getResources().getString(R.string.tip_permission_tip_1);
        DialogFactory.showAlertDialog(this, title, tip,
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initPersimiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Used when the permissions can no longer be requested from within the app: the confirm button
     * opens the system settings through PermissionUtil, and a tip toast is shown at the same time
     * as the dialog.
     */
    private void openSettingSystemPermission(String permissionName) {
        DialogFactory.showAlertDialog(this, permissionName,
                getResources().getString(R.string.tip_permission_open),
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(GodAuthActivity.this);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Builds the Qiniu upload configuration once; with a null recorder no record of uploaded
     * chunks is kept, so an interrupted chunked upload cannot resume.
     */
    private void initQnConfig() {
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone2)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // 重用uploadManager
        uploadManager = new UploadManager(config, 9);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_god_auth;
    }
}
