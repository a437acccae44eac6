/*
 * Shows a paged list of events of one type, fetched with the nearbyEvenType request, with three
 * drop-down filters (region, publish-time or start-time ordering, and sex) plus pull-to-refresh
 * and load-more. The fields city, page, release, startTime, sex and enven_type form the query
 * state that nearby sends. Every filter choice and every refresh sets page to 1 and calls nearby,
 * load-more raises page first, and a failed load lowers it again. Tapping an item opens its detail
 * screen. The adapter's join text starts a chain of confirm dialog, permission request,
 * single-image pick and Qiniu upload, and the uploaded key is handed back to the adapter.
 */
package com.garleno.moudle.square;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.JsonBean;
import com.garleno.bean.NearbyListEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.SelectorCityPopwindow;
import com.garleno.moudle.general.SelectorPlushTimePopWindow;
import com.garleno.moudle.general.SelectorSexPopWindow;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UpCompletionHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.picker_view.utils.GetJsonDataUtil;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

//专题节目

@Route(path = "/app/module/square/themeProgramActivity")
public class ThemeProgramActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Each filter has three views: a LinearLayout whose click toggles its popup, a TextView
     * showing the current choice, and an ImageView handed to the popup as its arrow.
     */
    @BindView(R.id.ly_city)
    LinearLayout ly_city;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.iv_city)
    ImageView iv_city;

    @BindView(R.id.ly_plush_time)
    LinearLayout ly_plush_time;
    @BindView(R.id.tv_plush_time)
    TextView tv_plush_time;
    @BindView(R.id.iv_plush_time)
    ImageView iv_plush_time;

    @BindView(R.id.ly_sex)
    LinearLayout ly_sex;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;

    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;

    /**
     * The city popup stays null until initJsonData has parsed the region list, and it is rebuilt
     * each time that method succeeds.
     */
    private SelectorCityPopwindow selectorCityPopwindow;
    private SelectorPlushTimePopWindow selectorPlushTimePopWindow;
    private SelectorSexPopWindow selectorSexPopWindow;

    /**
     * This holds the parsed region list, and onClick shows the city popup only when the list is
     * non-empty.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    SquareContentAdapter squareContentAdapter;
    /**
     * This starts null, is replaced by the list from a page-1 response and is appended to on later
     * pages. The item click listener indexes it by adapter position.
     */
    private List<NearbyListEntity.list> homeListEntities;

    /**
     * release and startTime are always set as a pair: "Y"/"N" orders by publish time and "N"/"Y"
     * by start time.
     */
    private String release = "Y";//发布时间
    private String startTime = "N";//活动开始时间
    /**
     * These strings are sent to the server unchanged, and a null sex means no sex filter.
     */
    private String sex = null;//null不限 男 女
    /**
     * The page number starts at 1. onLoadMore raises it before the request, and every failure path
     * in nearby lowers it again when it is above 1.
     */
    private int page = 1;


    /**
     * This comes from the Intent extra and is shown in the title bar by setTitleLayout.
     */
    String title;

    /**
     * This comes from the Intent extra, is sent with every request and is never changed here.
     */
    String enven_type;

    /**
     * These arrive as extras, but initViews overwrites city with the no-region label and lat/lan
     * with stored values. nearby does not send lat or lan.
     */
    String city;
    String lat;
    String lan;

    /**
     * This is built by initQnConfig at the start of initViews and is used only for the join photo
     * upload.
     */
    UploadManager uploadManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_program;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText(title);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The popups need their bound views, and nearby is called only after the adapter exists
        // because its callbacks update the adapter.
        initQnConfig();

        initJsonData();

        initSelectorPlushTimePopWindow();

        initSelectorSexPopWindow();

        // "不限地区" is the no-region value: nearby sends null for city while it holds this string.
        city = "不限地区";

        lat = SPUtils.getInstance("com.torleria.lantern").getString("lat");

        lan = SPUtils.getInstance("com.torleria.lantern").getString("lan");

        tv_city.setText(ThemeProgramActivity.this.city);

        tv_city.setTextColor(ThemeProgramActivity.this.getResources().getColor(R.color.text_33));

        // Load-more stays off until a response reports hasNextPage.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnLoadMoreListener(ThemeProgramActivity.this);

        refreshLayout.setOnRefreshListener(ThemeProgramActivity.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ThemeProgramActivity.this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_content.setLayoutManager(linearLayoutManager);

        // The adapter starts with a null list, and the first successful response supplies the data
        // through setNewData.
        squareContentAdapter = new SquareContentAdapter(R.layout.item_square, this.homeListEntities, this, 0);

        rv_content.setAdapter(squareContentAdapter);

        // The tip view is inflated without a parent and shown by the adapter while the list is
        // empty.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);

        TextView tip_text = view.findViewById(R.id.tv_tip);

        tip_text.setText("这是一片全新的领地，等你来开拓");

        squareContentAdapter.setEmptyView(view);

        nearby();

        squareContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen gets the item's id and type, and type 1 when the item's userId
                // differs from the stored userId, otherwise 0. For example, a stored "7" and an
                // item userId "9" give 1.
                ARouter.getInstance().build("/app/module/square/squareContentDetailActivity")
                        .withString("eventId", homeListEntities.get(position).getId())
                        .withInt("eventType", homeListEntities.get(position).getType())
                        .withInt("type", !homeListEntities.get(position).getUserId().equals(SPUtils.getInstance("com.torleria.lantern").getString("userId"))?1: 0)
                        .navigation(ThemeProgramActivity.this);
            }
        });

        // Tapping the adapter's text view begins the photo-join flow.
        squareContentAdapter.setOnClickMyTextView(new SquareContentAdapter.OnClickMyTextView() {
            @Override
            public void myTextViewClick() {
                showJoinAction();
            }
        });

    }

    /**
     * Sends one request for the current page with the current filters, then updates the list, the
     * refresh indicators and the page counter from the outcome.
     */
    private  void  nearby(){
        // Without a connection, no request is sent: both indicators finish as failed and the page
        // is rolled back.
        if (SystemUtils.isConnectedAndToast(ThemeProgramActivity.this)) {
            showProgressDialog();
            // A city equal to the no-region label is sent as null. Results are observed on the
            // main thread so the callbacks can touch views.
            RetrofitManager.getInstance()
                    .Apiservice()
                    .nearbyEvenType(this.city.equals("不限地区") ? null : this.city, this.page, this.release, this.sex, this.startTime, this.enven_type)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<NearbyListEntity>>() {
                        @Override
                        public void OnDisposable(Disposable d) {

                        }

                        @Override
                        public void OnSuccess(BaseEntity<NearbyListEntity> homeListEntityBaseEntity) {
                            // Only code 200 counts as success, and any other code is handled as a
                            // failure below.
                            if (homeListEntityBaseEntity.getCode() == 200) {
                                // Load-more is enabled only while the server says another page
                                // exists, so the footer turns off on the last page.
                                if (homeListEntityBaseEntity.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }

                                // Later pages are appended and page 1 replaces the list. For
                                // example, 10 items on page 1 plus 10 on page 2 give 20 rows,
                                // while a refresh goes back to only the new first page.
                                if (page > 1) {
                                    homeListEntities.addAll(homeListEntityBaseEntity.getData().getList());
                                } else {
                                    homeListEntities = homeListEntityBaseEntity.getData().getList();
                                }
                                squareContentAdapter.setNewData(homeListEntities);

                            } else {
                                // A non-200 response shows the server message and rolls the page
                                // back, so a failed page 3 sets page to 2 and the next load-more
                                // asks for 3 again.
                                UiUtils.showToast(ThemeProgramActivity.this, homeListEntityBaseEntity.getMessage());
                                if (page > 1) {
                                    page--;
                                }
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // On an error, both indicators finish, the page is rolled back and the
                            // progress dialog is closed.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            UiUtils.showToast(ThemeProgramActivity.this, e.message);
                            if (page > 1) {
                                page--;
                            }
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnCompleted() {
                            // On completion, both indicators finish and the progress dialog is
                            // closed.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();
                        }
                    });
        } else {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request, and nearby lowers it again if the load fails.
        this.page++;
        nearby();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes nearby replace the list instead of appending to it.
        page = 1;
        nearby();
    }


    /**
     * Builds the sex popup. A choice of "不限性别" clears the filter, "男" sets 男, and any other label
     * sets 女. Then the page is reset and the list reloaded.
     */
    private void initSelectorSexPopWindow() {
        selectorSexPopWindow = new SelectorSexPopWindow(this);

        selectorSexPopWindow.setArrowImageView(iv_sex);

        selectorSexPopWindow.setSelector(new SelectorSexPopWindow.completed() {
            @Override
            public void completed(String str) {
                tv_sex.setText(str);
                if (str.equals("不限性别")) {
                    sex = null;
                    tv_sex.setTextColor(ThemeProgramActivity.this.getResources().getColor(R.color.text_33));
                } else if (str.equals("男")) {
                    sex = "男";
                    tv_sex.setTextColor(ThemeProgramActivity.this.getResources().getColor(R.color.text_33));
                } else {
                    sex = "女";
                    tv_sex.setTextColor(ThemeProgramActivity.this.getResources().getColor(R.color.text_33));
                }

                page = 1;
                nearby();
            }
        });
    }


    /**
     * Builds the ordering popup. The label "发布时间" selects publish-time order, any other label
     * selects start-time order, and then the list reloads from page 1.
     */
    private void initSelectorPlushTimePopWindow() {
        selectorPlushTimePopWindow = new SelectorPlushTimePopWindow(this);

        selectorPlushTimePopWindow.setArrowImageView(iv_plush_time);

        selectorPlushTimePopWindow.setSelector(new SelectorPlushTimePopWindow.completed() {
            @Override
            public void completed(String str) {
                tv_plush_time.setText(str);
                if (str.equals("发布时间")) {
                    release = "Y";
                    startTime = "N";
                } else {
                    release = "N";
                    startTime = "Y";
                }
                page = 1;
                nearby();
            }
        });

    }


    /**
     * Builds the city popup over options1Items. The picked string becomes city as it is and the
     * list reloads from page 1, so picking the no-region label clears the filter.
     */
    private void initSelectorCityPopWindow() {
        selectorCityPopwindow = new SelectorCityPopwindow(this, this.options1Items, false, null);

        selectorCityPopwindow.setArrowImageView(iv_city);

        selectorCityPopwindow.setSelector(new SelectorCityPopwindow.completed() {
            @Override
            public void completed(String str) {
                tv_city.setText(str);
                city = str;
                page = 1;
                nearby();
            }
        });

    }

    /**
     * Each tap toggles its popup. When the region list is not loaded yet, the city tap only
     * retries initJsonData, which builds the popup without showing it, so a second tap is needed.
     */
    @OnClick({R.id.ly_city, R.id.ly_plush_time, R.id.ly_sex})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_city:
                if (selectorCityPopwindow != null && options1Items != null && options1Items.size() > 0) {
                    if (selectorCityPopwindow.isShowing()) {
                        selectorCityPopwindow.dismiss();
                    } else {
                        selectorCityPopwindow.showAsDropDown(ly_city);
                    }
                } else {
                    initJsonData();
                }
                break;
            case R.id.ly_plush_time:
                if (selectorPlushTimePopWindow.isShowing()) {
                    selectorPlushTimePopWindow.dismiss();
                } else {
                    selectorPlushTimePopWindow.showAsDropDown(ly_plush_time);
                }
                break;
            case R.id.ly_sex:
                if (selectorSexPopWindow.isShowing()) {
                    selectorSexPopWindow.dismiss();
                } else {
                    selectorSexPopWindow.showAsDropDown(ly_sex);
                }
                break;
        }
    }


    /**
     * Uses the cached "cityJSON" string when present. Otherwise it reads province.json, caches the
     * text and parses it from the cache. On success it replaces any old city popup with one built
     * over the new list. An exception while loading ends the method with the list and popup
     * unchanged.
     */
    private void initJsonData() {
        if (SPUtils.getInstance("com.torleria.lantern").getString("cityJSON") == null || SPUtils.getInstance("com.torleria.lantern").getString("cityJSON").isEmpty()) {
            String city_str = null;
            try {
                city_str = new GetJsonDataUtil().getJson(this, "province.json");
                SPUtils.getInstance("com.torleria.lantern").put("cityJSON", city_str);

                if (city_str != null && !city_str.isEmpty()) {
                    options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));
                    // The old popup is closed and dropped before rebuilding, so it cannot stay on
                    // screen holding the previous list.
                    if (selectorCityPopwindow != null) {
                        selectorCityPopwindow.dismiss();
                        selectorCityPopwindow = null;
                    }
                    initSelectorCityPopWindow();
                }

            } catch (Exception e) {
            }
        } else {
            options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));
            if (selectorCityPopwindow != null) {
                selectorCityPopwindow.dismiss();
                selectorCityPopwindow = null;
            }
            initSelectorCityPopWindow();
        }

    }

    /**
     * Converts a JSON array into JsonBean objects one element at a time with Gson. An array of two
     * objects yields two beans. On malformed text, or on an element that is not an object
     * (optJSONObject gives null), parsing stops and the beans gathered so far are returned,
     * possibly none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonBean entity = gson.fromJson(jsonArray.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Asks for a photo. The first listener starts the permission flow and the second closes the
     * dialog.
     */
    private void showJoinAction() {
        DialogFactory.showAlertDialog(this, null, "请发一张您的照片， 对方查看2s后自动焚毁", "提交", null,
                (dialogInterface, i) ->
                        initPersimiss(),
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    /**
     * Requests storage and camera together. requestEachCombined emits a single combined result
     * that is granted only when all three are granted.
     */
    private void initPersimiss() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(permission -> { // will emit 1 Permission object
                    // The picker allows one image with crop options, and its result triggers the
                    // upload.
                    if (permission.granted) {
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                                .isWithVideoImage(true)// 图片和视频是否可以同选
                                .maxSelectNum(1)// 最大图片选择数量 int
                                .circleDimmedLayer(true)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .isPreviewEggs(false)
                                .isPreviewImage(false)
                                .isGif(false)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // Only one image can be picked, so result.get(0) is that
                                        // image. The real path is used when present, otherwise the
                                        // path. The key is "com.torleria.lantern_" plus the
                                        // current milliseconds plus ".jpg". The token comes from
                                        // the default SPUtils instance, not the named one.
                                        uploadManager.put(result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty() ? result.get(0).getRealPath() : result.get(0).getPath(), "com.torleria.lantern_" + System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"), new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // The uploaded key is handed to the adapter's
                                                // joinAction. A failure dismisses the progress
                                                // dialog, tells the user and logs.
                                                if (info.isOK()) {
                                                    if (squareContentAdapter != null) {
                                                        squareContentAdapter.joinAction(key);
                                                    }
                                                    Logger.i("qiniu", "Upload Success");
                                                } else {
                                                    dismissProgressDialog();
                                                    UiUtils.showToast(ThemeProgramActivity.this, "图片上传失败，请重试");
                                                    Logger.i("qiniu", "Upload Fail");
                                                }
                                                // The key, response info and body are logged for
                                                // both success and failure.
                                                Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);

                                            }
                                        }, null);
                                    }

                                    // Cancelling the picker ends the flow with no upload.
                                    @Override
                                    public void onCancel() {

                                    }
                                });


                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // At least one denied permission without ask never again
                        showPermissionCheckDialog();
                    } else {
                        // At least one denied permission with ask never again
                        // Need to go to the settings
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    /**
     * Shows a dialog whose confirm button opens the system settings, and shows a toast at the same
     * moment.
     */
    private void openSettingSystemPermission(String message) {
        DialogFactory.showAlertDialog(this, message, getResources().getString(R.string.tip_permission_open), "", (dialog, which) -> {
            PermissionUtil.GoToSetting(this);
            return;
        }, (dialog, which) -> dialog.dismiss());
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    /**
     * Explains the camera and storage need. Confirming closes the dialog and requests the
     * permissions again, restarting the flow from initPersimiss.
     */
    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(this, getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    initPersimiss();
                },
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    /**
     * Builds the upload configuration with HTTPS, fixed connect and response timeouts, no chunk
     * recorder and a fixed zone, then creates the UploadManager used by the join upload.
     */
    private void initQnConfig() {
        Configuration config = new Configuration.Builder().connectTimeout(10)           // 链接超时
                .useHttps(true)                 // 是否使用https上传域名
                .responseTimeout(60)            // 服务器响应超时
                .recorder(null)           // 分片上传时，已上传片记录器
                .zone(FixedZone.zone2)        // 设置上传区域
                .build();
        uploadManager = new UploadManager(config, 3);
    }

}
