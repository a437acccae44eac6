/*
 * Shows wallet notices in a paged RecyclerView with pull-to-refresh. On start it sends a
 * reset-notice request whose result is ignored, sets up the list with an empty-state tip, and
 * loads page 1. The refresh and load-more callbacks set the shared page counter and then call
 * sysMsgList. sysMsgList fetches that page off the main thread, then either replaces the list
 * (page 1) or appends to it, and enables load-more only while the server reports a next page. When
 * a load does not succeed, the counter is stepped back so the same page is requested again.
 */
package com.garleno.moudle.message;

import android.content.Context;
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
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.WalltNoticeEntity;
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

public class WalltMessageActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    /**
     * Rows shown by the adapter; replaced by the response list on page 1 and appended to on later
     * pages.
     */
    private List<WalltNoticeEntity.list> homeListEntities;

    private OfficialContentAdapter applyContentAdapter;
    /**
     * One-based page number sent to walltList. It is incremented before a load-more request and
     * rolled back when that request does not succeed, so a failed page is asked for again next
     * time.
     */
    private int page = 1;

    @Override
    protected void setTitleLayout() {
        title_name.setText("钱包提醒");
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //重置消息状态
        resetNotice();
        // Load-more stays off until a response says there is a next page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // The list is still null at this point; rows arrive when sysMsgList passes them to
        // setNewData.
        applyContentAdapter = new OfficialContentAdapter(R.layout.item_officail_notice, homeListEntities, this);
        rv_content.setAdapter(applyContentAdapter);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tip = emptyView.findViewById(R.id.tv_tip);
        tip.setText("这是一片全新的领地，等你来开拓");
        // The adapter shows this tip while it holds no rows, including before the first load
        // returns.
        applyContentAdapter.setEmptyView(emptyView);
        sysMsgList();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_view;
    }
    /**
     * Sends a reset request for the notice state and returns at once when offline. Both the
     * response code and any failure are ignored, and the list load in initViews runs either way.
     */
    private void resetNotice() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        RetrofitManager.getInstance().Apiservice().resetNotice(null,null,null,null,"-1",null)
                .subscribeOn(Schedulers.newThread())//指定网络请求在子线程
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())//指定事件在UI线程
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        data.getCode();
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {

                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }
    /**
     * Loads the current page. When offline the connectivity toast is shown, no dialog is started
     * and the spinners stop.
     */
    private void sysMsgList() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            if (page > 1) {
                page--;
            }
            return;
        }
        // The dialog is dismissed only in OnCompleted or OnFail; OnSuccess leaves it open.
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().walltList(page)
                .subscribeOn(Schedulers.newThread())//指定网络请求在子线程
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())//指定事件在UI线程
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<WalltNoticeEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<WalltNoticeEntity> data) {
                        if (data.getCode() == 200) {
                            // Load-more is set on every 200 response, so the footer stops offering
                            // more after the last page.
                            if (data.getData().isHasNextPage()) {
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            // Example: page 1 returns 10 rows and load-more then fetches page 2
                            // with 10 more, so the list holds 20. A refresh resets page to 1 and
                            // replaces the list with the new first page.
                            if (page > 1) {
                                homeListEntities.addAll(data.getData().getList());
                            } else {
                                homeListEntities = data.getData().getList();
                            }
                            applyContentAdapter.setNewData(homeListEntities);
                        } else {
                            // For a non-200 code, the server message is shown and a load-more
                            // increment is undone. For example, a failed page 3 sets page back to
                            // 2, so the next load-more asks for 3 again.
                            UiUtils.showToast(WalltMessageActivity.this, data.getMessage());
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        // Both spinners are finished with success set to true even here, and the
                        // page counter is rolled back as it is for a non-200 response.
                        dismissProgressDialog();
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        if (page > 1) {
                            page--;
                        }
                        // Codes 401 and 201 are treated as an expired login: the SPUtils store is
                        // cleared and the login route is opened through ARouter. Any other code
                        // only shows its message.
                        if (e.code == 401 || e.code == 201) {
                            UiUtils.showToast(WalltMessageActivity.this, "您的登录已失效，请重新登录！");
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(WalltMessageActivity.this);
                        } else {
                            UiUtils.showToast(WalltMessageActivity.this, e.message);
                        }
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        // Each request's Disposable is also registered with SubscriptionManager.
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {
                        // Completion closes both spinners and the progress dialog that OnSuccess
                        // left running.
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        dismissProgressDialog();
                    }

                });
    }
    /**
     * Binds each notice's content text and creation date into an item_officail_notice row, always
     * with the same wallet icon.
     */
    public class OfficialContentAdapter extends BaseQuickAdapter<WalltNoticeEntity.list, BaseViewHolder> {

        private Context context;

        public OfficialContentAdapter(int layoutResId, List<WalltNoticeEntity.list> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, WalltNoticeEntity.list item) {
            helper.setText(R.id.tv_content,item.getContext());
            helper.setText(R.id.tv_time, item.getCreateDate());
            helper.setImageResource(R.id.iv_type,R.mipmap.ic_wallet1);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advance before loading; sysMsgList steps the counter back if the request does not
        // succeed.
        page++;
        sysMsgList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes a successful load replace the list instead of appending to it.
        page = 1;
        sysMsgList();
    }
}
