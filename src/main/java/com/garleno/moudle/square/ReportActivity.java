/*
 * Lets the user report another user: they pick a reason in a radio group, type an optional remark,
 * attach up to six photos and submit. A submit first uploads every attached local path through the
 * Qiniu upload manager and collects one image entity per success. Only when that collection is as
 * large as the attachment list does it post the reason, remark, reported user, optional event id
 * and picture list. The picker callbacks, the grid adapter and the delete handler share
 * mAttachList, localMedia and limit, and deletes and previews use the same position in both lists.
 */
package com.garleno.moudle.square;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.UpdateImageEntity;
import com.garleno.http.ApiService;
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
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
 * 举报
 */
@Route(path = "/app/module/square/reportActivity")
public class ReportActivity extends BaseTitleActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The checked button in this group sets reportContext through onCheckedChanged.
     */
    @BindView(R.id.rg_report_type)
    RadioGroup rg_report_type;
    @BindView(R.id.rb_report_one)
    RadioButton rb_report_one;
    @BindView(R.id.rb_report_two)
    RadioButton rb_report_two;
    @BindView(R.id.rb_report_three)
    RadioButton rb_report_three;
    @BindView(R.id.rb_report_four)
    RadioButton rb_report_four;
    @BindView(R.id.rb_report_five)
    RadioButton rb_report_five;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.ry_img_content)
    RecyclerView ry_img_content;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    /**
     * Filled from intent extras by the ARouter injector. It is sent with the report and copied
     * onto every uploaded image entity.
     */
    String reportedUserId;
    /**
     * Sent as eventId only when it is non-null and non-empty.
     */
    String eventId;
    /**
     * Grid adapter that draws mAttachList followed by a trailing add tile.
     */
    AttachAdapter mAttachAdapter;
    /**
     * Reason text sent as reportContext. initViews sets it to the first option's label, so it is
     * never null at submit, and checking another button replaces it.
     */
    String reportContext;
    /**
     * Local file paths of the attached photos, in display order. Each path becomes one upload in
     * updateImag.
     */
    ArrayList<String> mAttachList;
    @BindView(R.id.tv_img_number)
    TextView tv_img_number;
    /**
     * Photo slots still free, shown as limit/6. Picks lower it by their count, each delete raises
     * it by one, and it caps the gallery selection. Example: with 6 free, picking 2 gives 4, shown
     * as 4/6.
     */
    int limit = 6;
    //存放照片的集合
    List<LocalMedia> localMedia = new ArrayList<>();
    /**
     * Created in initQnConfig. updateImag puts every attachment through it, so it must exist
     * before the first submit.
     */
    private UploadManager uploadManager;
    /**
     * Image entities of the uploads that succeeded in the current submit. reportAction serializes
     * it into picList, and each submit replaces it with a fresh list.
     */
    private List<UpdateImageEntity> updateImageEntities;

    @Override
    protected void setTitleLayout() {
        title_name.setText("匿名举报");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Same text that checking the first button sets, so a submit without touching the group
        // still sends a reason.
        reportContext = "发广告";
        rg_report_type.setOnCheckedChangeListener(this);
        // Runs before the submit click is wired, because the click path uploads through the
        // manager created here.
        initQnConfig();
        mAttachList = new ArrayList<>();
        mAttachAdapter = new AttachAdapter(this);
        // Three tiles per row; onCreateViewHolder sizes each tile from a third of the screen
        // width.
        ry_img_content.setLayoutManager(new AutoGridLayoutManager(this, 3));
        ry_img_content.setAdapter(mAttachAdapter);
        tv_submitClick();
        // Shows the remark's current length in the counter on every text change, and 0 when the
        // text is empty.
        RxTextView.textChanges(et_remark).
                subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        if (charSequence != null && !charSequence.toString().isEmpty()) {
                            tv_number.setText(charSequence.toString().length() + "");
                        } else {
                            tv_number.setText("0");
                        }
                    }
                });
    }

    private void tv_submitClick() {
        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap does not start two uploads and two reports.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Only the five known button ids change reportContext. Any other id, such as -1 when the
        // check is cleared, keeps the previous reason.
        switch (i) {
            case R.id.rb_report_one://发广告
                reportContext = "发广告";
                break;
            case R.id.rb_report_two://骚扰'''谩骂'''不文明聊天
                reportContext = "骚扰'''谩骂'''不文明聊天";
                break;
            case R.id.rb_report_three://虚假照片
                reportContext = "虚假照片";
                break;
            case R.id.rb_report_four://色情低俗
                reportContext = "色情低俗";
                break;
            case R.id.rb_report_five://她是骗子
                reportContext = "她是骗子";
                break;


        }
    }

    /**
     * Starts a submit. When offline it returns after the connectivity check, with no dialog shown.
     * Otherwise it shows the progress dialog and either uploads all attachments before reporting
     * or reports at once when there are none.
     */
    private void updateImag() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        // The dialog is dismissed when an upload fails, or when the report request completes or
        // fails.
        showProgressDialog();

        //有图片时先上传，全部上传成功后再提交举报
        updateImageEntities = new ArrayList<>();
        // The callbacks capture this local, so each one adds to the list of its own submit even if
        // a later submit replaces the field.
        final List<UpdateImageEntity> tapEntities = updateImageEntities;
        if (mAttachList != null && mAttachList.size() > 0) {
            // Every upload starts in this loop without waiting for the previous one to finish.
            for (int i = 0; i < mAttachList.size(); i++) {
                // The key joins the prefix, the full local path and the current millis. For
                // example, path "/p/a.png" at time 123 gives
                // "com.torleria.lantern_/p/a.png123.jpg". The upload token must already be
                // stored under "qnUpToken".
                uploadManager.put(mAttachList.get(i), "com.torleria.lantern_" + mAttachList.get(i) + System.currentTimeMillis() + ".jpg",
                        SPUtils.getInstance("com.torleria.lantern").getString("qnUpToken"), new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // A success records the stored key as the image url, with the
                                // reported user as reportId and the other fields left null.
                                if (info.isOK()) {
                                    UpdateImageEntity updateImageEntity = new UpdateImageEntity();
                                    updateImageEntity.setUrl(key);
                                    updateImageEntity.setVerifyStatus(null);
                                    updateImageEntity.setViewType(null);
                                    updateImageEntity.setPictureStatus(null);
                                    updateImageEntity.setType(null);
                                    updateImageEntity.setReportId(reportedUserId);
                                    tapEntities.add(updateImageEntity);

                                    // Only the success that brings the count up to the attachment
                                    // count calls reportAction. With 3 photos the third success
                                    // sends the report. If any upload fails, the count never
                                    // reaches 3 and this submit sends nothing.
                                    if (tapEntities.size() == mAttachList.size()) {
                                        reportAction();
                                    }
                                    Logger.i("qiniu", "Upload Success");
                                } else {
                                    // A failure only dismisses the dialog and shows a toast.
                                    // Uploads already started in this submit still run, and a new
                                    // submit starts again with a fresh list.
                                    dismissProgressDialog();
                                    UiUtils.showToast(ReportActivity.this, "图片上传失败，请重试");
                                    Logger.i("qiniu", "Upload Fail");
                                }
                                Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                            }
                        }, null);
            }
        } else {
            // With no attachments updateImageEntities is the empty list just created, so picList
            // goes out as an empty array.
            reportAction();
        }

    }

    /**
     * Builds the request body from the current remark, reason, reported user, optional event id
     * and uploaded pictures, then posts it.
     */
    private void reportAction() {
        HashMap<String, Object> map = new HashMap<>();
        // The remark is trimmed, and an empty remark is still sent as an empty string.
        map.put("remark", et_remark.getText().toString().trim());
        map.put("reportContext", reportContext);
        map.put("reportedUserId", reportedUserId);
        if (eventId != null && !eventId.isEmpty()) {
            map.put("eventId", eventId);
        }
        // The entities go through Gson to JSON text and back through fastjson, so picList sits in
        // the map as a JSON array rather than a list of beans.
        String userFullPic = new Gson().toJson(updateImageEntities);
        JSONArray jsonArray = new JSONArray();
        map.put("picList", JSONArray.parseArray(userFullPic));
        ApiService apiService = RetrofitManager.getInstance().Apiservice();
        // The request runs on a new thread and results arrive on the main thread, where the toasts
        // and finish are called.
        apiService.report(RetrofitManager.convertMapToBody(map))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                        // Code 200 means the report was accepted, so the screen closes. Any other
                        // code shows the server's message and leaves the screen open for another
                        // try.
                        if (stringBaseEntity.getCode() == 200) {
                            UiUtils.showToast(ReportActivity.this, "举报成功");
                            finish();
                        } else {
                            UiUtils.showToast(ReportActivity.this, stringBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // A failure closes the dialog and shows the error message; the screen
                        // stays open.
                        dismissProgressDialog();
                        UiUtils.showToast(ReportActivity.this, throwable.message);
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
     * 初始化权限
     */
    private void initPersimiss() {

        // Asks for storage read and write and camera access together. requestEachCombined gives
        // one combined result, granted only when all three are granted, and only then is the
        // camera or gallery choice offered.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
                .subscribe(permission -> {
                    if (permission.granted) {
                        //允许
                        DialogFactory.showSelecorImgTypeDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //相机
                                PictureSelector.create(ReportActivity.this)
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
                                                // The camera is limited to one photo. Its real path
                                                // is used when non-empty, otherwise the plain path,
                                                // and limit drops by the number of results.
                                                localMedia.addAll(result);
                                                if (result != null && result.size() > 0) {
                                                    mAttachList.add(result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty() ?
                                                            result.get(0).getRealPath() : result.get(0).getPath());
                                                    mAttachAdapter.notifyDataSetChanged();
                                                    limit = limit - result.size();
                                                    tv_img_number.setText(limit + "/6");

                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        }, new DialogInterface.OnClickListener() {
                            // Opens the gallery for at most limit images, with no camera entry and
                            // no GIFs, so a pick cannot go past the free slots.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //打开相册
                                PictureSelector.create(ReportActivity.this)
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
                                                    // Each picked item adds one path, using its real
                                                    // path when non-empty and its plain path otherwise,
                                                    // and the grid is refreshed after each one.
                                                    for (int i = 0; i < result.size(); i++) {
                                                        mAttachList.add(result.get(i).getRealPath() != null && !result.get(i).getRealPath().isEmpty() ?
                                                                result.get(i).getRealPath() : result.get(i).getPath());
                                                        mAttachAdapter.notifyDataSetChanged();
                                                    }
                                                    // Example: with limit 4 and 3 photos picked, limit
                                                    // becomes 1, shown as 1/6.
                                                    limit = limit - result.size();
                                                    tv_img_number.setText(limit + "/6");
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        });

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //拒绝(后会继续弹出)
                        showPermissionCheckDialog();
                    } else {
                        //拒绝(且不在弹出，需要在设置里面设置)
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * Shown after a denial that can still be asked again. The first button dismisses and runs
     * initPersimiss again; the second only dismisses.
     */
    private void showPermissionCheckDialog() {
        String camera = getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_);
        DialogFactory.showAlertDialog(this, camera, getResources().getString(R.string.tip_permission_tip_1), getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        initPersimiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Shown after a denial that will no longer prompt. The confirm button calls
     * PermissionUtil.GoToSetting, and a toast with the permission tip is shown along with the
     * dialog.
     */
    private void openSettingSystemPermission(String msg) {

        DialogFactory.showAlertDialog(this, msg, getResources().getString(R.string.tip_permission_open), "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PermissionUtil.GoToSetting(ReportActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Draws each attached path as a tile followed by one add tile. Taps on tiles and their delete
     * buttons go to one handler, which reads the position stored in the tapped view's tag.
     */
    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> implements View.OnClickListener {
        private Context context;

        public AttachAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AttachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            RemoteImageView imageView = view.findViewById(R.id.image_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Tile height is a third of the screen width minus 30 dp in pixels. Example: a 1080 px
            // wide screen gives 360 px minus that amount.
            layoutParams.height = context.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(context, 30);//减去padding，留的缝隙大一点
            imageView.setLayoutParams(layoutParams);
            return new AttachHolder(view);
        }

        @Override
        public void onBindViewHolder(AttachHolder holder, int position) {
            // The position just past the last path is the add tile, which shows the add image and
            // has no delete button.
            if (position == mAttachList.size()) {
                holder.remoteImageView.setImageResource(R.mipmap.add_photo);
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.remoteImageView.setDefaultImageResource(R.drawable.shape_defult_bg);
                holder.remoteImageView.setErrorImageResource(R.drawable.shape_defult_bg);
                holder.remoteImageView.setImageUri(mAttachList.get(position));
                holder.delete.setVisibility(View.VISIBLE);
            }
            // The tags hold the bound position so the shared click handler knows which item was
            // tapped.
            holder.remoteImageView.setTag(R.id.position, position);
            holder.remoteImageView.setOnClickListener(this);

            holder.delete.setTag(R.id.position, position);
            holder.delete.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // One slot is added for the add tile and the total is capped at six. Example: 2 paths
            // give 3 items, 6 paths give 7 capped to 6 so the add tile disappears, and no paths
            // give a single add tile.
            int currentSize = CollectionUtils.isEmpty(mAttachList) ? 0 : mAttachList.size() + 1;
            return currentSize == 0 ? 1 : Math.min(6, currentSize);
        }

        @Override
        public void onClick(View view) {
            // Tiles and delete buttons share this listener and are told apart by view id.
            int position = (int) view.getTag(R.id.position);
            switch (view.getId()) {
                case R.id.image_view:
                    // The add tile starts the permission request and picker. Any other tile
                    // previews localMedia starting at its position.
                    if (position == mAttachList.size()) {
                        initPersimiss();
                    } else {
                        PictureSelector.create(ReportActivity.this)
                                .externalPicturePreview(position, localMedia, 0);
                    }
                    break;
                case R.id.delete:
                    // Removes the same position from both lists and frees a slot. Example: with
                    // limit 3, one delete gives 4, shown as 4/6.
                    mAttachList.remove(position);
                    localMedia.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    limit = limit + 1;
                    tv_img_number.setText(limit + "/6");
                    break;
            }
        }

        /**
         * Holds the image tile and its delete button from item_image_view.
         */
        class AttachHolder extends RecyclerView.ViewHolder {
            View delete;
            RemoteImageView remoteImageView;

            public AttachHolder(View itemView) {
                super(itemView);
                remoteImageView = itemView.findViewById(R.id.image_view);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }


    /**
     * Creates the upload manager that updateImag uses for every file, from a configuration with
     * HTTPS upload hosts, no recorder and a fixed zone.
     */
    private void initQnConfig() {
        Configuration configuration = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .zone(FixedZone.zone2)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
// 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(configuration, 6);
    }


}
