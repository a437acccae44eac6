package com.garleno.moudle.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.FirePhotoPreviewActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.NearbyEntity;
import com.garleno.bean.UpdateImageEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.CommontPreviewActivity;
import com.garleno.moudle.LocationMapActivity;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteCircleImageView;
import com.garleno.wight.RemoteImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.CollectionUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/square/joinListActivity")
public class JoinListActivity extends BaseTitleActivity {

    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;
    @BindView(R.id.tv_nick_name)
    TextView tv_nick_name;
    @BindView(R.id.tv_lable)
    ImageView tv_lable;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.ly_activities)
    LinearLayout ly_activities;
    @BindView(R.id.tv_even_type)
    TextView tv_even_type;
    @BindView(R.id.tv_activities_time)
    TextView tv_activities_time;
    @BindView(R.id.expectation)
    TextView expectation;
    @BindView(R.id.tv_adress)
    TextView tv_adress;
    @BindView(R.id.tv_site)
    TextView tv_site;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.ry_img)
    RecyclerView ry_img;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    @Autowired
    NearbyEntity data;
    private List<UserInfoEntity> userInfoEntities;

    private LikeContentAdapter likeContentAdapter;

    @Override
    protected void setTitleLayout() {
        title_name.setText("报名详情");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(JoinListActivity.this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_content.setLayoutManager(manager);
        likeContentAdapter = new LikeContentAdapter(R.layout.item_join_list, userInfoEntities, this);
        rv_content.setAdapter(likeContentAdapter);

        View view =  LayoutInflater.from(JoinListActivity.this).inflate(R.layout.layout_list_tip_top, null);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        tv_tip.setText("这是一片全新的领地，等你来开拓");
        likeContentAdapter.setEmptyView(view);

        getJoinList();

        if (data != null) {
            setView();
        }
    }
    private void getJoinList(){
        if (SystemUtils.isConnectedAndToast(JoinListActivity.this)) {
            RetrofitManager.getInstance().Apiservice()
                    .getJoinList(data.getId())
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<List<UserInfoEntity>>>() {
                        @Override
                        public void OnSuccess(BaseEntity<List<UserInfoEntity>> entity) {
                            if (entity.getCode() == 200) {
                                if (entity.getData() != null && entity.getData().size() > 0){
                                    userInfoEntities = entity.getData();
                                    likeContentAdapter.setNewData(entity.getData());
                                }
                            } else {
                                UiUtils.showToast(JoinListActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(JoinListActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);

                        }

                        @Override
                        public void OnCompleted() {

                        }
                    });
        }
    }

    private void setView() {
        iv_user_img.setImageResource(data.getUserIcon());
        tv_nick_name.setText(data.getUserName());
        if (data.getSex() != null) {
            if (data.getSex().equals("女")) {
                if (data.getGoddess() != null && !data.getGoddess().isEmpty() && data.getGoddess().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_woman);
                } else if (data.getAuth() != null && !data.getAuth().isEmpty() && data.getAuth().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_zr);
                } else {
                    tv_lable.setVisibility(View.GONE);
                }
            } else if (data.getSex().equals("男")) {
                if (data.getGoddess() != null && !data.getGoddess().isEmpty() && data.getGoddess().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_male);
                } else if (data.getAuth() != null && !data.getAuth().isEmpty() && data.getAuth().equals("Y")) {
                    tv_lable.setVisibility(View.VISIBLE);
                    tv_lable.setImageResource(R.mipmap.ic_label_zr);
                } else {
                    tv_lable.setVisibility(View.GONE);
                }
            }
        }

        tv_time.setText(UiUtils.getTimeFormatText(data.getCreateTime()));
        if (data.getType() == 1) {
            ly_activities.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            tv_even_type.setText(getType(data.getEventsType()));
            if (data.getStartDate() != null && !data.getStartDate().isEmpty()) {
                tv_activities_time.setText(StringToDate(data.getStartDate()) + " " + data.getTimeSlot());
            } else {
                tv_activities_time.setText(data.getStartDate() + data.getTimeSlot());
            }
            expectation.setText(data.getExpectation());
            tv_adress.setText(data.getSite());

            tv_adress.setText(data.getCity());
            if (data.getSite() != null && !data.getSite().isEmpty()) {
                tv_site.setVisibility(View.VISIBLE);
                tv_site.setText(data.getSite());
            } else {
                tv_site.setVisibility(View.GONE);
            }

        } else if (data.getType() == 0) {
            tv_content.setText(data.getContent());
            ly_activities.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
        }

        if (data.getStatus() == 0) {
            tv_type.setText("进行中");
        } else {
            tv_type.setText("结束");
        }

        tv_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!data.getLat().equals("0.0") && !data.getLng().equals("0.0")) {
                    Intent intent = new Intent(JoinListActivity.this, LocationMapActivity.class);
                    intent.putExtra("lat",data.getLat());
                    intent.putExtra("lng", data.getLng());
                    intent.putExtra("site", data.getSite());
                    startActivity(intent);
                }
            }
        });

        if(data.getPhotoList() != null){
            AttachAdapter attachAdapter = new AttachAdapter(data.getPhotoList(),JoinListActivity.this);
            ry_img.setLayoutManager(new AutoGridLayoutManager(JoinListActivity.this, 3));
            ry_img.setAdapter(attachAdapter);
        }

    }

    private String StringToDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String dateString = sdf.format(date);
        return dateString;
    }

    private String getType(String s) {
        String type = "";
        switch (s) {
            case "HEALTH":
                type = "健身";
                break;
            case "PARTY":
                type = "聚会";
                break;
            case "FINE_FOOD":
                type = "美食";
                break;
            case "MOVIE":
                type = "电影";
                break;
            case "GAME":
                type = "游戏";
                break;
            case "TRAVEL":
                type = "出行";
                break;
            case "SHOPPING":
                type = "逛街";
                break;
            case "CHAT":
                type = "连麦聊天";
                break;
        }
        return type;
    }


    private int selectorPosition = -1;

    public class LikeContentAdapter extends BaseQuickAdapter<UserInfoEntity, BaseViewHolder> {
        private Context context;

        public LikeContentAdapter(int layoutResId, List<UserInfoEntity> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfoEntity item) {
            RemoteCircleImageView iv_user_img = helper.getView(R.id.iv_user_img);
            iv_user_img.setImageResource(item.getUserIcon());
            helper.setText(R.id.tv_user_name,item.getUserName());
            RemoteImageView iv_join_img = helper.getView(R.id.iv_join_img);
            iv_join_img.setTransformation(new BlurTransformation(70));
            iv_join_img.setDefaultImageResource(R.drawable.shape_defult_bg);
            iv_join_img.setErrorImageResource(R.drawable.shape_defult_bg);
            iv_join_img.setImageResource(item.getJoinPic());
            if (item.getIsViewPic().equals("N")) {
                helper.setImageResource(R.id.iv_fire_type, R.mipmap.ic_fire);
            } else {
                helper.setImageResource(R.id.iv_fire_type, R.mipmap.ic_fire_gray);
            }
            helper.setText(R.id.tv_time, UiUtils.getTimeFormatText(item.getJoinTime()));
            if (item.getJoinStatus().equals("N")) {//N未拒绝 Y已拒绝
                helper.setVisible(R.id.tv_chat,true);
                helper.setText(R.id.tv_refused, "拒绝");
                helper.setTextColor(R.id.tv_refused, getResources().getColor(R.color.text_fe));
                helper.setBackgroundRes(R.id.tv_refused, R.drawable.shape_red_rect_15_bg_white);
            } else {
                helper.setVisible(R.id.tv_chat,false);
                helper.setText(R.id.tv_refused, "已拒绝");
                helper.setTextColor(R.id.tv_refused,  getResources().getColor(R.color.text_ff));
                helper.setBackgroundRes(R.id.tv_refused, R.drawable.shape_grey_15_bg);
            }


            iv_join_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIsViewPic().equals("N")) {
                        selectorPosition = helper.getAdapterPosition();
                        Intent intent = new Intent(JoinListActivity.this, FirePhotoPreviewActivity.class);
                        intent.putExtra("image",item.getJoinPic());
                        startActivityForResult(intent, 100);
                    } else {
                        UiUtils.showToast(JoinListActivity.this,"图片已被焚毁");
                    }
                }
            });

            helper.setOnClickListener(R.id.tv_refused, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getJoinStatus().equals("N"))
                        refuseJoin(data.getId(), item.getUserId(),item,helper.getView(R.id.tv_refused),helper.getView(R.id.tv_chat));
                }
            });

            helper.setOnClickListener(R.id.tv_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                    String targetId = item.getUserId();

                    String title = item.getUserName();

                    Bundle bundle = new Bundle();
                    bundle.putString("TouserId", item.getUserId());
                    bundle.putString("Toname", item.getUserName());
                    bundle.putString("Toportrait", item.getUserIcon());
                    RongIM.getInstance().startConversation(JoinListActivity.this, conversationType, targetId, title, bundle);
                }
            });

        }
    }

    private void refuseJoin(String id,String uId,UserInfoEntity item ,TextView tv_refused ,TextView tv_chat){
        if (SystemUtils.isConnectedAndToast(JoinListActivity.this)) {
            RetrofitManager.getInstance().Apiservice()
                    .refuseJoin(id,uId)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                item.setJoinStatus("Y");

                                tv_chat.setVisibility(View.INVISIBLE);
                                tv_refused.setText("已拒绝");
                                tv_refused.setTextColor(getResources().getColor(R.color.text_ff));
                                tv_refused.setBackgroundResource(R.drawable.shape_grey_15_bg);

                            } else {
                                UiUtils.showToast(JoinListActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(JoinListActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);

                        }

                        @Override
                        public void OnCompleted() {

                        }
                    });
        }
    }

    private void JoinPic(){
        RetrofitManager.getInstance().Apiservice()
                .JoinPic(data.getId(),userInfoEntities.get(selectorPosition).getUserId())
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        if (entity.getCode() == 200) {
                            userInfoEntities.get(selectorPosition).setIsViewPic("Y");
                            likeContentAdapter.notifyDataSetChanged();
                        } else {
                            UiUtils.showToast(JoinListActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(JoinListActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);

                    }

                    @Override
                    public void OnCompleted() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //阅后即焚图片已查看，通知服务端
        if (requestCode == 100 && resultCode == 200) {
            JoinPic();

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_list;
    }

    public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachHolder> {
        private Context context;
        private List<UpdateImageEntity> data;

        public AttachAdapter(List<UpdateImageEntity> data, Context context) {
            this.context = context;
            this.data = data;
        }


        @Override
        public AttachHolder onCreateViewHolder(ViewGroup parent, int position) {
            View createView = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            RemoteImageView remoteImageView = createView.findViewById(R.id.image_view);
            //根据屏幕宽度调整图片大小
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remoteImageView.getLayoutParams();
            layoutParams.height = context.getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(context, 30);
            remoteImageView.setLayoutParams(layoutParams);
            return new AttachHolder(createView);
        }

        @Override
        public void onBindViewHolder(AttachHolder holder, int position) {
            holder.delete.setVisibility(View.GONE);
            //设置加载占位图
            holder.remoteImageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            holder.remoteImageView.setErrorImageResource(R.drawable.shape_defult_bg);
            if (!data.get(position).getVerifyStatus().equals("NOPASS")){
                holder.remoteImageView.setImageUri(data.get(position).getUrl());
                holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imgUrls = null;
                        int index = 0;
                        if (data != null && data.size() > 0) {
                            imgUrls = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                if (!data.get(i).getVerifyStatus().equals("NOPASS")) {
                                    if (i < position)
                                        index++;
                                    imgUrls.add(data.get(i).getUrl());
                                }
                            }
                        }
                        if (imgUrls != null && imgUrls.size() > 0) {
                            Intent intent = new Intent(JoinListActivity.this, CommontPreviewActivity.class);
                            intent.putStringArrayListExtra("images", imgUrls);
                            intent.putExtra("position", index);
                            JoinListActivity.this.startActivity(intent);
                        }
                    }
                });
            }
            else {
                holder.remoteImageView.setImageResource(R.mipmap.ic_breach_02);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isEmpty(data) ? 0 : Math.min(6, data.size());
        }

        class AttachHolder extends RecyclerView.ViewHolder {
            RemoteImageView remoteImageView;
            View delete;

            public AttachHolder(View itemView) {
                super(itemView);
                remoteImageView = itemView.findViewById(R.id.image_view);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }

}
