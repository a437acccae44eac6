/*
 * Shows a paged list of money records for the user whose id is read from the preference store, in
 * one of two modes chosen by the "type" argument: 1 loads wallet detail entries, and any other
 * value loads payment history. initViews sets up the refresh layout and adapter, then requests the
 * first page. Pull-to-refresh resets the page to 1 and load-more advances it, and both call the
 * loader that matches the type. Each loader runs its request on a new thread, handles the result
 * on the main thread, and stores the rows in the list field that the inner adapter renders. The
 * adapter reads the same type field to pick which amount and balance fields to show, and how to
 * sign and colour them.
 */
package com.garleno.moudle.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.R;
import com.garleno.bean.AlletDetailListEntity;
import com.garleno.bean.BaseEntity;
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

public class MineDynamicDetailFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    /**
     * Read once from the arguments in initViews. It chooses the loader and the row layout, with 1
     * meaning wallet detail and any other value meaning payment history.
     */
    private int type;
    private AlletDetailAdater mAlletDetailAdater;
    /**
     * Backs the adapter. It is null until the first successful response. After that it is replaced
     * on page 1 and, on the payment history path, extended on later pages.
     */
    private List<AlletDetailListEntity.list> alletDetailListEntities;
    /**
     * 1-based page number sent with each request. onRefresh and onLoadMore move it, and failures
     * on the payment history path step it back.
     */
    private int page = 1;


    @Override
    protected void initViews() {
        type = getArguments().getInt("type");
        // Load-more starts off. Only a payment history response reporting a next page turns it on,
        // so the footer cannot fire before the first page has arrived.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // The list is still null at this point, so the adapter starts empty and receives rows
        // later through setNewData.
        mAlletDetailAdater = new AlletDetailAdater(R.layout.item_mine_dynamic_detail, alletDetailListEntities);
        rv_content.setAdapter(mAlletDetailAdater);
        // This tip view is shown by the adapter whenever it holds no rows, including before the
        // first response.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_tip_top, null);
        TextView textView = view.findViewById(R.id.tv_tip);
        textView.setText("这是一片全新的领地，等你来开拓");
        mAlletDetailAdater.setEmptyView(view);

        // The first page is requested here because lazyFetchData is empty in this fragment.
        if (type == 1) {
            getAlletDetail();
        } else {
            getPayHistDetail();
        }
    }

    /**
     * Loads one page of payment history. When a response reports that more pages exist, it turns
     * load-more on and appends later pages to the existing list.
     */
    private void getPayHistDetail() {
        // When offline, the else branch undoes the page increment and ends both spinners with a
        // failure flag, so the same page is asked for again next time.
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            // The user id comes from the preference store and the page from the field. Errors go
            // through RetryWithDelay before they reach OnFail, and results are observed on the
            // main thread so the callbacks can touch views.
            RetrofitManager.getInstance()
                    .Apiservice()
                    .getPayHistDetail(SPUtils.getInstance("com.torleria.lantern").getString("userId"), page)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<AlletDetailListEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<AlletDetailListEntity> entity) {
                            if (entity.getCode() == 200) {
                                // The footer follows the server's hasNextPage flag. On the last
                                // page load-more is switched off, which stops further onLoadMore
                                // calls.
                                if (entity.getData().isHasNextPage()) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // Pages after the first are appended to the existing list. Page 1
                                // replaces it. For example, a refresh after three pages were
                                // loaded leaves only the page-1 rows.
                                if (page > 1) {
                                    alletDetailListEntities.addAll(entity.getData().getList());
                                } else {
                                    alletDetailListEntities = entity.getData().getList();
                                }
                                // The same list reference is handed back after an append, so the
                                // adapter shows every loaded page.
                                mAlletDetailAdater.setNewData(alletDetailListEntities);
                            } else {
                                // A non-200 code undoes the load-more increment so the next
                                // attempt asks for the same page. Page 1 is never lowered below 1.
                                if (page > 1) {
                                    page--;
                                }
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }

                        }

                        // OnFail does its own cleanup: it rolls back the page, ends both spinners
                        // and closes the progress dialog.
                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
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
                            // Both spinners are finished because this one callback serves both
                            // refresh and load-more.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {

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

    /**
     * Loads wallet detail. The whole list is replaced by data.list whatever the page, and the
     * load-more state and page rollback are left untouched.
     */
    private void getAlletDetail() {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .getAlletDetail(SPUtils.getInstance("com.torleria.lantern").getString("userId"), page)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<AlletDetailListEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<AlletDetailListEntity> entity) {
                            if (entity.getCode() == 200) {
                                alletDetailListEntities = entity.getData().list;
                                // The adapter is only updated when rows came back, so an empty or
                                // missing list leaves the rows already shown on screen.
                                if (alletDetailListEntities != null && alletDetailListEntities.size() > 0) {
                                    mAlletDetailAdater.setNewData(alletDetailListEntities);
                                }
                            } else {
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {

                            // Only the refresh spinner is ended, because this path never enables
                            // load-more.
                            refreshLayout.finishRefresh(true);
                            UiUtils.showToast(getActivity(), throwable.message);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnCompleted() {
                            refreshLayout.finishRefresh(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {

                        }
                    });
        } else {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is incremented before the request and payment history restores it if the request fails.
        page++;
        // Load-more calls the same loader as refresh. Only the page value differs.
        if (type == 1) {
            getAlletDetail();
        } else {
            getPayHistDetail();
        }
    }

    /**
     * Builds the fragment with type stored in its arguments, and initViews reads it back.
     */
    public static MineDynamicDetailFragment onNewInstance(int type, String userId) {
        MineDynamicDetailFragment mineDynamicFragment = new MineDynamicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mineDynamicFragment.setArguments(bundle);
        return mineDynamicFragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the next successful response replace the list instead of
        // appending to it.
        page = 1;
        if (type == 1) {
            getAlletDetail();
        } else {
            getPayHistDetail();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_dynamic;
    }


    /**
     * Inner, non-static class, so convert can read the fragment's type field and resources.
     */
    public class AlletDetailAdater extends BaseQuickAdapter<AlletDetailListEntity.list, BaseViewHolder> {

        public AlletDetailAdater(int layoutResId, @Nullable List<AlletDetailListEntity.list> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlletDetailListEntity.list item) {
            // Title, time and order number are filled the same way in both modes. Amount, sign,
            // colour and balance depend on type.
            helper.setText(R.id.tv_title, item.getContext());
            TextView tvTypeMoney = helper.getView(R.id.tv_type_money);
            if (type == 1) {
                // In wallet mode, "revenue" and "recharge" count as income and show as positive in
                // text_fe. Every other type shows as negative in text_14. For example, a
                // "recharge" with changeAmount 20 shows "+20".
                if (item.getType().equals("revenue") || item.getType().equals("recharge")) {
                    tvTypeMoney.setText("+" + item.getChangeAmount());
                    tvTypeMoney.setTextColor(getResources().getColor(R.color.text_fe));
                } else {
                    tvTypeMoney.setText("-" + item.getChangeAmount());
                    tvTypeMoney.setTextColor(getResources().getColor(R.color.text_14));
                }
                helper.setText(R.id.tv_balance, item.getBalance());

            } else {
                // In payment history mode only "revenue" is positive, and the amount comes from
                // getMoney instead of getChangeAmount.
                if (item.getType().equals("revenue")){
                    tvTypeMoney.setText("+" + item.getMoney());
                    tvTypeMoney.setTextColor(getResources().getColor(R.color.text_fe));
                }else {
                    tvTypeMoney.setText("-" + item.getMoney());
                    tvTypeMoney.setTextColor(getResources().getColor(R.color.text_14));
                }
                // The cash balance is concatenated with "" to turn it into the text passed to
                // setText.
                helper.setText(R.id.tv_balance, item.getCashBalance()+"");
            }

            helper.setText(R.id.tv_time, item.getCreateDate());
            helper.setText(R.id.tv_order_number, "交易单号" + item.getId());

        }
    }
}
