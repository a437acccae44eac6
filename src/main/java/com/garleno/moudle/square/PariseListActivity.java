/*
 * Shows, as a pull-to-refresh list, the users that the getPriseList request returns for the id
 * given at launch. initViews builds the list and its empty view, then fetches once, and every
 * pull-down fetches again through onRefresh. The request runs on a new thread, and its callbacks
 * run on the main thread. A result replaces the adapter's rows only when its code is 200 and its
 * list is non-empty, so an empty answer leaves the previous rows on screen. The inner adapter
 * fills each row with the user's name, badge, city, age and star sign, avatar, VIP mark, time,
 * distance from the stored own position and online state.
 */
package com.garleno.moudle.square;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.wight.RemoteCircleImageView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/square/pariseListActivity")
public class PariseListActivity extends BaseTitleActivity implements OnRefreshListener {
    /**
     * Filled by PariseListActivity_ViewBinding from the layout; it is used by both initViews and
     * the request callbacks.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    /**
     * Filled from the "id" intent extra by PariseListActivity$$ARouter$$Autowired and sent
     * unchanged as the request argument.
     */
    @Autowired
    String id;

    private LikeContentAdapter likeContentAdapter;
    /**
     * The empty list the adapter starts with; later results are handed over through setNewData
     * rather than added to this list.
     */
    private List<UserInfoEntity> userInfoEntities;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_parise_list;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("点赞详情");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This must be created before the adapter at construction below, because it is that
        // adapter's initial data.
        userInfoEntities = new ArrayList<>();

        // The screen has a single page with no load-more, so pull-down refresh is the only way to
        // reload it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);

        // The activity is passed as the Context that convert uses to look up colours.
        likeContentAdapter = new LikeContentAdapter(R.layout.item_home, userInfoEntities, this);
        rv_content.setAdapter(likeContentAdapter);

        // The view is inflated without a parent; the adapter shows it whenever it holds no rows,
        // which includes the first moment before any result arrives.
        View viewEmpty = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tv_tip = viewEmpty.findViewById(R.id.tv_tip);
        tv_tip.setText("这是一片全新的领地，等你来开拓");
        likeContentAdapter.setEmptyView(viewEmpty);

        // The first load starts without a pull gesture, so finishRefresh is called on a refresh
        // animation that is not running.
        getPriseList();
    }

    /**
     * With no connection it only ends the pull-to-refresh animation. Otherwise it shows the progress dialog and fetches
     * the list on a new thread, then handles the result on the main thread so the callbacks can
     * touch views.
     */
    private void getPriseList() {
        if (SystemUtils.isConnectedAndToast(PariseListActivity.this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().getPriseList(id)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(PariseListActivity.this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<List<UserInfoEntity>>>(){

                        @Override
                        public void OnSuccess(BaseEntity<List<UserInfoEntity>> bean) {
                            // Any code other than 200 only shows the server message. The dialog
                            // and the refresh animation are closed only in OnFail and OnCompleted,
                            // not here.
                            if (bean.getCode() == 200) {
                                // A null or empty list keeps whatever rows (or empty view) are
                                // already shown.
                                if (bean.getData() != null &&
                                        bean.getData().size()>0){
                                    likeContentAdapter.setNewData(bean.getData());
                                }
                            } else {
                                UiUtils.showToast(PariseListActivity.this, bean.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            // The refresh is finished with success=true even on failure; the toast
                            // carries the error text.
                            refreshLayout.finishRefresh(true);
                            dismissProgressDialog();
                            UiUtils.showToast(PariseListActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            refreshLayout.finishRefresh(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // The subscription's Disposable is registered with the shared
                            // SubscriptionManager.
                            SubscriptionManager.getInstance().add(d);
                        }

                    });
        } else {
            // Offline, no dialog was shown, so only the refresh animation is ended, and it is
            // marked as failed.
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The parameter is not used; the callbacks work on the bound refreshLayout field.
        getPriseList();
    }

    /**
     * Rounds half up to scale decimal places. It goes through Float.toString, so it rounds the
     * float's shortest decimal form, not its binary value: 2.005f becomes "2.005", which gives
     * 2.01 at scale 2, and 1.2345f gives 1.23. A negative scale throws.
     */
    public static float round(float value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Float.toString(value));
        // Dividing by one changes nothing but applies the scale and the HALF_UP rounding.
        BigDecimal b2 = new BigDecimal("1");

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * This is an inner class, so it can call the outer static round and reach the activity.
     */
    public class LikeContentAdapter extends BaseQuickAdapter<UserInfoEntity, BaseViewHolder> {

        /**
         * Used only to resolve the online-label text colours.
         */
        private Context context;

        public LikeContentAdapter(int layoutResId, List<UserInfoEntity> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        /**
         * Called for each visible row, and rows are recycled, so every view state set here must be
         * set again for every item.
         */
        @Override
        protected void convert(BaseViewHolder helper, UserInfoEntity item) {
            helper.setText(R.id.tv_nick_name, item.getUserName());
            ImageView tv_lable = helper.getView(R.id.tv_lable);
            // The badge depends on sex first, then the goddess flag "Y" wins over the auth flag
            // "Y". For example, a user with both flags set gets the sex-specific badge, not
            // ic_label_zr.
            if (item.getSex() != null) {
                if (item.getSex().equals("女")) {
                    if (item.getGoddess() != null && !item.getGoddess().isEmpty() && item.getGoddess().equals("Y")){
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setImageResource(R.mipmap.ic_label_woman);
                    }else if (item.getAuth() != null && !item.getAuth().isEmpty() && item.getAuth().equals("Y")){
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setImageResource(R.mipmap.ic_label_zr);
                    }else{
                        tv_lable.setVisibility(View.GONE);
                    }
                } else if (item.getSex().equals("男")) {
                    if (item.getGoddess() != null && !item.getGoddess().isEmpty() && item.getGoddess().equals("Y")){
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setImageResource(R.mipmap.ic_label_male);
                    }else if (item.getAuth() != null && !item.getAuth().isEmpty() && item.getAuth().equals("Y")){
                        tv_lable.setVisibility(View.VISIBLE);
                        tv_lable.setImageResource(R.mipmap.ic_label_zr);
                    }else{
                        tv_lable.setVisibility(View.GONE);
                    }
                }
            }
            helper.setText(R.id.tv_current_city, item.getCity());
            // The age and star sign are shown in one text, joined by the literal suffix.
            helper.setText(R.id.tv_age_constellation, item.getAge() + "岁-" + item.getStarSign());
            helper.setText(R.id.tv_professional, item.getProfession());
            ((RemoteCircleImageView) helper.getView(R.id.iv_user_img)).setImageUri(item.getUserIcon());

            // In this adapter library, setGone's flag means visible: VIP value 1 shows the member
            // icon, and any other value hides it.
            if (item.getIsVip() == 1) {
                helper.setGone(R.id.iv_member, true);
            } else {
                helper.setGone(R.id.iv_member, false);
            }
            ((ImageView) helper.getView(R.id.iv_report)).setVisibility(View.GONE);
            // A true flag makes the time view visible; it shows the formatted creation date.
            helper.setGone(R.id.tv_time, true);
            helper.setGone(R.id.tv_time, true);
            helper.setText(R.id.tv_time, UiUtils.getTimeFormatText(item.getCreateDate()));
            try {
                // Double.parseDouble throws on a null or non-numeric lat or lng, which falls
                // through to the "cannot compute" text below.
                LatLng p1 = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
                // Own position: the located coordinates, otherwise the stored fallback ones
                LatLng p2 = new LatLng(
                        Double.parseDouble(
                                SPUtils.getInstance("com.torleria.lantern").getString("location_lat") != null &&
                                        !SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty() ?
                                        SPUtils.getInstance("com.torleria.lantern").getString("location_lat") :
                                        SPUtils.getInstance("com.torleria.lantern").getString("lat")
                        ),
                        Double.parseDouble(
                                SPUtils.getInstance("com.torleria.lantern").getString("location_lan") != null &&
                                        !SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty() ?
                                        SPUtils.getInstance("com.torleria.lantern").getString("location_lan") :
                                        SPUtils.getInstance("com.torleria.lantern").getString("lan")
                        ));
                // calculateLineDistance returns metres, so dividing by 1000 gives kilometres. For
                // example, 1534.6 m gives 1.5346, which round turns into "1.53km".
                float distance = AMapUtils.calculateLineDistance(p2, p1) / 1000;
                helper.setText(R.id.tv_distance, round(distance, 2) + "km");
            } catch (Exception e) {
                // A missing or bad stored own position also ends here, because the stored values
                // are parsed inside the same try.
                Logger.e(e.getMessage());
                helper.setText(R.id.tv_distance, "无法计算距离");
            }

            // When an online time is present, a formatted text containing the literal checked here
            // gets the red style and the online label. Any other formatted text is shown in grey.
            if (item.getOnlineTime() != null && !item.getOnlineTime().isEmpty()) {
                if (UiUtils.getTimeFormatText(item.getOnlineTime()).contains("刚刚")) {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_red_1);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_fe));
                    helper.setText(R.id.tv_online_time, "在线");
                } else {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_grey);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_99));
                    helper.setText(R.id.tv_online_time, UiUtils.getTimeFormatText(item.getOnlineTime()));
                }

            } else {
                // Without an online time, the isOnline flag "1" decides the state instead.
                if (item.getIsOnline() != null && !item.getIsOnline().isEmpty() &&
                        item.getIsOnline().equals("1")) {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_red_1);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_fe));
                    helper.setText(R.id.tv_online_time, "在线");
                } else {
                    helper.setBackgroundRes(R.id.tv_online_time, R.drawable.shape_rect_10_bg_grey);
                    helper.setTextColor(R.id.tv_online_time, context.getResources().getColor(R.color.text_99));
                    // In this branch onlineTime is null or empty, so the grey label shows no time
                    // text.
                    helper.setText(R.id.tv_online_time, item.getOnlineTime());
                }
            }
        }
    }
}
