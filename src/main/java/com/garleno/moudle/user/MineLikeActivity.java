/*
 * Shows the current user's liked profiles in a pull-to-refresh list, with a tip view in place of
 * the list when it is empty. initViews wires the list to one shared ArrayList and calls
 * getMineFavourite, and onRefresh repeats that call; each successful response replaces the list
 * contents and switches between list and tip. The nested adapter binds each profile card and
 * handles two taps: the like button sends favourite and drops the row locally, and the card opens
 * the profile. For non-VIP male users, opening first goes through restrict, which checks the daily
 * view quota and may chain a second restrict call with "Y" before navigating.
 */
package com.garleno.moudle.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.RestrictEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.general.DialogFactory;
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
import ygg.supper.swipe.adapter.RecyclerSwipeAdapter;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Registers this activity with ARouter under this path, so other screens open it by path rather
 * than by class.
 */
@Route(path = "/app/module/user/mineLikeActivity")
public class MineLikeActivity extends BaseTitleActivity implements OnRefreshListener{

    /**
     * These views are filled by the generated MineLikeActivity_ViewBinding, which looks each one
     * up by id and fails if it is missing.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.ly_tip)
    LinearLayout ly_tip;
    /**
     * Created once in initViews; click handlers inside the adapter call back into this field to
     * refresh the whole list.
     */
    private LikeContentAdapter likeContentAdapter;

    /**
     * The same instance is handed to the adapter as its data, so clearing or refilling it here and
     * removing rows in the adapter act on one list.
     */
    private List<UserInfoEntity> userInfoEntities;


    @Override
    protected void setTitleLayout() {
        title_name.setText("我的喜欢");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_like;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        userInfoEntities = new ArrayList<UserInfoEntity>();
        // getMineFavourite replaces the whole list in one request, so only pull-to-refresh is
        // enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(layoutManager);
        likeContentAdapter = new LikeContentAdapter(userInfoEntities,this);
        rv_content.setAdapter(likeContentAdapter);
        // Starts in the empty state; the list becomes visible only after a response with at least
        // one entry.
        rv_content.setVisibility(View.GONE);
        ly_tip.setVisibility(View.VISIBLE);
        getMineFavourite();
    }

    /**
     * Sends the like request for one user id; success is silent and only a non-200 code or a
     * failure shows a toast. The caller removes the row before this returns, so the list does not
     * wait for the server result.
     */
    private void favourite(String userId){

        // When the connection check fails, no request is sent.
        if(SystemUtils.isConnectedAndToast(MineLikeActivity.this)){
            RetrofitManager.getInstance().Apiservice().favourite(userId).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new DefaultObserver<BaseEntity<String>>() {
                @Override
                public void OnSuccess(BaseEntity<String> entity) {
                    if(entity.getCode() != 200){
                        UiUtils.showToast(MineLikeActivity.this,entity.getMessage());
                    }
                }

                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    UiUtils.showToast(MineLikeActivity.this,throwable.message);
                }
                @Override
                public void OnCompleted() {
                }

                @Override
                public void OnDisposable(Disposable disposable) {
                    // Only this request registers its disposable with SubscriptionManager;
                    // getMineFavourite and restrict leave OnDisposable empty.
                    SubscriptionManager.getInstance().add(disposable);
                }
            });
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMineFavourite();
    }

    /**
     * 我的喜欢
     */
    private void getMineFavourite(){

        if(SystemUtils.isConnectedAndToast(MineLikeActivity.this)){
            // The dialog is dismissed in OnFail or OnCompleted, so any path through the request
            // closes it.
            showProgressDialog();
            // Runs the call on a new thread, retries through RetryWithDelay(1, 15000 ms), delivers
            // results on the main thread, and ties the subscription to the activity lifecycle.
            RetrofitManager.getInstance().Apiservice().getMineFavourite().subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new DefaultObserver<BaseEntity<List<UserInfoEntity>>>() {
                @Override
                public void OnSuccess(BaseEntity<List<UserInfoEntity>> entity) {
                    if(entity.getCode() == 200){
                        // A null list leaves the current entries and visibility as they
                        // were.
                        if(entity.getData() != null){
                            // Clearing and refilling the shared list, not assigning a new one,
                            // keeps the adapter pointing at the updated data.
                            userInfoEntities.clear();
                            userInfoEntities.addAll(entity.getData());
                            likeContentAdapter.notifyDataSetChanged();
                            // 判断是否有数据，如果有则让无数据视图隐藏，并且列表显示
                            if(userInfoEntities != null && userInfoEntities.size() > 0){
                                rv_content.setVisibility(View.VISIBLE);
                                ly_tip.setVisibility(View.GONE);
                            }else{
                                rv_content.setVisibility(View.GONE);
                                ly_tip.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // A non-200 code leaves the current list untouched and only shows the
                        // server message.
                        UiUtils.showToast(MineLikeActivity.this,entity.getMessage());
                    }
                }

                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    // The refresh is marked finished on failure too, so the pull-to-refresh
                    // spinner never stays open.
                    refreshLayout.finishRefresh(true);
                    UiUtils.showToast(MineLikeActivity.this,throwable.message);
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
        }
    }

    /**
     * @param value    小数数值
     * @param scale    小数点后保留几位
     * @return    四舍五入
     */
    public static float  round(float value, int scale) {
        // Rounds half-up to scale decimal places; a negative scale throws. Example: round(1.005f,
        // 2) turns into "1.005", which divided by one at scale 2 gives 1.01.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Float.toString gives the short decimal text of the float, so rounding works on the
        // digits as printed rather than on the full binary expansion.
        BigDecimal b = new BigDecimal(Float.toString(value));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 查看其他人是否有查看权限
     */
    private void restrict(final String isUpdate, final String userid, final String phone, final String photoStatus){

        if(SystemUtils.isConnectedAndToast(MineLikeActivity.this)){
            showProgressDialog();
            // Sends the stored own user id and the isUpdate flag; "N" asks for quota state only,
            // and "Y" is sent just before navigating.
            RetrofitManager.getInstance().Apiservice().restrict(SPUtils.getInstance("com.torleria.lantern").getString("userId"),isUpdate).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new DefaultObserver<BaseEntity<RestrictEntity>>() {
                @Override
                public void OnSuccess(BaseEntity<RestrictEntity> entity) {
                    // A non-200 code or null data shows nothing here; OnCompleted still dismisses
                    // the progress dialog.
                    if(entity.getCode() == 200 && entity.getData() != null){
                        // The "Y" call is the confirmation step, so on success it goes straight to
                        // the profile page.
                        if(isUpdate.equals("Y")){
                            ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userPhone",phone).withString("userId",userid).withString("photoStatus",photoStatus).navigation(MineLikeActivity.this);
                        }else{
                            // 如果是vip或者当天查看过，就不用弹出付费框
                            if(entity.getData().getIsVip() != 1 && !entity.getData().getViewHis().equals("Y")){
                                // Example: with 2 left the dialog reads that 2 views remain today;
                                // with 5 left no dialog appears and the "Y" call follows at once.
                                if(entity.getData().getRestrict() <= 3){
                                    DialogFactory.showAlertDialog(MineLikeActivity.this, null, "您今日仅剩" + entity.getData().getRestrict() + "次查看他人主页机会", "成为会员，无限次查看","再想想", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The first listener opens the member center and does
                                            // not open the profile.
                                            ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(MineLikeActivity.this);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The second listener closes the dialog and makes the
                                            // confirming "Y" call, which then navigates.
                                            restrict("Y",userid,phone,photoStatus);
                                        }
                                    });
                                }else{
                                    restrict("Y",userid,phone,photoStatus);
                                }
                            }else{
                                // VIP users, and profiles already viewed today (viewHis "Y"), skip
                                // the quota dialog.
                                ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userPhone",phone).withString("userId",userid).withString("photoStatus",photoStatus).navigation(MineLikeActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    dismissProgressDialog();
                    // Code -1 is handled as "today's views of other profiles are used up" and
                    // offers membership instead of a plain toast.
                    if(throwable.code == -1){
                        DialogFactory.showAlertDialog(MineLikeActivity.this, null, "您今日查看他人主页次数已用完", "成为会员，无限次查看","再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(MineLikeActivity.this);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        UiUtils.showToast(MineLikeActivity.this,throwable.message);
                    }
                }
                @Override
                public void OnCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void OnDisposable(Disposable disposable) {
                }
            });
        }
    }

    /**
     * Binds each liked profile to a row from item_mine_like; it reads and removes rows from the
     * activity's shared list.
     */
    public class LikeContentAdapter extends RecyclerSwipeAdapter<LikeContentAdapter.MyViewHolder> {

        /**
         * The same list object as userInfoEntities, so a remove here also shrinks the activity's
         * list.
         */
        List<UserInfoEntity> data;
        private Context context;
        public LikeContentAdapter(List<UserInfoEntity> data, Context context) {
            this.context = context;
            this.data = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_like, parent, false);
            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            holder.tv_nick_name.setText(data.get(position).getUserName());
            // The badge is hidden first because rows are reused; it is shown again only when a
            // rule below matches.
            holder.tv_lable.setVisibility(View.GONE);
            if(data.get(position).getSex() != null && data.get(position).getSex() != null){
                // For "女" a goddess "Y" wins over auth "Y"; "男" works the same with the male
                // badge. Any other or null sex keeps the badge hidden.
                if(data.get(position).getSex().equals("女")){
                    if(data.get(position).getGoddess() != null && !data.get(position).getGoddess().isEmpty() && data.get(position).getGoddess().equals("Y")){
                        holder.tv_lable.setVisibility(View.VISIBLE);
                        holder.tv_lable.setImageResource(R.mipmap.ic_label_woman);
                    }else if(data.get(position).getAuth() != null && !data.get(position).getAuth().isEmpty() && data.get(position).getAuth().equals("Y")){
                        holder.tv_lable.setVisibility(View.VISIBLE);
                        holder.tv_lable.setImageResource(R.mipmap.ic_label_zr);
                    }else{
                        holder.tv_lable.setVisibility(View.GONE);
                    }
                }else if(data.get(position).getSex().equals("男")){
                    if(data.get(position).getGoddess() != null && !data.get(position).getGoddess().isEmpty() && data.get(position).getGoddess().equals("Y")){
                        holder.tv_lable.setVisibility(View.VISIBLE);
                        holder.tv_lable.setImageResource(R.mipmap.ic_label_male);
                    }else if(data.get(position).getAuth() != null && !data.get(position).getAuth().isEmpty() && data.get(position).getAuth().equals("Y")){
                        holder.tv_lable.setVisibility(View.VISIBLE);
                        holder.tv_lable.setImageResource(R.mipmap.ic_label_zr);
                    }else{
                        holder.tv_lable.setVisibility(View.GONE);
                    }
                }
            }


            holder.tv_current_city.setText(data.get(position).getCity());
            holder.tv_age_constellation.setText(data.get(position).getAge()+"岁-"+data.get(position).getStarSign());
            holder.tv_professional.setText(data.get(position).getProfession());
            // 判断距离
            if(data.get(position).getHideDistance().equals("N")){
                holder.tv_distance.setVisibility(View.VISIBLE);
                try{
                    // 目标
                    LatLng targetPlace = new LatLng(Double.parseDouble(data.get(position).getLat()),Double.parseDouble(data.get(position).getLng()));
                    // 当前坐标
                    LatLng currentLatLng = new LatLng(Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lat") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty() ?  SPUtils.getInstance("com.torleria.lantern").getString("location_lat") : SPUtils.getInstance("com.torleria.lantern").getString("lat")),Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lan") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty() ? SPUtils.getInstance("com.torleria.lantern").getString("location_lan") : SPUtils.getInstance("com.torleria.lantern").getString("lan")));
                    // 距离
                    float distance = AMapUtils.calculateLineDistance(currentLatLng,targetPlace)/1000;
                    holder.tv_distance.setText(round(distance,2)+"km");
                }catch (Exception e){
                    Logger.e(e.getMessage());
                    holder.tv_distance.setText("无法计算距离");
                }
            }else{
                holder.tv_distance.setText("距离·保密");
            }


            holder.iv_user_img.setImageUri(data.get(position).getUserIcon());
            // Only isVip 1 shows the member badge; the explicit GONE clears it on reused rows.
            if(data.get(position).getIsVip() == 1){
                holder.iv_member.setVisibility(View.VISIBLE);
            }else{
                holder.iv_member.setVisibility(View.GONE);
            }
            // 隐藏举报图标
            holder.iv_report.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
            // A null or empty like time shows blank text rather than passing it to the formatter.
            if(data.get(position).getFavoritesTime() != null && !data.get(position).getFavoritesTime().isEmpty()){
                holder.tv_time.setText(UiUtils.getTimeFormatText(data.get(position).getFavoritesTime()));
            }else{
                holder.tv_time.setText("");
            }
            // position is captured when the row is bound; notifyDataSetChanged after the remove
            // rebinds every row, so the handlers take the shifted positions again. When the last
            // row goes, the tip view replaces the list.
            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 请求接口处理取消喜欢
                    favourite(userInfoEntities.get(position).getUserId());
                    data.remove(position);
                    likeContentAdapter.notifyDataSetChanged();
                    if(data.isEmpty()){
                        rv_content.setVisibility(View.GONE);
                        ly_tip.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.ly_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果不是会员&判断是否是男用户，是的话弹付费框
                    if(SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip",0) != 1){
                        restrict("N",userInfoEntities.get(position).getUserId(),userInfoEntities.get(position).getPhone(),userInfoEntities.get(position).getPhotoStatus());
                    }else if(SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(userInfoEntities.get(position).getSex())){
                            UiUtils.showToast(MineLikeActivity.this,"不可查看同性别主页");
                    }else{
                        // All remaining cases open the profile directly with phone, id and photo
                        // status.
                        ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userPhone",userInfoEntities.get(position).getPhone()).withString("userId",userInfoEntities.get(position).getUserId()).withString("photoStatus",userInfoEntities.get(position).getPhotoStatus()).navigation(MineLikeActivity.this);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so it reflects removals as soon as notifyDataSetChanged runs.
            return data.size();
        }


        /**
         * 配置SwipeLayout的Id，以便拖动操作
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return position;
        }

        /**
         * Looks up every child view once per inflated row, so binding reuses them without repeated
         * findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_nick_name;
            private ImageView tv_lable;
            private TextView tv_current_city;
            private TextView tv_age_constellation;
            private TextView tv_professional;
            private TextView tv_distance;
            private RemoteCircleImageView iv_user_img;
            private ImageView iv_member;
            private ImageView iv_report;
            private TextView tv_time;


            private TextView tv_like;
            private LinearLayout ly_content;

            public MyViewHolder(View view) {
                super(view);
                tv_nick_name = view.findViewById(R.id.tv_nick_name);
                tv_lable = view.findViewById(R.id.tv_lable);
                tv_current_city = view.findViewById(R.id.tv_current_city);
                tv_age_constellation = view.findViewById(R.id.tv_age_constellation);
                tv_professional = view.findViewById(R.id.tv_professional);
                tv_distance = view.findViewById(R.id.tv_distance);
                iv_user_img = view.findViewById(R.id.iv_user_img);
                iv_member = view.findViewById(R.id.iv_member);
                iv_report = view.findViewById(R.id.iv_report);
                tv_time = view.findViewById(R.id.tv_time);
                tv_like = view.findViewById(R.id.tv_like);
                ly_content = view.findViewById(R.id.ly_content);
            }
        }
    }
}
