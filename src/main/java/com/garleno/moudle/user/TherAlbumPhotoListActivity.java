/*
 * Shows another user's album as a grid and fetches that user's photo list from the API. The fetch
 * runs from initViews, on every resume and on each pull-down refresh. ARouter fills username and
 * userid, and ButterKnife binds the views. Each successful response replaces the list field and
 * hands the same list to the adapter. Tapping a cell passes that whole list and the tapped
 * position to the preview screen. Each cell's review label, blur and badges are chosen from the
 * item's verify status, view type, pay and view flags, and from the "isShow" preference.
 */
package com.garleno.moudle.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.AlbumPhotoListEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.moudle.TherPhotoPreviewActivity;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteRoundCornerImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/user/therAlbumPhotoListActivity")
public class TherAlbumPhotoListActivity extends BaseTitleActivity implements OnRefreshListener {
    /**
     * Read only by the title text; userid, below, is the key for the album request.
     */
    @Autowired
    String username;
    @Autowired
    String userid;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_tip_one)
    TextView tv_tip_one;
    private List<AlbumPhotoListEntity.list> albumPhotoListEntities;
    private AlbumPhotoAdapter albumPhotoAdapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;

    @Override
    protected void setTitleLayout() {
        // With no username extra, Java string concatenation shows "null的相册".
        title_name.setText(username+"的相册");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Only pull-down refresh is enabled; the whole list is refetched each time, so there is no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        tv_tip.setVisibility(View.GONE);
        tv_tip_one.setVisibility(View.VISIBLE);
        // Three goes to the grid manager, which matches the one-third-of-screen cell width
        // computed in convert.
        rv_content.setLayoutManager(new AutoGridLayoutManager(this,3));
        // The list field is still null here, so the grid starts empty; rows only arrive through
        // setNewData once a response comes in.
        albumPhotoAdapter = new AlbumPhotoAdapter(R.layout.item_album_photo,albumPhotoListEntities);
        rv_content.setAdapter(albumPhotoAdapter);
        // The adapter shows this view whenever it has no rows, including after a response with an
        // empty list.
        View noDataView = LayoutInflater.from(this).inflate(R.layout.layout_list_tip, null);
        TextView emptyTip = noDataView.findViewById(R.id.tv_tip);
        emptyTip.setText("\n有照片才有吸引力哦~\n");
        albumPhotoAdapter.setEmptyView(noDataView);
        albumList();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_album_photo_list;
    }
    //用户相册列表
    private void albumList(){
        // The request is subscribed on a new thread and observed on the main thread, because every
        // callback below touches views or shows toasts.
        RetrofitManager.getInstance().Apiservice().albumList(userid)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1,15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<AlbumPhotoListEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<AlbumPhotoListEntity> albumPhotoListEntityBaseEntity) {
                        // For any code other than 200, the server's message is toasted and the
                        // rows already shown stay as they are.
                        if (albumPhotoListEntityBaseEntity.getCode() == 200) {
                            // A null or empty list clears the shown rows so the empty view
                            // appears. Success does not stop the refresh
                            // header; OnCompleted does.
                            // The same list instance goes to the adapter and later to the
                            // preview, so click positions index into it.
                            albumPhotoListEntities = albumPhotoListEntityBaseEntity.getData().getList();
                            albumPhotoAdapter.setNewData(albumPhotoListEntities);
                        } else {
                            UiUtils.showToast(TherAlbumPhotoListActivity.this,albumPhotoListEntityBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // A failure stops the refresh header here and shows the error text; the
                        // existing rows are kept.
                        refreshLayout.finishRefresh(true);
                        UiUtils.showToast(TherAlbumPhotoListActivity.this,responeThrowable.message);
                    }

                    @Override
                    public void OnCompleted() {
                        refreshLayout.finishRefresh(true);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        // Each subscription's Disposable is registered with the shared
                        // SubscriptionManager singleton.
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        albumList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from the preview started in convert, reloads the list
        // from the server.
        albumList();
    }

    /**
     * An inner, non-static class, so it can use the activity's resources, its list field and
     * startActivityForResult.
     */
    public class AlbumPhotoAdapter extends BaseQuickAdapter<AlbumPhotoListEntity.list, BaseViewHolder>{

        public AlbumPhotoAdapter(int layoutResId, @Nullable List<AlbumPhotoListEntity.list> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPhotoListEntity.list item) {
            FrameLayout fl_content = helper.getView(R.id.fy_content);
            ViewGroup.LayoutParams params = fl_content.getLayoutParams();
            // Example: with a 1080 px wide screen, screenWidth is 360. If dip2px returns 54 for
            // 18, the cell height is 306 px.
            int screenWidth = (int) getResources().getDisplayMetrics().widthPixels / 3;
            int width=screenWidth - UiUtils.dip2px(TherAlbumPhotoListActivity.this,18);
            int height = width;
            // Only the height is set, to the computed width, so each cell's frame gets that fixed
            // height whatever its grid width.
            params.height = height;
            fl_content.setLayoutParams(params);
            RemoteRoundCornerImageView rr_img=(RemoteRoundCornerImageView) helper.getView(R.id.image_view);
            rr_img.setDefaultImageResource(R.drawable.shape_defult_bg);
            rr_img.setErrorImageResource(R.drawable.shape_defult_bg);
            // "PASS" hides the status label, "NOPASS" shows a review-failed label and the
            // violation image, and any other value shows an under-review label.
            if (item.getVerifyStatus().equals("PASS")){
                helper.setGone(R.id.tv_state,false);
            }else if (item.getVerifyStatus().equals("NOPASS")){
                helper.setGone(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"审核失败");
                rr_img.setImageResource(R.mipmap.ic_violations);
            }else {
                helper.setGone(R.id.tv_state,true);
                helper.setText(R.id.tv_state,"审核中");
            }
            // Cells are recycled, so every view-type branch sets both badge visibilities and the
            // blur again. The second argument joins the three flags, for example "PAY" + "N" + "N"
            // gives "PAYNN".
            if (item.getViewType().equals("PAY")){//红包
                helper.setGone(R.id.iv_type,true);
                helper.setGone(R.id.iv_type_1,false);
                helper.setImageResource(R.id.iv_type,R.mipmap.ic_hb);
                // A paid-view item stays blurred at radius 90 until isPay is no longer "N".
                if(item.getIsPay().equals("N")){
                    rr_img.setTransformation(new BlurTransformation(90));
                    rr_img.setUpdateImageUri(item.getUrl(),item.getViewType()+item.getIsPay()+item.getIsView());
                }else {
                    rr_img.setTransformation((BlurTransformation)null);
                    rr_img.setUpdateImageUri(item.getUrl(),item.getViewType()+item.getIsPay()+item.getIsView());
                }
            }else {
                if(item.getViewType().equals("burn")){//阅后即焚
                    // When the "isShow" preference reads "hide", the image is shown blurred
                    // with no badge.
                    if(!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")){
                        rr_img.setTransformation(new BlurTransformation(90));
                        helper.setGone(R.id.iv_type,true);
                        helper.setGone(R.id.iv_type_1,false);
                        // The fire badge turns gray once the item has been viewed, when isView is
                        // "Y".
                        if(item.getIsView().equals("Y")){
                            helper.setImageResource(R.id.iv_type,R.mipmap.ic_fire_gray);
                        }else {
                            helper.setImageResource(R.id.iv_type,R.mipmap.ic_fire);
                        }
                        rr_img.setUpdateImageUri(item.getUrl(),item.getViewType()+item.getIsPay()+item.getIsView());
                    }else {
                        rr_img.setTransformation(new BlurTransformation(90));
                        helper.setGone(R.id.iv_type,false);
                        helper.setGone(R.id.iv_type_1,false);
                        rr_img.setUpdateImageUri(item.getUrl(),item.getViewType()+item.getIsPay()+item.getIsView());
                    }
                }else {
                    // Items that are both paid and burn-after-view are always blurred. They show
                    // the fire badge in iv_type and the red-packet badge in iv_type_1.
                    if(item.getViewType().equals("PAY_burn")){//红包 阅后即焚
                        rr_img.setTransformation(new BlurTransformation(90));
                        helper.setGone(R.id.iv_type,true);
                        // When isShow is "hide", iv_type is still made visible, but no fire icon
                        // is set on it.
                        if(!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                            if (item.getIsView().equals("Y")) {
                                helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire_gray);
                            } else {
                                helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire);
                            }
                        }
                        helper.setGone(R.id.iv_type_1,true);
                        helper.setImageResource(R.id.iv_type_1,R.mipmap.ic_hb);
                        rr_img.setUpdateImageUri(item.getUrl(),item.getViewType()+item.getIsPay()+item.getIsView());
                    }else {//普通
                        helper.setGone(R.id.iv_type_1,false);
                        // The blur is cleared explicitly, since a recycled cell may still carry a
                        // blur from an earlier item.
                        rr_img.setTransformation((BlurTransformation)null);
                        rr_img.setUpdateImageUri(item.getUrl(),item.getViewType()+item.getIsPay()+item.getIsView());
                        helper.setGone(R.id.iv_type,false);
                    }
                }
            }
            // The match is case-sensitive, so a URL ending in "MP4" gets no video marker.
            if (item.getUrl().endsWith("mp4")) {
                helper.setGone(R.id.iv_type_video,true);
            } else {
                helper.setGone(R.id.iv_type_video,false);
            }
            // Only the exact value "Y" shows the self marker; null, empty or any other value hides
            // it.
            if (item.getIsSelf()!=null && !item.getIsSelf().isEmpty() && item.getIsSelf().equals("Y")){
                helper.setGone(R.id.tv_self,true);
            }else {
                helper.setGone(R.id.tv_self,false);
            }

            helper.setGone(R.id.cb_original,false);
            rr_img.setOnClickListener(v -> {
                Intent i = new Intent(TherAlbumPhotoListActivity.this, TherPhotoPreviewActivity.class);
                i.putExtra("images", (Serializable) albumPhotoListEntities);
                // The position is read when the tap happens, not when the cell is bound, so it
                // still indexes the current list after rows shift.
                i.putExtra("position", helper.getAdapterPosition());
                startActivityForResult(i, 100);
            });
        }
    }
}
