/*
 * Shows a paged feed of posts for one user: the id passed in, or, when none was given, the id
 * saved in the preference store. The type argument is sent to the server along with the id and
 * page. onNewInstance packs type and userId into the arguments, initViews reads them and sets up
 * the refresh layout, adapter and item clicks, and lazyFetchData sends the first request. Refresh
 * resets the page to 1 and load-more advances it. getMineNearbyList is the single loader, and it
 * fills the list that both the adapter and the click handler read.
 */
package com.garleno.moudle.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.NearbyListEntity;
import com.garleno.moudle.square.SquareContentAdapter;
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

import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class MineDynamicFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    /**
     * 1-based page number sent with each request. Failed load-more attempts step it back.
     */
    private int page = 1;
    /**
     * Shared by the adapter and the click handler. It is null until the first success, then
     * replaced on page 1 and appended to on later pages.
     */
    private List<NearbyListEntity.list> homeListEntities;
    private SquareContentAdapter squareContentAdapter;
    private int type;
    /**
     * A null value here means the current user's id from the preference store is used instead.
     */
    private String userId;

    public static MineDynamicFragment onNewInstance(int type, String userId) {
        MineDynamicFragment mineDynamicFragment = new MineDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("userId", userId);
        mineDynamicFragment.setArguments(bundle);
        return mineDynamicFragment;
    }

    @Override
    protected void initViews() {
        type = getArguments().getInt("type");
        userId = getArguments().getString("userId");

        // Load-more stays off until a response reports that another page exists.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // The adapter starts with the still-null list and gets rows later through setNewData.
        squareContentAdapter = new SquareContentAdapter(R.layout.item_square, homeListEntities, getActivity(), 1);
        rv_content.setAdapter(squareContentAdapter);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_tip_top, null);
        TextView textView = view.findViewById(R.id.tv_tip);
        textView.setText("这是一片全新的领地，等你来开拓");
        squareContentAdapter.setEmptyView(view);
        // Positions line up with homeListEntities because the adapter is always given that same
        // list instance.
        squareContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the post detail route with the post's id and event type, plus a type of 0.
                ARouter.getInstance().build("/app/module/square/squareContentDetailActivity").withString("eventId", homeListEntities.get(position).getId()).withInt("eventType", homeListEntities.get(position).getType()).withInt("type", 0).navigation(getActivity());
            }
        });


    }

    /**
     * Loads one page of posts. The first page replaces the list and later pages are appended,
     * while the footer follows the server's hasNextPage flag.
     */
    private void getMineNearbyList() {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .getMineNearbyList(userId == null ? SPUtils.getInstance("com.torleria.lantern").getString("userId") : userId, page, type)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<NearbyListEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<NearbyListEntity> entity) {
                            if (entity.getCode() == 200) {
                                // Load-more is enabled only while the server reports another page.
                                // On the last page it is switched off.
                                if (entity.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // For example, page 2 adds its rows after page 1's, while a
                                // refresh back to page 1 discards the earlier rows.
                                if (page > 1) {
                                    homeListEntities.addAll(entity.getData().getList());
                                } else {
                                    homeListEntities = entity.getData().getList();
                                }
                                squareContentAdapter.setNewData(homeListEntities);

                            } else {
                                // A non-200 code undoes the load-more increment so the same page
                                // is requested next time. Page 1 stays at 1.
                                if (page > 1) {
                                    page--;
                                }
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            // A network failure rolls back the page, ends both spinners and closes
                            // the progress dialog.
                            if (page > 1) {
                                page--;
                            }
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            UiUtils.showToast(getActivity(), throwable.message);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnCompleted() {
                            // Both spinners are ended because this callback serves both refresh
                            // and load-more.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {

                        }
                    });
        } else {
            // When offline, the increment is undone and both spinners end with the failure flag
            // set.
            if (page > 1) {
                page--;
            }
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    protected void lazyFetchData() {
        // The first page is requested here, not in initViews, once the base fragment calls this
        // method.
        getMineNearbyList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page advances before the request and is stepped back if the request fails.
        page++;
        getMineNearbyList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the next successful response replace the list instead of
        // extending it.
        page = 1;
        getMineNearbyList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_dynamic;
    }

}
