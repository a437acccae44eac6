/*
 * Shows a paged list of official notices fetched from the server by page number, with
 * pull-to-refresh and load-more. On start it first sends a separate badge-reset request and then
 * loads page 1. The page field is shared between the gesture callbacks and the response handlers.
 * The callbacks set or advance it before each request, and every failure path rolls the advance
 * back, so the next load-more asks for the same page again. Rows are drawn by an inner adapter
 * over homeListEntities, which page 1 replaces and later pages extend.
 */
package com.garleno.moudle.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.OffcialNoticeEntity;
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

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class OfficialNoticeActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    /**
     * Created in initViews while homeListEntities is still null, so the adapter starts with no
     * rows and shows its empty view until the first successful page.
     */
    private OfficialContentAdapter applyContentAdapter;
    /**
     * Null until the first successful response. After that, page 1 replaces it and later pages
     * append to it.
     */
    private List<OffcialNoticeEntity.list> homeListEntities;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_view;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("灯笼官方");
    }

    /**
     * Current 1-based page. onLoadMore bumps it before requesting, and any failure undoes the
     * bump: at 2, a failed request brings it back to 1, so the next load-more asks for page 2
     * again.
     */
    private int page = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        resetNotice();//红点消除
        // Load-more starts off and is only switched on by a successful response that reports a
        // next page. By then homeListEntities has been assigned, so the append for pages above 1
        // always has a list to add to.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(manager);
        applyContentAdapter = new OfficialContentAdapter(R.layout.item_officail_notice, homeListEntities, this);
        rv_content.setAdapter(applyContentAdapter);
        // Inflated without a parent and given to the adapter as its empty view, which it shows
        // while it holds no rows.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText("这是一片全新的领地，等你来开拓");
        applyContentAdapter.setEmptyView(view);
        sysMsgList();
    }

    private void resetNotice() {
        // The reset is only sent when the device is connected. When offline, nothing happens and
        // the list still loads.
        if (SystemUtils.isConnectedAndToast(this)) {
            // Only the second argument is set, to "-1". The likes-and-comments screen sets the
            // third one instead, so the argument's position is what differs between the two
            // screens. The request runs on a new thread and its callbacks are moved to the main
            // thread.
            RetrofitManager.getInstance().Apiservice().resetNotice(
                    null, "-1", null, null, null, null)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            // The response code is read but not acted on, and failures are
                            // ignored. The list therefore loads whether or not the reset succeeds.
                            entity.getCode();
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {

                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            // Each subscription's Disposable is handed to the shared
                            // SubscriptionManager.
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    private void sysMsgList() {
        // When offline, no request goes out. The else branch undoes the page bump and ends both
        // refresh and load-more animations in a failed state.
        if (SystemUtils.isConnectedAndToast(this)) {
            // The dialog is dismissed again in OnFail or OnCompleted.
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().sysMsgList(page)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<OffcialNoticeEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<OffcialNoticeEntity> entity) {
                            // Only code 200 counts as success. Any other code rolls the page back
                            // and toasts the server's message, leaving the current rows as they
                            // were.
                            if (entity.getCode() == 200) {
                                // hasNextPage alone decides whether the footer may trigger another
                                // load-more.
                                if (entity.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // Page 1, from the first load or a refresh, replaces the rows;
                                // later pages are appended. For example, 10 rows followed by a
                                // next page of 10 gives 20.
                                if (page > 1) {
                                    homeListEntities.addAll(entity.getData().getList());
                                } else {
                                    homeListEntities = entity.getData().getList();
                                }
                                applyContentAdapter.setNewData(homeListEntities);
                            } else {
                                if (page > 1) {
                                    page--;
                                }
                                UiUtils.showToast(OfficialNoticeActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            if (page > 1) {
                                page--;
                            }
                            // Both animations are finished because the failing request may have
                            // come from either gesture.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            // Codes 401 and 201 are treated as an expired login. The default
                            // SPUtils store is cleared and the login route is opened instead of
                            // toasting the error text.
                            if (throwable.code == 401 || throwable.code == 201) {
                                UiUtils.showToast(OfficialNoticeActivity.this, "您的登录已失效，请重新登录！");
                                SPUtils.getInstance().clear();
                                ARouter.getInstance()
                                        .build("/app/module/user/loginActivity")
                                        .navigation(OfficialNoticeActivity.this);
                            } else {
                                UiUtils.showToast(OfficialNoticeActivity.this, throwable.message);
                            }
                        }

                        @Override
                        public void OnCompleted() {
                            // Both refresh and load-more are ended here, since either one may have
                            // started this request.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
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
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1, which makes the success handler replace the list
        // rather than append to it.
        page = 1;
        sysMsgList();
    }

    @Override
    public void onLoadMore(@NonNull  RefreshLayout refreshLayout) {
        // The page is advanced before the request is sent. sysMsgList steps it back on any
        // failure.
        page++;
        sysMsgList();
    }

    /**
     * BaseQuickAdapter calls convert for each row it binds, passing the notice entry for that
     * position.
     */
    public class OfficialContentAdapter extends BaseQuickAdapter<OffcialNoticeEntity.list, BaseViewHolder> {
        private Context context;

        public OfficialContentAdapter(int layoutResId, @Nullable List<OffcialNoticeEntity.list> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, OffcialNoticeEntity.list item) {
            // Title and explain are joined with no separator between them.
            holder.setText(R.id.tv_content, item.getTitle() + item.getExplain());
            // Adding "" turns sendData into text whatever its type, so a null value shows as
            // "null".
            holder.setText(R.id.tv_time, item.getSendData() + "");
        }
    }


}
