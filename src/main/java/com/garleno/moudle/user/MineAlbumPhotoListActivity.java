/*
 * Shows the signed-in user's album as a three-column grid and lets the user upload new photos and
 * videos or, when opened as a selector, pick one approved item. The list comes from albumList()
 * and is reloaded on pull-to-refresh, after a successful upload and after the preview screen
 * returns 200. An upload runs as a chain of steps: permission check, media picker, image
 * downscaling, cloud upload of every file, then for batches with images a content check (sync), a
 * face comparison (faceVerify), and finally addSources, which saves the records. The steps meet
 * through shared state: addSourcesEntities collects one record per uploaded file, and the
 * succus/syncDone and succus1/faceDone counters decide when each async stage has finished.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.AddSourcesEntity;
import com.garleno.bean.AlbumPhotoListEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.ScanEntity;
import com.garleno.moudle.AlbumPhotoPreviewActivity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.UpadaProgressDialog;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteRoundCornerImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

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
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Route target for the router; isSelector and isResute arrive as intent extras, and initViews
 * reads them again straight from the intent.
 */
@Route(path = "/app/module/user/mineAlbumPhotoListActivity")
public class MineAlbumPhotoListActivity extends BaseTitleActivity implements OnRefreshListener {

    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    @BindView(R.id.tv_tip)
    TextView tv_tip;
    /**
     * When true, the title button confirms a single pick, the grid shows pick circles and the
     * bottom tip is hidden; when false, the button starts an upload.
     */
    @Autowired
    boolean isSelector;

    /**
     * Only used in selector mode: true returns the picked URL to the caller, false changes the
     * picked item's view type on the server.
     */
    @Autowired
    boolean isResute;

    /**
     * Replaced as a whole on each successful albumList response, never null after that; the
     * adapter, the selection index and the preview intent all read from it.
     */
    private List<AlbumPhotoListEntity.list> albumPhotoListEntities;

    private AlbumPhotoAdapter albumPhotoAdapter;

    /**
     * Adapter position of the picked item in albumPhotoListEntities, or -1 when nothing is picked;
     * reset to -1 on every reload because positions from the old list no longer apply.
     */
    private int isHaveSelectorIndex = -1;
    private UploadManager uploadManager;

    /**
     * One record per file of the current upload batch, created fresh in the picker callback and
     * filled by the upload completion handler; sync and faceVerify update entries in place by
     * index.
     */
    private List<AddSourcesEntity> addSourcesEntities;

    /**
     * Created once and reused across batches; it is added to the fragment manager again for each
     * new batch.
     */
    private UpadaProgressDialog upadaProgressDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_album_photo_list;
    }

    /**
     * The right-hand label text doubles as a mode flag, because the click handler in initViews
     * compares it with the confirm text.
     */
    @Override
    protected void setTitleLayout() {
        title_name.setText("相册");
        title_right_layout.setVisibility(View.VISIBLE);
        title_right_text.setVisibility(View.VISIBLE);
        if (isSelector) {
            title_right_text.setText("确定");
        } else {
            title_right_text.setText("上传照片/视频");
        }
    }

    /**
     * Sets up refresh, the grid and the uploader, then starts the first load; the title click
     * handler is added last and picks either confirm or upload.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        if (getIntent() != null) {
            isSelector = getIntent().getBooleanExtra("isSelector", false);
            isResute = getIntent().getBooleanExtra("isResute", false);
        }
        // Pull-to-refresh only; the whole album comes back in one response, so paging is off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        if (isSelector) {
            tv_tip.setVisibility(View.GONE);
        }
        // Must run before any upload, since upImage uses uploadManager without a null check.
        initQnConfig();
        rv_content.setLayoutManager(new AutoGridLayoutManager(this, 3));
        // The list is still null here; the adapter gets real data later through setNewData in
        // albumList.
        albumPhotoAdapter = new AlbumPhotoAdapter(R.layout.item_album_photo, albumPhotoListEntities);
        rv_content.setAdapter(albumPhotoAdapter);
        View emptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_list_tip, null);
        TextView tip_text = emptyLayout.findViewById(R.id.tv_tip);
        tip_text.setText("\n" + "有照片才有吸引力哦~" + "\n");
        albumPhotoAdapter.setEmptyView(emptyLayout);
        // First load; its OnCompleted ends the refresh animation even though no refresh gesture
        // started it.
        albumList();

        title_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm path only when in selector mode and the label still reads confirm; every
                // other click goes to the permission check and then the picker.
                if (isSelector && title_right_text.getText().equals("确定")) {
                    if (isHaveSelectorIndex != -1) {
                        if (isResute) {
                            // Result code 200 with the picked item's URL under "url"; the caller
                            // has to check for 200 rather than RESULT_OK.
                            setResult(200, new Intent().putExtra("url", albumPhotoListEntities.get(isHaveSelectorIndex).getUrl()));
                            finish();
                        } else {
                            // Without isResute, the pick is used to change that photo's view type
                            // on the server instead of being returned.
                            photoType();
                        }
                    } else {
                        UiUtils.showToast(MineAlbumPhotoListActivity.this, "请选择照片");
                    }
                } else {
                    // Upload path: permissions first, then the media picker.
                    initPersimiss();
                }
            }
        });

    }


    /**
     * Opens the picker for images and videos with the camera allowed, GIFs off, videos capped at
     * 10 seconds and the two types not mixed in one selection.
     */
    private void selectorAlbume() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(false)
                .isGif(false)
                .videoMaxSecond(10)
                .isCamera(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Starts a new batch, so records from an earlier upload never leak into
                        // this one.
                        addSourcesEntities = new ArrayList<>(result.size());
                        if (result != null && result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                // Videos are uploaded unchanged; only images are decoded and
                                // shrunk.
                                if (!result.get(i).getMimeType().contains("video")) {
                                    // Same source rule as upImage: realPath when it is set and
                                    // non-empty, otherwise path.
                                    String path = result.get(i).getRealPath() != null && !result.get(i).getRealPath().isEmpty() ? result.get(i).getRealPath() : result.get(i).getPath();
                                    String downsampledPath = getimage(path);
                                    // Writing the cached JPEG path into realPath makes upImage
                                    // upload the shrunken copy, because upImage prefers realPath.
                                    result.get(i).setRealPath(downsampledPath);
                                }
                            }
                        }
                        // Called even when the result list is empty; upImage then only shows its
                        // dialog and sends nothing.
                        upImage(result);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /***
     * 按最长边400缩小采样图片，并以JPEG格式写入缓存文件
     */
    public String getimage(String imagePath) {
        // First pass only reads the width and height into options and allocates no pixels; the
        // flag is cleared before the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        // The factor comes from the longer side divided by 400 and truncated; an unreadable file
        // gives 0 x 0, leaves the factor at 0 and it is then forced to 1.
        float maxsize = 400;
        int sampleSize = 0;
        if (w > h && w > maxsize) {
            sampleSize = (int) (options.outWidth / maxsize);
        } else if (w <= h && h > maxsize) {
            sampleSize = (int) (options.outHeight / maxsize);
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        // Example: 4000 x 3000 gives 4000 / 400 = 10; BitmapFactory rounds the factor down to a
        // power of two, 8, so the decoded bitmap is 500 x 375 and can stay above 400 px.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        String outPath = imagePath;
        // A failed decode leaves outPath as the original file, so the caller still uploads
        // something.
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                // nanoTime gives each cached copy its own name, so files picked in the same batch
                // do not overwrite each other in the cache directory.
                File outFile = new File(getCacheDir(), "album_" + System.nanoTime() + ".jpg");
                out = new FileOutputStream(outFile);
                // Quality 100 keeps full JPEG quality; the size saving comes only from the smaller
                // pixel count.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                    // The new path is used only when compress reports success; any exception while
                    // writing or closing falls back to the original path.
                    outPath = outFile.getAbsolutePath();
                }
            } catch (Exception e) {
                outPath = imagePath;
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        outPath = imagePath;
                        e.printStackTrace();
                    }
                }
            }
        }
        return outPath;
    }

    /**
     * Sends the picked item's id with a new view type and closes the screen when the server
     * answers 200.
     */
    private void photoType() {
        showProgressDialog();
        // Mapping by current type: PAY becomes normal, PAY_burn becomes burn, burn becomes
        // PAY_burn, and anything else, such as normal, becomes PAY.
        String type = "PAY";
        if (albumPhotoListEntities.get(isHaveSelectorIndex).getViewType().equals("PAY")) {
            type = "normal";
        } else if (albumPhotoListEntities.get(isHaveSelectorIndex).getViewType().equals("PAY_burn")) {
            type = "burn";
        } else if (albumPhotoListEntities.get(isHaveSelectorIndex).getViewType().equals("burn")) {
            type = "PAY_burn";
        }
        RetrofitManager.getInstance().Apiservice()
                .photoType(albumPhotoListEntities.get(isHaveSelectorIndex).getId(), type).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 1000 * 15))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                        // A non-200 answer shows the server message and keeps the screen open; the
                        // progress dialog is closed in OnCompleted or OnFail.
                        if (stringBaseEntity.getCode() == 200) {
                            UiUtils.showToast(MineAlbumPhotoListActivity.this, "设置成功");
                            finish();
                        } else {
                            UiUtils.showToast(MineAlbumPhotoListActivity.this, stringBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable ex) {
                        dismissProgressDialog();
                        UiUtils.showToast(MineAlbumPhotoListActivity.this, ex.message);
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

    /***
     * 上传Image
     * @param result
     */
    private void upImage(List<LocalMedia> result) {
        // When the connectivity check fails nothing is uploaded and no dialog is shown.
        if (SystemUtils.isConnectedAndToast(this)) {
            if (upadaProgressDialog == null) {
                upadaProgressDialog = new UpadaProgressDialog();
            }
            // commitAllowingStateLoss lets the dialog be added even if the activity state was
            // already saved, which can happen when this runs from the picker's result callback.
            getSupportFragmentManager().beginTransaction().add(upadaProgressDialog, "tag").commitAllowingStateLoss();
            upadaProgressDialog.regain();
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    // Same path rule as the picker callback, so downscaled images are sent from
                    // the cache copy.
                    String path = result.get(i).getRealPath() != null && !result.get(i).getRealPath().isEmpty() ? result.get(i).getRealPath() : result.get(i).getPath();
                    // Object key is a prefix, the current millis, "_", the index in the batch and
                    // an extension chosen from the MIME type; the index keeps keys apart when
                    // several files start in the same millisecond. The upload token is read from
                    // preferences on every call.
                    uploadManager.put(path, "com.torleria.lantern_" + System.currentTimeMillis() + "_" + i + (result.get(i).getMimeType().contains("video") ? ".mp4" : ".jpg"), SPUtils.getInstance("com.torleria.lantern").getString("qnUpToken"), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Runs once per file as each upload finishes; records are added in
                            // completion order, not picker order.
                            if (info.isOK()) {
                                AddSourcesEntity sourcesEntity = new AddSourcesEntity();
                                sourcesEntity.setPictureUrl(key);
                                // The key's extension decides the record type: mp4 becomes a video
                                // waiting for review, jpg becomes an image with UNKNOWN status
                                // that sync sets to PASS or NOPASS.
                                if (key.endsWith("mp4")) {
                                    sourcesEntity.setType("video");
                                    sourcesEntity.setPictureStatus("WAIT_VERIFY");
                                } else if (key.endsWith("jpg")) {
                                    sourcesEntity.setType("image");
                                    sourcesEntity.setPictureStatus("UNKNOWN");
                                }
                                // Each record starts as not-self and normal view type; faceVerify
                                // may later set isSelf to Y.
                                sourcesEntity.setIsSelf("N");
                                sourcesEntity.setViewType("normal");
                                sourcesEntity.setUserId(SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                                addSourcesEntities.add(sourcesEntity);
                                // The next stage starts only when the record count equals the
                                // number of picked files, so it starts once, on the last
                                // successful completion.
                                if (addSourcesEntities.size() == result.size()) {
                                    boolean isHaveImage = false;
                                    for (int k = 0; k < addSourcesEntities.size(); k++) {
                                        if (!addSourcesEntities.get(k).getType().equals("video")) {
                                            isHaveImage = true;
                                        }
                                    }
                                    // A batch of only videos skips the image content and face
                                    // checks and is saved directly.
                                    if (!isHaveImage) {
                                        addSources();
                                    } else {
                                        sync();
                                    }
                                }

                            } else {
                                // A failed file closes the dialog and shows a retry toast; the
                                // records of the other files are not saved.
                                if (upadaProgressDialog != null) {
                                    upadaProgressDialog.regain();
                                    upadaProgressDialog.dismiss();
                                }
                                UiUtils.showToast(MineAlbumPhotoListActivity.this, "上传失败，请重试");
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
     * succus counts sync responses with code 200 and succus1 counts faceVerify success callbacks;
     * syncDone and faceDone count finished entries, including videos that are skipped at once.
     * Each stage resets its own pair before starting.
     */
    int succus = 0;
    int succus1 = 0;
    int syncDone = 0;
    int faceDone = 0;

    /**
     * Sends every image record's full URL (upload host plus key) for a content check, then hands
     * over to onSyncDone once every record has been counted.
     */
    private void sync() {
        succus = 0;
        syncDone = 0;
        for (int i = 0; i < addSourcesEntities.size(); i++) {
            if (upadaProgressDialog != null) {
                // Progress phase 0 goes up as each request is sent, not as responses come back.
                upadaProgressDialog.setProgress(0, i + 1, addSourcesEntities.size());
            }
            // Effectively final copy of the index, so the callback updates the record this request
            // was made for.
            int finalI = i;

            if (addSourcesEntities.get(i).getType().equals("image")) {
                RetrofitManager.getInstance().Apiservice().sync(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + addSourcesEntities.get(i).getPictureUrl())
                        .subscribeOn(Schedulers.newThread())
                        .retryWhen(new RetryWithDelay(1, 1000 * 15))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                            @Override
                            public void OnSuccess(BaseEntity<ScanEntity> stringBaseEntity) {

                                if (stringBaseEntity.getCode() == 200) {
                                    succus++;
                                    // The response's suggestion decides the stored status: "pass"
                                    // gives PASS and any other value gives NOPASS, which the grid
                                    // later shows as failed.
                                    if (stringBaseEntity.getData().getSuggestion().equals("pass")) {
                                        addSourcesEntities.get(finalI).setPictureStatus("PASS");
                                    } else {
                                        addSourcesEntities.get(finalI).setPictureStatus("NOPASS");
                                    }
                                }
                                // Success with any code and failure both count the entry as done,
                                // so the stage finishes even if some requests fail.
                                onSyncDone();
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                                onSyncDone();
                            }

                            @Override
                            public void OnCompleted() {
                            }

                            @Override
                            public void OnDisposable(Disposable d) {
                                SubscriptionManager.getInstance().add(d);
                            }
                        });
            } else {
                // Non-image records are counted as done at once so syncDone can still reach the
                // list size.
                onSyncDone();
            }
        }
    }

    /**
     * Compares each image URL with the user's stored profile image from preferences, then hands
     * over to onFaceDone once every record has been counted.
     */
    private void faceVerify() {
        succus1 = 0;
        faceDone = 0;
        for (int i = 0; i < addSourcesEntities.size(); i++) {
            if (upadaProgressDialog != null) {
                // Progress phase 1, again advanced as requests are sent.
                upadaProgressDialog.setProgress(1, i + 1, addSourcesEntities.size());
            }
            int finalI = i;
            if (addSourcesEntities.get(i).getType().equals("image")) {
                RetrofitManager.getInstance().Apiservice().faceVerify(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + addSourcesEntities.get(i).getPictureUrl(), SPUtils.getInstance("com.torleria.lantern").getString("user_img"))
                        .subscribeOn(Schedulers.newThread())
                        .retryWhen(new RetryWithDelay(1, 1000 * 15))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new DefaultObserver<BaseEntity<String>>() {
                            @Override
                            public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                                // Counted on every success callback whatever the code; only code
                                // 200 marks the record as showing the user.
                                succus1++;
                                if (stringBaseEntity.getCode() == 200) {
                                    addSourcesEntities.get(finalI).setIsSelf("Y");
                                }
                                onFaceDone();
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable ex) {
                                onFaceDone();
                            }

                            @Override
                            public void OnCompleted() {
                            }

                            @Override
                            public void OnDisposable(Disposable d) {
                                SubscriptionManager.getInstance().add(d);
                            }
                        });
            } else {
                onFaceDone();
            }
        }
    }

    /**
     * Waits until every record is counted; face comparison runs only if at least one image got a
     * 200 from the content check, otherwise the dialog closes with a failure toast and nothing is
     * saved.
     */
    private void onSyncDone() {
        syncDone++;
        if (syncDone == addSourcesEntities.size()) {
            if (succus != 0) {
                faceVerify();
            } else {
                if (upadaProgressDialog != null) {
                    upadaProgressDialog.regain();
                    upadaProgressDialog.dismiss();
                }
                UiUtils.showToast(MineAlbumPhotoListActivity.this, "图片审核失败");
            }
        }
    }

    /**
     * Same gate for the face stage: at least one success callback leads to saving the whole batch,
     * otherwise the dialog closes with a face comparison failure toast.
     */
    private void onFaceDone() {
        faceDone++;
        if (faceDone == addSourcesEntities.size()) {
            if (succus1 != 0) {
                addSources();
            } else {
                if (upadaProgressDialog != null) {
                    upadaProgressDialog.regain();
                    upadaProgressDialog.dismiss();
                }
                UiUtils.showToast(MineAlbumPhotoListActivity.this, "图片人脸对比失败");
            }
        }
    }

    //保存相册资源
    private void addSources() {
        Gson gson = new Gson();
        // Gson turns the record list into JSON text and fastjson parses it back into the JSONArray
        // type the API method takes.
        String data = gson.toJson(addSourcesEntities);
        JSONArray sources = JSONArray.parseArray(data);
        RetrofitManager.getInstance().Apiservice()
                .addSources(sources).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 1000 * 15))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> stringBaseEntity) {
                        // On 200 the album is reloaded so the new items show with their review
                        // status; other codes only show the message.
                        if (stringBaseEntity.getCode() == 200) {
                            albumList();
                        } else {
                            UiUtils.showToast(MineAlbumPhotoListActivity.this, stringBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable ex) {
                        if (upadaProgressDialog != null) {
                            upadaProgressDialog.regain();
                            upadaProgressDialog.dismiss();
                        }
                    }

                    // Both the generic progress dialog and the upload dialog are closed here, so a
                    // completed save always clears the screen.
                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                        if (upadaProgressDialog != null) {
                            upadaProgressDialog.regain();
                            upadaProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }


    /**
     * Camera and storage are requested together; the picker opens only when all three are granted.
     */
    @SuppressLint("CheckResult")
    private void initPersimiss() {
        // requestEachCombined sends one combined result: granted only if every permission was
        // granted, rationale if any denial can still be asked again, otherwise at least one was
        // denied permanently.
        new RxPermissions(this).requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        selectorAlbume();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied but can ask again: explain and offer to request once more.
                        showPermissionCheckDialog();
                    } else {
                        // Denied permanently: the only way forward is the system settings screen.
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * The positive button opens the app's permission settings and the negative one just closes;
     * the toast shows beside the dialog whatever the user chooses.
     */
    private void openSettingSystemPermission(String message) {
        String tip = getResources().getString(R.string.tip_permission_open);
        String open_tip = "";
        DialogFactory.showAlertDialog(this, message, tip, open_tip,
                (dialog, which) -> {
                    PermissionUtil.GoToSetting(MineAlbumPhotoListActivity.this);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                });
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Its positive button closes the dialog and runs initPersimiss again, so the user can grant
     * the permissions without leaving the screen.
     */
    private void showPermissionCheckDialog() {
        String title = getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_);
        String content = getResources().getString(R.string.tip_permission_tip_1);
        String open = getResources().getString(R.string.tip_permission_open);
        String cancal = getResources().getString(R.string.cancal);
        DialogFactory.showAlertDialog(this, title, content,
                open, cancal,
                (dialog, which) -> {
                    dialog.dismiss();
                    initPersimiss();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    /**
     * Loads the whole album for the stored user id and replaces the grid's data.
     */
    private void albumList() {
        RetrofitManager.getInstance().Apiservice().albumList(SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 1000 * 15))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<AlbumPhotoListEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<AlbumPhotoListEntity> albumPhotoListEntityBaseEntity) {
                        if (albumPhotoListEntityBaseEntity.getCode() == 200) {
                            // A null list from the server becomes an empty list, so the adapter
                            // shows its empty view and later index lookups do not fail on null.
                            albumPhotoListEntities = albumPhotoListEntityBaseEntity.getData().getList() != null ? albumPhotoListEntityBaseEntity.getData().getList() : new ArrayList<>();
                            // Any earlier pick is dropped because its position may point to a
                            // different item in the new list.
                            isHaveSelectorIndex = -1;
                            albumPhotoAdapter.setNewData(albumPhotoListEntities);
                        } else {
                            UiUtils.showToast(MineAlbumPhotoListActivity.this, albumPhotoListEntityBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable ex) {
                        // The refresh animation is ended on both failure and completion, so a
                        // failed load does not leave the spinner running.
                        refreshLayout.finishRefresh(true);
                        UiUtils.showToast(MineAlbumPhotoListActivity.this, ex.message);
                    }

                    @Override
                    public void OnCompleted() {
                        refreshLayout.finishRefresh(true);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }

    /**
     * Pull-to-refresh reloads the full album; there is no paging state to reset.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        albumList();
    }

    /**
     * Binds one album item per cell; it reads the activity's isSelector, isHaveSelectorIndex and
     * albumPhotoListEntities directly, so picks are stored on the items and on the activity.
     */
    public class AlbumPhotoAdapter extends BaseQuickAdapter<AlbumPhotoListEntity.list, BaseViewHolder> {

        public AlbumPhotoAdapter(int layoutResId, List<AlbumPhotoListEntity.list> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPhotoListEntity.list info) {
            FrameLayout frameLayout = helper.getView(R.id.fy_content);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // Cell height is a third of the screen width minus 18 dip converted by UiUtils.dip2px;
            // for example, a 1080 px screen where the margin comes to 54 px gives 360 - 54 = 306
            // px.
            layoutParams.height = MineAlbumPhotoListActivity.this.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(MineAlbumPhotoListActivity.this, 18.0F);
            frameLayout.setLayoutParams(layoutParams);
            RemoteRoundCornerImageView imageView = helper.getView(R.id.image_view);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            imageView.setErrorImageResource(R.drawable.shape_defult_bg);
            imageView.setImageUri(info.getUrl());
            // PASS hides the status label; NOPASS shows the failed label and a placeholder image
            // instead of the remote one; any other status shows the in-review label.
            if (info.getVerifyStatus().equals("PASS")) {
                helper.setGone(R.id.tv_state, false);
            } else if (info.getVerifyStatus().equals("NOPASS")) {
                helper.setGone(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "审核失败");
                // Set after setImageUri so the placeholder replaces the remote image for rejected
                // items.
                imageView.setImageResource(R.mipmap.ic_breach_02);
            } else {
                helper.setGone(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "审核中");
            }

            // Badges by view type: PAY shows one icon in iv_type; burn shows a fire icon in
            // iv_type, grey once viewed; PAY_burn shows the fire in iv_type and the PAY icon in
            // iv_type_1; other types hide both.
            if (info.getViewType().equals("PAY")) {
                helper.setGone(R.id.iv_type_1, false);
                helper.setGone(R.id.iv_type, true);
                helper.setImageResource(R.id.iv_type, R.mipmap.ic_hb);
            } else if (info.getViewType().equals("burn")) {
                // The "isShow" preference, default "show", hides the burn badge only when it
                // equals "hide".
                if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                    helper.setGone(R.id.iv_type_1, false);
                    helper.setGone(R.id.iv_type, true);
                    if (info.getIsView().equals("Y")) {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire_gray);
                    } else {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire);
                    }
                }
            } else if (info.getViewType().equals("PAY_burn")) {
                helper.setGone(R.id.iv_type, true);
                if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                    if (info.getIsView().equals("Y")) {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire_gray);
                    } else {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire);
                    }
                }
                helper.setGone(R.id.iv_type_1, true);
                helper.setImageResource(R.id.iv_type_1, R.mipmap.ic_hb);
            } else {
                helper.setGone(R.id.iv_type, false);
                helper.setGone(R.id.iv_type_1, false);
            }

            // The video marker follows the URL's extension, matching the mp4 keys used by upImage.
            if (info.getUrl().endsWith("mp4")) {
                helper.setGone(R.id.iv_type_video, true);
            } else {
                helper.setGone(R.id.iv_type_video, false);
            }

            // Pick circles appear only in selector mode; the filled icon follows whether the item
            // has a non-empty selectorId.
            if (isSelector) {
                ImageView cb_original = helper.getView(R.id.cb_original);
                helper.setGone(R.id.cb_original, true);
                if (info.getSelectorId() != null && !info.getSelectorId().isEmpty()) {
                    cb_original.setImageResource(R.mipmap.ic_round_selected);
                } else {
                    cb_original.setImageResource(R.mipmap.ic_round_unselected);
                }

                cb_original.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only approved items can be picked; picking clears every selectorId
                        // first, then marks this item, stores its adapter position and redraws all
                        // cells so the old circle turns empty.
                        if (info.getVerifyStatus().equals("PASS")) {
                            if (isSelector && isHaveSelectorIndex == -1) {
                                checkIsSelector();
                                info.setSelectorId(info.getId());
                                isHaveSelectorIndex = helper.getAdapterPosition();
                                cb_original.setImageResource(R.mipmap.ic_round_selected);
                                notifyDataSetChanged();
                            } else if (isSelector && isHaveSelectorIndex != -1) {
                                checkIsSelector();
                                info.setSelectorId(info.getId());
                                isHaveSelectorIndex = helper.getAdapterPosition();
                                cb_original.setImageResource(R.mipmap.ic_round_selected);
                                notifyDataSetChanged();
                            } else if (isHaveSelectorIndex != -1) {
                                info.setSelectorId(null);
                                isHaveSelectorIndex = -1;
                                cb_original.setImageResource(R.mipmap.ic_round_unselected);
                            }
                        }

                    }
                });
            } else {
                helper.setGone(R.id.cb_original, false);
            }

            // Tapping an approved item opens the preview with the whole list and its position;
            // request code 100 ties the result to onActivityResult.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getVerifyStatus().equals("PASS")) {
                        if (isSelector) {
                            Intent intent = new Intent(MineAlbumPhotoListActivity.this, AlbumPhotoPreviewActivity.class);
                            // The list is passed as Serializable, so its elements must be
                            // serializable for the intent extra to work.
                            intent.putExtra("images", (Serializable) albumPhotoListEntities);
                            intent.putExtra("isSelector", true);
                            intent.putExtra("position", helper.getAdapterPosition());
                            startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(MineAlbumPhotoListActivity.this, AlbumPhotoPreviewActivity.class);
                            intent.putExtra("images", (Serializable) albumPhotoListEntities);
                            intent.putExtra("position", helper.getAdapterPosition());
                            startActivityForResult(intent, 100);
                        }
                    }

                }
            });
        }
    }

    /**
     * The preview answering 200 for request 100 means the album changed, so the list is loaded
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            albumList();
        }
    }

    /**
     * Clears the pick mark on every loaded item so that only the next marked item counts as
     * picked.
     */
    private void checkIsSelector() {
        for (int i = 0; i < albumPhotoListEntities.size(); i++) {
            albumPhotoListEntities.get(i).setSelectorId(null);
        }
    }


    /**
     * Builds the upload manager once per activity: HTTPS on, a 10 s connect timeout, a 60 s
     * response timeout, no resume recorder and a fixed zone2 upload region.
     */
    private void initQnConfig() {

        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // 分片上传记录器
                .zone(FixedZone.zone2)        // 设置区域
                .build();
// 重用uploadManager
        uploadManager = new UploadManager(config, 9);
    }

}
