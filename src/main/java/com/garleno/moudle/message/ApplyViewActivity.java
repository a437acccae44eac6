/*
 * Shows a paged list of entries, each with a user, a blurred image and a status ("wait", "pass" or
 * other), and lets the user allow or refuse a waiting entry or open its image once through a
 * preview screen. initViews calls resetNotice, wires the refresh layout and adapter, then loads
 * page 1 through picAuthList. Pull-to-refresh resets the page to 1, load-more advances it, and
 * every failure path steps it back. The adapter's click handlers either call setAuth to change an
 * entry's status, or record selectorPosition and start the preview, whose result makes JoinPic
 * update that entry. Network callbacks are observed on the main thread, so they update views and
 * homeListEntities directly.
 */
package com.garleno.moudle.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.FirePhotoPreviewActivity;
import com.garleno.R;
import com.garleno.bean.ApplyViewEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.wight.RemoteCircleImageView;
import com.garleno.wight.RemoteImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class ApplyViewActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    private ApplyContentAdapter applyContentAdapter;
    /**
     * List shared with the adapter. It is null until the first page-1 response replaces it, and
     * later pages are appended to that same instance. Load-more is only enabled after a successful
     * response, so it is set before any page above 1 is requested.
     */
    private List<ApplyViewEntity.list> homeListEntities;
    /**
     * 1-based page number sent to the server. onRefresh resets it, onLoadMore advances it before
     * the request, and failed or offline requests step it back.
     */
    private int page = 1;
    /**
     * Adapter position of the row whose image was opened in the preview. It stays -1 until an
     * image is tapped and is read by JoinPic when the preview returns.
     */
    private int selectorPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_view;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("查看申请");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        resetNotice();
        // Load-more stays off until a response reports a next page, so page 2 cannot be requested
        // before page 1 has arrived.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // homeListEntities is still null here; the list the adapter shows is replaced later
        // through setNewData.
        applyContentAdapter = new ApplyContentAdapter(R.layout.item_apply_view, homeListEntities, this);
        rv_content.setAdapter(applyContentAdapter);
        // The adapter shows this view while its list is empty, including before the first response
        // arrives.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tipName = emptyView.findViewById(R.id.tv_tip);
        tipName.setText("这是一片全新的领地，等你来开拓");
        applyContentAdapter.setEmptyView(emptyView);
        picAuthList();
    }

    /**
     * Requests the current page and merges it into the list, showing a progress dialog until
     * OnCompleted or OnFail. When there is no connection, no request is made: a load-more advance
     * is undone and both refresh indicators are finished as failed.
     */
    private void picAuthList() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .picAuthList(page)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ApplyViewEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ApplyViewEntity> responese) {
                            if (responese.getCode() == 200) {
                                // Load-more is switched from each response, so the last page turns
                                // it off. For example, page 3 with hasNextPage false stops further
                                // onLoadMore calls.
                                if (responese.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }

                                // Page 1 replaces the list reference, so a refresh drops the old
                                // rows, while later pages append to it. Passing the list back to
                                // setNewData makes the adapter show the merged rows.
                                if (page > 1) {
                                    homeListEntities.addAll(responese.getData().getList());
                                } else {
                                    homeListEntities = responese.getData().getList();
                                }
                                applyContentAdapter.setNewData(homeListEntities);
                            } else {
                                // Undo onLoadMore's increment so the next load-more asks for the
                                // same page again. For example, a failed page 3 sets page back to
                                // 2.
                                if (page > 1) {
                                    page = page - 1;
                                }
                                UiUtils.showToast(ApplyViewActivity.this, responese.getMessage());
                            }
                        }

                        @Override
                        public void OnCompleted() {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // Repeats the cleanup from OnCompleted so the dialog and indicators
                            // also close when the request fails.
                            dismissProgressDialog();
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            if (page > 1) {
                                page = page - 1;
                            }

                            // Codes 401 and 201 are treated as an expired login: stored
                            // preferences are cleared and the login route is opened. Any other
                            // failure only shows its message.
                            if (e.code == 401 || e.code == 201) {
                                UiUtils.showToast(ApplyViewActivity.this, "您的登录已失效，请重新登录！");
                                SPUtils.getInstance().clear();
                                ARouter.getInstance().build("/app/module/user/loginActivity").navigation(ApplyViewActivity.this);
                            } else {
                                UiUtils.showToast(ApplyViewActivity.this, e.message);
                            }
                        }
                    });
        } else {
            if (page > 1) {
                page = page - 1;
            }
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Sends a request with fixed arguments and ignores both its response and its errors. Nothing
     * waits on it, so it runs alongside the first picAuthList request.
     */
    private void resetNotice() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .resetNotice("-1", null, null, null, null, null)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> responese) {
                            responese.getCode();
                        }

                        @Override
                        public void OnCompleted() {
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        }
                    });
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Advance before requesting; picAuthList steps back on failure.
        page = page + 1;
        picAuthList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset to the first page so the response replaces the list instead of extending it.
        page = 1;
        picAuthList();
    }

    /**
     * Binds one entry per row and wires its image and two buttons. Row state comes from the
     * entry's isView and status fields, which setAuth and JoinPic update so that a rebind shows
     * the new state.
     */
    public class ApplyContentAdapter extends BaseQuickAdapter<ApplyViewEntity.list, BaseViewHolder> {
        private Context context;

        public ApplyContentAdapter(int layoutResId, List<ApplyViewEntity.list> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, ApplyViewEntity.list item) {
            RemoteCircleImageView headerIv = helper.getView(R.id.iv_user_img);
            headerIv.setImageResource(item.getUserIcon());
            helper.setText(R.id.tv_user_name, item.getUserName());


            RemoteImageView joinImg = helper.getView(R.id.iv_join_img);
            // The image is always blurred in the list; the image itself is only opened through
            // FirePhotoPreviewActivity.
            joinImg.setTransformation(new BlurTransformation(70));
            joinImg.setDefaultImageResource(R.drawable.shape_defult_bg);
            joinImg.setErrorImageResource(R.drawable.shape_defult_bg);
            joinImg.setImageResource(item.getUrl());
            // isView "N" means the image can still be opened: the coloured icon is shown and a tap
            // starts the preview. Any other value shows the grey icon, and a tap only shows a
            // toast.
            if (item.getIsView().equals("N")) {
                helper.setImageResource(R.id.iv_fire_type, R.mipmap.ic_fire);
            } else {
                helper.setImageResource(R.id.iv_fire_type, R.mipmap.ic_fire_gray);
            }
            helper.setText(R.id.tv_time, UiUtils.getTimeFormatText(item.getCreateDate()));
            TextView refused = helper.getView(R.id.tv_refused);

            // "wait" shows both buttons with the refuse button active. "pass" and every other
            // status hide the chat button and turn the refuse button into a disabled label.
            if (item.getStatus().equals("wait")) {
                helper.setVisible(R.id.tv_chat, true);
                helper.setText(R.id.tv_refused, "拒绝");
                refused.setEnabled(true);
                helper.setTextColor(R.id.tv_refused, getResources().getColor(R.color.text_fe));
                helper.setBackgroundRes(R.id.tv_refused, R.drawable.shape_red_rect_15_bg_white);
            } else if (item.getStatus().equals("pass")) {
                helper.setVisible(R.id.tv_chat, false);
                helper.setVisible(R.id.tv_refused, true);
                refused.setEnabled(false);
                helper.setText(R.id.tv_refused, "已允许");
                helper.setTextColor(R.id.tv_refused, getResources().getColor(R.color.text_fe));
                helper.setBackgroundRes(R.id.tv_refused, R.drawable.shape_red_rect_15_bg_white);
            } else {
                helper.setVisible(R.id.tv_chat, false);
                helper.setVisible(R.id.tv_refused, true);
                refused.setEnabled(false);
                helper.setText(R.id.tv_refused, "已拒绝");
                helper.setTextColor(R.id.tv_refused, getResources().getColor(R.color.text_ff));
                helper.setBackgroundRes(R.id.tv_refused, R.drawable.shape_grey_15_bg);
            }

            joinImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIsView().equals("N")) {
                        // Record the row before launching so onActivityResult knows which entry to
                        // update; request code 100 is matched there.
                        selectorPosition = helper.getAdapterPosition();
                        Intent intent = new Intent(ApplyViewActivity.this, FirePhotoPreviewActivity.class);
                        intent.putExtra("image", item.getUrl());
                        ApplyViewActivity.this.startActivityForResult(intent, 100);
                    } else {
                        UiUtils.showToast(ApplyViewActivity.this, "图片已被焚毁");
                    }
                }
            });

            helper.setOnClickListener(R.id.tv_refused, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both buttons call setAuth with the entry's current isView and the new
                    // status. They pass this row's views so the result can restyle them without a
                    // rebind.
                    setAuth(item.getIsView(), "noPass", item.getUserId(), item, helper.getView(R.id.tv_refused),
                            helper.getView(R.id.tv_chat));
                }
            });
            helper.setOnClickListener(R.id.tv_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAuth(item.getIsView(), "pass", item.getUserId(), item, helper.getView(R.id.tv_refused),
                            helper.getView(R.id.tv_chat));
                }
            });
        }
    }

    /**
     * Sends the new status for one user. On code 200 it hides the chat button, turns the refuse
     * button into a disabled grey label, and writes the status into the entry so later rebinds
     * keep it. Any other code, or a failure, only shows a toast and leaves the row unchanged.
     */
    private void setAuth(String isView, String status, String userId, ApplyViewEntity.list list, TextView tvRefused, TextView tvChat) {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .setAuth(isView, status, userId)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> responese) {
                            if (responese.getCode() == 200) {
                                tvChat.setVisibility(View.INVISIBLE);
                                if (status.equals("noPass")) {
                                    tvRefused.setText("已拒绝");
                                    list.setStatus("noPass");
                                } else {
                                    tvRefused.setText("已允许");
                                    list.setStatus("pass");
                                }
                                tvRefused.setTextColor(getResources().getColor(R.color.text_ff));
                                tvRefused.setBackgroundResource(R.drawable.shape_grey_15_bg);
                                tvRefused.setEnabled(false);
                            } else {
                                UiUtils.showToast(ApplyViewActivity.this, responese.getMessage());
                            }
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(ApplyViewActivity.this, e.message);
                        }
                    });
        }
    }

    /**
     * Only a preview started with request code 100 that returns result code 200 triggers JoinPic;
     * any other result leaves the entry unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 200) {
                JoinPic();
            }
        }
    }

    /**
     * Reports the previewed image as viewed for the user at selectorPosition. It then sets that
     * entry's isView to "Y" and redraws, so its icon turns grey and further taps only show a
     * toast. It relies on selectorPosition still pointing at the same entry in homeListEntities as
     * when the image was tapped.
     */
    private void JoinPic() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .setAuth("Y", null, homeListEntities.get(selectorPosition).getUserId())
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> responese) {
                            if (responese.getCode() == 200) {
                                homeListEntities.get(selectorPosition).setIsView("Y");
                                applyContentAdapter.notifyDataSetChanged();
                            } else {
                                UiUtils.showToast(ApplyViewActivity.this, responese.getMessage());
                            }
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(ApplyViewActivity.this, e.message);
                        }
                    });
        }
    }
}
