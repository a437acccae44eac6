/*
 * Shows a paged list of events fetched for userId, and lets the user join one by uploading a
 * photo. initViews prepares the Qiniu upload manager, the refresh layout and the adapter, then
 * loads page 1. onRefresh resets the shared page counter to 1 and onLoadMore raises it before both
 * call getMineNearbyList, which replaces the list for page 1, appends for later pages and steps
 * the counter back when a load fails. The join flow runs from the adapter's text click through a
 * confirmation dialog, a combined permission request, a one-image gallery pick and an upload whose
 * returned key is handed to the adapter's joinAction. When permissions are denied, the user gets
 * either a rationale dialog that asks again or a dialog that leads to the system settings.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.NearbyListEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.square.SquareContentAdapter;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

@Route(path = "/app/module/user/activitsListActivity")
public class ActivitsListActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    SquareContentAdapter squareContentAdapter;
    /**
     * Stays null until the first successful load. A page 1 response replaces this reference, and
     * later pages are appended to whichever list the last page 1 response returned.
     */
    private List<NearbyListEntity.list> homeListEntities;
    /**
     * One-based number of the page being requested. It is raised before a load-more request and
     * lowered again if that request fails, so the next load-more asks for the same page.
     */
    private int page = 1;
    /**
     * Created in initQnConfig, which must run before any photo upload in initPersimiss.
     */
    UploadManager uploadManager;
    /**
     * Set from the route's "userId" extra by the Autowired injector and sent with every list
     * request.
     */
    String userId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_activits_list;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("正在发起的活动");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Runs first so that uploadManager exists before the user can start a join.
        initQnConfig();
        // Load-more stays off until a response reports that a next page exists.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // The adapter starts with a null list. Data reaches it only through setNewData in the
        // success branch below.
        squareContentAdapter = new SquareContentAdapter(R.layout.item_square, homeListEntities,
                this,0);
        rv_content.setAdapter(squareContentAdapter);
        View tview = LayoutInflater.from(this).inflate(R.layout.layout_list_tip, null);
        TextView tv_tip = tview.findViewById(R.id.tv_tip);
        tv_tip.setText("这是一片全新的领地，等你来开拓");
        // This tip view is what the list shows while the adapter holds no items.
        squareContentAdapter.setEmptyView(tview);
        squareContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes homeListEntities directly. That works because setNewData is
                // always given this same list, so adapter rows and list items line up.
                ARouter.getInstance().build("/app/module/square/squareContentDetailActivity")
                        .withString("eventId", homeListEntities.get(position).getId())
                        .withInt("eventType",homeListEntities.get(position).getType())
                        .withInt("type", 2).navigation(ActivitsListActivity.this);
            }
        });
        squareContentAdapter.setOnClickMyTextView(new SquareContentAdapter.OnClickMyTextView() {
            @Override
            public void myTextViewClick() {
                showJoinAction();
            }
        });
        // First load. page is still 1 here, so the result replaces the list.
        getMineNearbyList();
    }
    private void getMineNearbyList() {
        // With no connection no request is sent. The else branch below rolls back page and ends
        // both indicators as failed.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            Observable<BaseEntity<NearbyListEntity>> baseEntityobservable =
                    RetrofitManager.getInstance().Apiservice().getNearbyList(userId,page,0);
            // The request runs on a new thread with the RetryWithDelay policy. Results come back
            // on the main thread, and bindLifecycle ties the subscription to this activity's
            // lifecycle.
            baseEntityobservable.subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<NearbyListEntity>>() {

                        @Override
                        public void OnSuccess(BaseEntity<NearbyListEntity> entityBaseEntity) {
                            // Only code 200 touches the list. Any other code shows the server
                            // message and steps the page back.
                            if (entityBaseEntity.getCode() == 200) {
                                // The server's hasNextPage flag decides whether the footer may
                                // trigger another load.
                                if (entityBaseEntity.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // For example, a load-more that raised page to 3 appends the new
                                // items. A refresh sets page to 1, which drops all older items by
                                // swapping in the new list.
                                if (page > 1) {
                                    homeListEntities.addAll(entityBaseEntity.getData().getList());
                                } else {
                                    homeListEntities = entityBaseEntity.getData().getList();
                                }
                                // Passes the same reference the click listener reads, so positions
                                // stay consistent.
                                squareContentAdapter.setNewData(homeListEntities);
                            } else {
                                // For example, if load-more moved page from 2 to 3 and the server
                                // answers with a non-200 code, page returns to 2 so the next
                                // attempt requests page 3 again. Page 1 is never lowered.
                                if (page > 1) {
                                    page--;
                                }
                                  UiUtils.showToast(ActivitsListActivity.this, entityBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            // Rolls back the page counter the same way as a non-200 reply, then
                            // ends both indicators and the progress dialog so the list does not
                            // stay in a loading state.
                            if (page > 1) {
                                page--;
                            }
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            UiUtils.showToast(ActivitsListActivity.this, throwable.message);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnCompleted() {
                            // Ends whichever indicator is running along with the progress dialog
                            // once the request has finished.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // The disposable is registered with SubscriptionManager in addition to
                            // the lifecycle binding above.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });

        } else {
            if (page > 1) {
                page--;
            }
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter moves before the request, and getMineNearbyList undoes the move on failure.
        page++;
        getMineNearbyList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starting again at page 1 makes the success branch replace the list instead of appending
        // to it.
        page = 1;
        getMineNearbyList();
    }

    private void showJoinAction() {
        // The submit button starts the permission request. The cancel button only closes the
        // dialog.
        DialogFactory.showAlertDialog(this, null,
                "请发一张您的照片， 对方查看2s后自动焚毁", "提交", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initPersimiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }
    private void initPersimiss() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEachCombined emits one result for all three permissions, so granted is true only
        // when storage read, storage write and camera are all granted.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission.granted) {
                // Opens an image-only gallery limited to a single selection, with GIFs and preview
                // turned off.
                PictureSelector.create(ActivitsListActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isWithVideoImage(true)
                        .maxSelectNum(1)
                        .circleDimmedLayer(true)
                        .hideBottomControls(true)
                        .freeStyleCropEnabled(true)
                        .isPreviewEggs(false)
                        .isPreviewImage(false)
                        .isGif(false)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Uploads the real path when it is non-null and non-empty,
                                // otherwise getPath. The key joins a fixed prefix, the current
                                // time in milliseconds and ".jpg". The upload token is read from
                                // SPUtils under "qnUpToken", so it must have been stored there
                                // earlier.
                                uploadManager.put(result.get(0).getRealPath() != null &&
                                                !result.get(0).getRealPath().isEmpty() ? result.get(0).getRealPath() : result.get(0).getPath(),
                                        "com.torleria.lantern_" + System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"),
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                // On success the uploaded key goes to the adapter's
                                                // join action. On failure the progress dialog is
                                                // closed and the user is told.
                                                if (info.isOK()) {
                                                    // The adapter receives the uploaded key so it can
                                                    // carry out the join for the item whose text was
                                                    // clicked.
                                                    if (squareContentAdapter != null) {
                                                        squareContentAdapter.joinAction(key);
                                                    }
                                                    Logger.i("qiniu", "Upload Success");
                                                } else {
                                                    dismissProgressDialog();
                                                    UiUtils.showToast(ActivitsListActivity.this, "图片上传失败，请重试");
                                                    Logger.i("qiniu", "Upload Fail");
                                                }
                                                // Logs the key, response info and response body for
                                                // both outcomes.
                                                Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                            }
                                        }, null);
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
            }else {

                // A rationale flag of true means the request can still be shown again, so the
                // explanation dialog retries. Otherwise the user is sent toward the system
                // settings screen.
                if (permission.shouldShowRequestPermissionRationale ){
                    showPermissionCheckDialog();
                }else {
                    openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                }
            }
        });
    }

    /**
     * 设置系统权限
     */
    private void openSettingSystemPermission(String permistip){
        // Shows the dialog and a toast together. Only the positive button leads to the app's
        // settings page.
        DialogFactory.showAlertDialog(this, permistip,
                getResources().getString(R.string.tip_permission_open), "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(ActivitsListActivity.this);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        // This toast appears right away, alongside the dialog, not after a button is pressed.
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * 核心權限 CAMERA_STORAGE
     */
    private void showPermissionCheckDialog() {
        // The title joins the camera and storage labels with a slash. The positive button closes
        // the dialog and runs initPersimiss again, which repeats the permission request.
        DialogFactory.showAlertDialog(this, getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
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
                }
        );
    }
    private void initQnConfig() {
        // Built once, from initViews. Every photo upload in this activity goes through the manager
        // created from this configuration.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .recorder(null)           // 分片上传时的已上传片记录器
                .zone(FixedZone.zone2)      // 设置region
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config, 3);
    }
}
