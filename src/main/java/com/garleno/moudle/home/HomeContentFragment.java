/*
 * Shows one tab of a paged list of nearby users, loaded from a remote endpoint and extended by
 * pull-to-refresh and load-more. initViews reads the factory arguments, builds the RecyclerView
 * and adapter, and starts the first getData call. Refresh and load-more change the page counter
 * and call getData again; the pager adapter can also reset page and call getData with new filters.
 * A row tap either opens a profile route directly or first calls restrict, which asks the server
 * for the viewer's remaining profile views and may show a membership dialog before calling itself
 * again with "Y".
 */
package com.garleno.moudle.home;

import android.content.DialogInterface;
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
import com.garleno.bean.HomeListEntity;
import com.garleno.bean.RestrictEntity;
import com.garleno.moudle.general.DialogFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class HomeContentFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.rv_produck)
    RecyclerView rv_content;

    /**
     * Tab index from the factory; the shown pager adapter passes 0, 1 and 2, and getData turns 1
     * and 2 into different request flags.
     */
    private int type;
    /**
     * One-based page number sent with each request; public so the pager adapter can reset it to 1
     * before calling getData.
     */
    public int page = 1;
    /**
     * Backing list handed to the adapter; replaced by the response list when page is 1 and
     * appended to on later pages.
     */
    private List<HomeListEntity.list> homeListEntities;
    private HhomeContentAdapter homeContentAdapter;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    private boolean isSelectorIsOnlie;
    private String sex;
    private String city;
    private String lat;
    private String lan;

    /**
     * Stores every filter in the argument Bundle so the values survive the framework recreating
     * the fragment; initViews reads them back under the same keys.
     */
    public static HomeContentFragment onNewInstance(int type,boolean isSelectorIsOnlie,String sex,String city,String lat,String lan) {
        HomeContentFragment fragment = new HomeContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isSelectorIsOnlie", isSelectorIsOnlie);
        bundle.putString("sex", sex);
        bundle.putString("city", city);
        bundle.putString("lat", lat);
        bundle.putString("lan", lan);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_content;
    }

    /**
     * Left empty because the first load starts from initViews.
     */
    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected void initViews() {
        // Created before the adapter so the adapter starts from an empty, non-null list.
        homeListEntities = new ArrayList<>();
        // Without arguments the fields keep their defaults: type 0, online filter false and null
        // strings.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            isSelectorIsOnlie = getArguments().getBoolean("isSelectorIsOnlie");
            sex = getArguments().getString("sex");
            city = getArguments().getString("city");
            lat = getArguments().getString("lat");
            lan = getArguments().getString("lan");

        }
        // Load-more stays off until a response reports that another page exists.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager contentManager = new LinearLayoutManager(getActivity());
        contentManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(contentManager);
        homeContentAdapter = new HhomeContentAdapter(R.layout.item_home, homeListEntities,getActivity());
        rv_content.setAdapter(homeContentAdapter);
        // The adapter shows this view whenever its list is empty.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_tip, null);
        TextView tv_tip=view.findViewById(R.id.tv_tip);
        tv_tip.setText("这是一片全新的领地，等你来开拓");
        homeContentAdapter.setEmptyView(view);
        // The first request uses page 1 and the filter values from the arguments.
        getData(isSelectorIsOnlie, sex, city, lat, lan);
        homeContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A viewer is sent to restrict with "N" when their stored sex is the male value
                // and their stored isVip is not 1 (a missing value reads as 0). restrict then only
                // queries the quota before any profile is opened.
                if (SPUtils.getInstance("com.torleria.lantern").getString("sex")!=null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty()&&SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男")&&SPUtils.getInstance("com.torleria.lantern").getInt("isVip",0)!=1){
                    HomeContentFragment.this.restrict("N", homeListEntities.get(position).getUserId(), homeListEntities.get(position).getPhone(), homeListEntities.get(position).getPhotoStatus());
                }else{
                    // Other viewers cannot open a row whose sex equals their own stored sex and
                    // get a toast instead. Any other row opens the profile route with the row's
                    // phone, id and photo status.
                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex")!=null&& !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty()&&SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(homeListEntities.get(position).getSex())){
                        UiUtils.showToast(getActivity(),"不可查看同性别主页");
                    }else {
                        ARouter.getInstance().build("/app/module/personalHomePageActivity")
                                .withString("userPhone", homeListEntities.get(position).getPhone())
                                .withString("userId", homeListEntities.get(position).getUserId())
                                .withString("photoStatus", homeListEntities.get(position).getPhotoStatus())
                                .navigation(getActivity());
                    }
                }
            }
        });
    }


    /**
     * Copies the filters into fields first, so later refresh and load-more calls reuse them, then
     * requests the current page. With type 1 the second flag is "Y". With type 2 the third or
     * fourth flag is "Y" when sex is the female or male value, and the gender argument is null.
     * For types other than 2, the gender argument is the opposite of sex: sex "女" sends "男".
     * sex.equals runs on every type's path, so sex must not be null.
     */
    public void getData(boolean isSelectorIsOnlie, String sex, String city, String lat, String lan) {
        this.isSelectorIsOnlie=isSelectorIsOnlie;
        this.sex=sex;
        this.city=city;
        this.lat=lat;
        this.lan=lan;

        // When the connectivity check fails, a load-more increment is undone so the next attempt
        // asks for the same page, and both indicators end as failed.
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            // The request runs on a new thread, is tied to the fragment lifecycle through
            // bindLifecycle, and reports back on the main thread, so the callbacks can touch views
            // directly.
            RetrofitManager.getInstance().Apiservice().getNearby(city,type==1?"Y":"N",type==2&&sex.equals("女")?"Y":"N",type==2&&sex.equals("男")?"Y":"N","600",type==2?null:(sex.equals("女")?"男":"女"), isSelectorIsOnlie ? "Y" : "N", page, lat, lan)
                    .subscribeOn(Schedulers.newThread()).retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<HomeListEntity>>() {
                @Override
                public void OnSuccess(BaseEntity<HomeListEntity> listEntityBaseEntity) {
                    // Only code 200 changes the list; any other code shows the server's message as
                    // a toast.
                    if (listEntityBaseEntity.getCode() == 200) {
                        // The footer follows the server's hasNextPage flag, so the last page turns
                        // further loading off.
                        if (listEntityBaseEntity.getData().isHasNextPage()) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Page 1 replaces the list and later pages append. For example, a 20-item
                        // list that receives page 2 with 20 items shows 40.
                        if (page > 1) {
                            homeListEntities.addAll(listEntityBaseEntity.getData().getList());
                        } else {
                            homeListEntities = listEntityBaseEntity.getData().getList();
                        }
                        homeContentAdapter.setNewData(homeListEntities);
                    }else {
                        UiUtils.showToast(getActivity(), listEntityBaseEntity.getMessage());
                    }
                }

                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    // Undoes the load-more increment so page again names the last page actually
                    // loaded; page 1 is left unchanged.
                    if (page > 1) {
                        page--;
                    }
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }

                @Override
                public void OnCompleted() {
                    // Both indicators stop here after a successful stream end, since OnSuccess
                    // does not stop them.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }

                @Override
                public void OnDisposable(Disposable d) {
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
     * Each page keeps its own counter, so this advances only this list's page.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        getData(isSelectorIsOnlie, sex, city, lat, lan);
    }

    /**
     * Resets this page's counter to 1, so the next response replaces the list instead of
     * appending.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData(isSelectorIsOnlie, sex, city, lat, lan);

    }

    /**
     * With isUpdate "N" the call only reads the viewer's quota. With "Y", a successful response
     * opens the profile of the given user. The viewer's own id is read from shared preferences for
     * each call.
     */
    private void restrict(final String isUpdate,final String userid,final String phone,final String photoStatus) {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            // Dismissed again in OnFail or OnCompleted.
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().restrict(SPUtils.getInstance("com.torleria.lantern").getString("userId"), isUpdate)
                    .subscribeOn(Schedulers.newThread()).retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<RestrictEntity>>() {
                @Override
                public void OnSuccess(BaseEntity<RestrictEntity> restrictEntity) {
                    // A response is acted on only when its code is 200 and it carries data; for
                    // "Y" the profile then opens at once.
                    if (restrictEntity.getCode()==200){
                        if (restrictEntity!=null&&restrictEntity.getData()!=null) {
                            if (isUpdate.equals("Y")) {
                                ARouter.getInstance().build("/app/module/personalHomePageActivity")
                                        .withString("userPhone", phone)
                                        .withString("userId", userid)
                                        .withString("photoStatus", photoStatus)
                                        .navigation(getActivity());
                            } else {
                                // For a response whose isVip is not 1 and whose viewHis is not
                                // "Y", the restrict count decides what happens. A count of 3 or
                                // less shows a dialog with that count, and a larger count calls
                                // restrict with "Y" at once. Any other response opens the profile
                                // without a second call.
                                if (restrictEntity.getData().getIsVip()!=1&&!restrictEntity.getData().getViewHis().equals("Y")){
                                    if (restrictEntity.getData().getRestrict()<=3){
                                        DialogFactory.showAlertDialog(getActivity(), null, "您今日仅剩" + restrictEntity.getData().getRestrict() + "次查看他人主页机会", "成为会员，无限次查看", "再想想", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //成为会员，跳转会员续费
                                                ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(getActivity());
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //再想想，弹框消失
                                                dialog.dismiss();
                                                // Declining the membership offer still continues:
                                                // the dialog closes and restrict runs with "Y",
                                                // which opens the profile on success.
                                                restrict("Y", userid, phone, photoStatus);
                                            }
                                        });
                                    }else {
                                        restrict("Y", userid, phone, photoStatus);
                                    }
                                }else {
                                    ARouter.getInstance().build("/app/module/personalHomePageActivity")
                                            .withString("userPhone", phone)
                                            .withString("userId", userid)
                                            .withString("photoStatus", photoStatus)
                                            .navigation(getActivity());

                                }
                            }
                        }
                    }
                }

                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    dismissProgressDialog();
                    // Error code -1 shows a membership dialog and sends no further request; any
                    // other error shows its message as a toast.
                    if (throwable.code==-1){
                        DialogFactory.showAlertDialog(getActivity(), null, "您今日查看他人主页次数已用完", "成为会员，无限次查看", "再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //成为会员，跳转会员续费
                                ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(getActivity());
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //再想想，弹框消失
                                dialog.dismiss();
                            }
                        });
                    }else {
                        UiUtils.showToast(getActivity(), throwable.message);
                    }
                }

                @Override
                public void OnCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void OnDisposable(Disposable d) {
                }
            });
        }
    }
}
