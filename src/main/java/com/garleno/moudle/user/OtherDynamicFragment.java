/*
 * Shows a paged, pull-to-refresh list of one user's posts using SquareContentAdapter. A user id
 * arrives through the arguments set by onNewInstance. The first lazy fetch, pull-to-refresh and
 * load-more all call getMineNearbyList, which requests the current page. A first-page response
 * replaces the list, while a later page is appended to it. The shared page counter is changed
 * before each request and stepped back when a later-page request fails, so the next attempt asks
 * for the same page again. Load-more is switched on only while the server reports a next page.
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

public class OtherDynamicFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    /**
     * Stays null until the first successful response; it is the list handed to the adapter and
     * also the list that item clicks index into.
     */
    private List<NearbyListEntity.list> homeListEntities;
    private SquareContentAdapter squareContentAdapter;
    /**
     * Pages are 1-based; 1 means the list is rebuilt from scratch rather than appended to.
     */
    private int page = 1;
    private String userId;
    /**
     * Storing the id in the arguments Bundle lets a recreated fragment read it again in initViews.
     */
    public static OtherDynamicFragment  onNewInstance(String userId){
        OtherDynamicFragment squareContentFragment = new OtherDynamicFragment();

        Bundle args = new Bundle();
        args.putString("userId",userId);
        squareContentFragment.setArguments(args);
        return squareContentFragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_dynamic;
    }

    @Override
    protected void initViews() {
        // A null userId is allowed here; the request below then substitutes the id stored in
        // preferences.
        userId = getArguments().getString("userId");
        // Load-more stays off until a response reports a next page, so an empty or single-page
        // list never shows the footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // homeListEntities is still null at this point; rows appear only once setNewData is called
        // with a response.
        squareContentAdapter = new SquareContentAdapter(R.layout.item_square,homeListEntities,getActivity(),1);
        rv_content.setAdapter(squareContentAdapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_tip_top, null);
        TextView tv_tip = emptyView.findViewById(R.id.tv_tip);
        tv_tip.setText("这是一片全新的领地，等你来开拓");
        // The empty view is what the list shows while the adapter holds no items, including before
        // the first response.
        squareContentAdapter.setEmptyView(emptyView);
        squareContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // position is resolved against homeListEntities, the same list last given to
            // setNewData, so it matches the tapped row. The post's id and type go to the detail
            // screen along with a fixed type of 2.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转帖子详情
                ARouter.getInstance().build("/app/module/square/squareContentDetailActivity")
                        .withString("eventId",homeListEntities.get(position).getId())
                        .withInt("eventType",homeListEntities.get(position).getType())
                        .withInt("type",2)
                        .navigation(getActivity());
            }
        });
    }

    @Override
    protected void lazyFetchData() {

        getMineNearbyList();
    }

    private void getMineNearbyList() {
        // Without a connection no request is made, and the else branch closes the refresh
        // indicators and undoes any page increment.
        if(SystemUtils.isConnectedAndToast(getActivity())){
            // The dialog opened here is dismissed in OnFail and OnCompleted, not in OnSuccess.
            showProgressDialog();
            //未指定用户时取当前登录用户
            RetrofitManager.getInstance().Apiservice().
                    getMineNearbyList(userId==null?SPUtils.getInstance("com.torleria.lantern").getString("userId"):userId,page,0)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<NearbyListEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<NearbyListEntity> listBaseEntity) {

                            // Only code 200 is treated as data; any other code shows the server's
                            // message and leaves the current list as it is.
                            if(listBaseEntity.getCode()==200){
                                // The hasNextPage flag from each response decides whether the
                                // load-more gesture stays available for the next page.
                                if(listBaseEntity.getData().isHasNextPage()){
                                    refreshLayout.setEnableLoadMore(true);
                                }else{
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // For example, a refresh sets page to 1, and the response's list
                                // becomes homeListEntities outright. A following load-more at page
                                // 2 then adds its items to the end of that same list.
                                if(page>1){
                                    homeListEntities.addAll(listBaseEntity.getData().getList());
                                }else{
                                    homeListEntities = listBaseEntity.getData().getList();
                                }
                                // The adapter always receives the whole accumulated list, so it
                                // redraws every loaded page, not only the new one.
                                squareContentAdapter.setNewData(homeListEntities);
                            }else{
                                // A rejected later page is handed back; for example, page 3 drops
                                // to 2 so the next load-more asks for 3 again. Page 1 is never
                                // lowered.
                                if(page>1){
                                    page--;
                                }
                                UiUtils.showToast(getActivity(),listBaseEntity.getMessage());
                            }

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {
                            // The same step-back applies to transport errors; a load-more that
                            // raised page from 3 to 4 and failed returns it to 3.
                            if(page>1){
                                page--;
                            }

                            // Both indicators are finished because this method serves refresh and
                            // load-more alike, and either one may be the gesture in progress.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            UiUtils.showToast(getActivity(),responeThrowable.message);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnCompleted() {


                            // The indicators and the dialog are also closed on completion, which
                            // covers the success path that OnSuccess leaves open.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();

                        }

                        @Override
                        public void OnDisposable(Disposable d) {

                        }
                    });


        }else{
            // false is passed as the success flag, marking the gesture as failed since no request
            // was sent.
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            if(page>1){
                page--;
            }
        }



    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // page is raised before the request, and every failure path above lowers it again.
        page++;
        getMineNearbyList();

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        getMineNearbyList();
    }
}
