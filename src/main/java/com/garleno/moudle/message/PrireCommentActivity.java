/*
 * Shows a paged list of like and comment entries, per its title, fetched by page number with
 * pull-to-refresh and load-more. Tapping a row opens the square content detail screen. On start it
 * first sends a badge-reset request, then loads page 1. The page field is shared between the
 * gesture callbacks and the response handlers, and each failure path steps it back. Row taps index
 * straight into homeListEntities, so that list must hold the same rows, in the same order, as the
 * list last given to the adapter with setNewData.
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
import com.garleno.bean.PriceCommentListEntity;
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

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class PrireCommentActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    /**
     * This is the inner adapter declared below over PriceCommentListEntity rows, not the notice
     * screen's class of the same name.
     */
    private OfficialContentAdapter applyContentAdapter;
    /**
     * Null until the first successful response. After that, page 1 replaces it and later pages
     * append to it. The row click handler reads entries from it by position.
     */
    private List<PriceCommentListEntity.list> homeListEntities;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_view;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("点赞和评论");
    }

    /**
     * Current 1-based page. For example, at 3 a failed load-more brings it back to 2, so the next
     * load-more requests 3 again.
     */
    private int page = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        resetNotice();//红点消除
        // Load-more stays off until a successful response reports a next page, so a page above 1
        // is only requested after homeListEntities holds a list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(manager);
        applyContentAdapter = new OfficialContentAdapter(R.layout.item_prire_comment, homeListEntities, this);
        rv_content.setAdapter(applyContentAdapter);
        // Inflated without a parent and given to the adapter as its empty view, which it shows
        // while it has no rows.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText("这是一片全新的领地，等你来开拓");
        applyContentAdapter.setEmptyView(view);

        sysMsgList();

        // A tap can only happen on a row that exists, and rows only exist after a successful page
        // has assigned homeListEntities.
        applyContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // position is the adapter's row index and is used directly on homeListEntities. This
            // works because that same list is what setNewData received.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // eventId is the row's activityId and eventType its type. type is 0 when the row's
                // userId equals the userId saved in the "com.torleria.lantern" preferences, and
                // 2 otherwise.
                ARouter.getInstance().build("/app/module/square/squareContentDetailActivity").
                        //判断活动是自己发起的还是别人发起的
                        withString("eventId", homeListEntities.get(position).getActivityId()).
                        withInt("eventType",homeListEntities.get(position).getType()).
                        withInt("type",homeListEntities.get(position).getUserId().equals(SPUtils.getInstance("com.torleria.lantern").getString("userId"))? 0 : 2).
                        navigation(PrireCommentActivity.this);
            }
        });
    }

    private void resetNotice() {
        // The reset is only sent when the device is connected. When offline, nothing happens and
        // the list still loads.
        if (SystemUtils.isConnectedAndToast(this)) {
            // Only the third argument is set, to "-1". The official-notice screen sets the second
            // one instead, so the argument's position is what differs between the two screens.
            RetrofitManager.getInstance().Apiservice().resetNotice(
                    null, null, "-1", null, null, null)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            // The response code is read but not acted on, and failures are
                            // ignored, so loading the list never depends on this request.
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
        // When offline, no request is sent. The else branch rolls the page back and ends both
        // animations in a failed state.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // The request runs on a new thread, and its callbacks are delivered on the main thread
            // so they can update views.
            RetrofitManager.getInstance().Apiservice().eventInterct(page)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<PriceCommentListEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<PriceCommentListEntity> entity) {
                            // Only code 200 counts as success. Any other code steps the page back
                            // and toasts the server's message, leaving the shown rows untouched.
                            if (entity.getCode() == 200) {
                                // hasNextPage alone decides whether the footer may trigger another
                                // load-more.
                                if (entity.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // Page 1 replaces the rows and later pages are appended, so 10
                                // rows plus a next page of 10 gives 20.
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
                                UiUtils.showToast(PrireCommentActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            // The page rollback and the dialog dismissal are independent, so their
                            // order here does not matter.
                            if (page > 1) {
                                page--;
                            }
                            dismissProgressDialog();
                            // Both animations are finished because the failing request may have
                            // started from either gesture.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            // Codes 401 and 201 are treated as an expired login. The default
                            // SPUtils store is cleared and the login route is opened instead of
                            // toasting the error text.
                            if (throwable.code == 401 || throwable.code == 201) {
                                UiUtils.showToast(PrireCommentActivity.this, "您的登录已失效，请重新登录！");
                                SPUtils.getInstance().clear();
                                ARouter.getInstance()
                                        .build("/app/module/user/loginActivity")
                                        .navigation(PrireCommentActivity.this);
                            } else {
                                UiUtils.showToast(PrireCommentActivity.this, throwable.message);
                            }
                        }

                        @Override
                        public void OnCompleted() {
                            // Both refresh and load-more are ended, since either one may have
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
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request is sent. sysMsgList steps it back on any
        // failure.
        page++;
        sysMsgList();
    }

    /**
     * BaseQuickAdapter calls convert for each row it binds, passing that position's entry.
     */
    public class OfficialContentAdapter extends BaseQuickAdapter<PriceCommentListEntity.list, BaseViewHolder> {
        private Context context;

        public OfficialContentAdapter(int layoutResId, @Nullable List<PriceCommentListEntity.list> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, PriceCommentListEntity.list item) {
            // The avatar view is given getIcon from the entry.
            RemoteCircleImageView iv_user_img = holder.getView(R.id.iv_user_img);
            iv_user_img.setImageResource(item.getIcon());
            RemoteImageView iv_content = holder.getView(R.id.iv_content);
            holder.setText(R.id.tv_user_name, item.getUserName());
            // In BaseQuickAdapter, setGone's flag means visible. Type 0 shows actContext text with
            // no image, and every other type shows the image, when it has a url, with no text.
            if (item.getType() == 0) {
                // Each branch sets both views explicitly because rows are reused. Otherwise a row
                // could keep the other branch's visibility.
                holder.setGone(R.id.iv_content,false);
                holder.setGone(R.id.tv_content,true);
                holder.setText(R.id.tv_content,item.getActContext());
            }else {
                // With no url the image stays hidden too, so such a row shows neither image nor
                // text.
                holder.setGone(R.id.iv_content,item.getUrl() != null);
                holder.setGone(R.id.tv_content,false);
                if (item.getUrl() != null) {
                    // The placeholder and error drawables are set before the url is passed, so
                    // they apply to this load.
                    iv_content.setDefaultImageResource(R.drawable.shape_defult_bg);
                    iv_content.setErrorImageResource(R.drawable.shape_defult_bg);
                    iv_content.setImageResource(item.getUrl());
                }
            }
            // "Y" shows iv_like and hides the comment text. Any other value, including a lowercase
            // "y", shows getContext in the comment view instead.
            if (item.getIsPraise().equals("Y")) {
                holder.setGone(R.id.tv_comment_content, false);
                holder.setGone(R.id.iv_like, true);
            } else {
                holder.setGone(R.id.tv_comment_content, true);
                holder.setGone(R.id.iv_like, false);
                holder.setText(R.id.tv_comment_content, item.getContext());
            }
            // createDate is turned into display text by UiUtils.getTimeFormatText.
            holder.setText(R.id.tv_time, UiUtils.getTimeFormatText(item.getCreateDate()));
        }
    }


}
