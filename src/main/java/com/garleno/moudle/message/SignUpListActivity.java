package com.garleno.moudle.message;

import android.content.Context;
import android.content.Intent;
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
import com.garleno.FirePhotoPreviewActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.SignUpListEntity;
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
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Lists sign-up notices page by page. Pull-to-refresh reloads page 1 and load-more appends the
 * next page. Each row can open the applicant's picture once, refuse the applicant or start a chat.
 */
public class SignUpListActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;
    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    /**
     * Null until the first successful page 1 response. After that, page 1 replaces this reference
     * and later pages are appended to it.
     */
    private List<SignUpListEntity.list> homeListEntities;

    private OfficialContentAdapter applyContentAdapter;
    /**
     * The 1-based page sent to joinList. It is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Adapter position of the row whose picture was opened, or -1 if none has been opened yet. It
     * is set before the preview starts and read in JoinPic when the result comes back.
     */
    private int selectorPosition = -1;

    @Override
    protected void setTitleLayout() {
        title_name.setText("报名通知");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //重置消息状态
        resetNotice();
        // Load-more stays off until a response reports a next page, so a single short list never
        // triggers a second request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // homeListEntities is still null here. Rows appear only after setNewData in sysMsgList.
        applyContentAdapter = new OfficialContentAdapter(R.layout.item_join_list, homeListEntities, this);
        rv_content.setAdapter(applyContentAdapter);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tip = emptyView.findViewById(R.id.tv_tip);
        tip.setText("这是一片全新的领地，等你来开拓");
        // Shown whenever the adapter holds no rows, including before the first page arrives and
        // when page 1 comes back empty.
        applyContentAdapter.setEmptyView(emptyView);
        sysMsgList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_view;
    }

    /**
     * Clears this screen's unread notice state on the server before the list loads. Both result
     * and failure are ignored, so the list shows either way. Here "-1" goes in the fourth
     * argument; the wallet screen passes it in the fifth.
     */
    private void resetNotice() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        RetrofitManager.getInstance().Apiservice().resetNotice(null,null,null,"-1",null,null)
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
     * Loads the current page. When offline only the connectivity toast is shown, no dialog is
     * started and a running refresh or load-more is ended.
     */
    private void sysMsgList() {
        if (!SystemUtils.isConnectedAndToast(this)) {
            if (page > 1) {
                page--;
            }
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            return;
        }
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().joinList(page)
                .subscribeOn(Schedulers.newThread())//指定网络请求在子线程
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())//指定事件在UI线程
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<SignUpListEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<SignUpListEntity> data) {
                        if (data.getCode() == 200) {
                            // Whether more pages exist comes only from this server flag, and
                            // load-more is switched to match on every successful response.
                            if (data.getData().isHasNextPage()) {
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            // Page 1 replaces the whole list, so a refresh drops stale rows. Later
                            // pages are appended to the same list and handed to the adapter again.
                            if (page > 1) {
                                homeListEntities.addAll(data.getData().getList());
                            } else {
                                homeListEntities = data.getData().getList();
                            }
                            applyContentAdapter.setNewData(homeListEntities);
                        } else {
                            // A non-200 code keeps the current rows and shows the server message.
                            UiUtils.showToast(SignUpListActivity.this, data.getMessage());
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    // Either OnFail or OnCompleted ends the request, so both stop the refresh and
                    // load-more animations and close the progress dialog.
                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        // 401 and 201 are treated as an expired login: stored preferences are
                        // cleared and the login screen is opened.
                        if (e.code == 401 || e.code == 201) {
                            UiUtils.showToast(SignUpListActivity.this, e.message);
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(SignUpListActivity.this);
                        } else {
                            UiUtils.showToast(SignUpListActivity.this, e.message);
                        }
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        dismissProgressDialog();
                    }

                });
    }
    /**
     * Asks the server to refuse this applicant. On success the row is updated in place without
     * rebinding: the chat button is hidden and the refuse button is greyed.
     */
    private void refuseJoin(String activityId, String userId, SignUpListEntity.list item, TextView refuseView, TextView chatView) {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        RetrofitManager.getInstance().Apiservice().refuseJoin(activityId,userId)
                .subscribeOn(Schedulers.newThread())//指定网络请求在子线程
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())//指定事件在UI线程
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            // Must match the value that convert and the click guard compare
                            // against. Otherwise a recycled row would show the refuse button as
                            // active again.
                            item.setJoinStatus("拒绝");
                            chatView.setVisibility(View.INVISIBLE);
                            refuseView.setText("已拒绝");
                            refuseView.setTextColor(getResources().getColor(R.color.text_ff));
                            refuseView.setBackgroundResource(R.drawable.shape_grey_15_bg);
                        } else {
                            UiUtils.showToast(SignUpListActivity.this, data.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(SignUpListActivity.this, e.message);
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
     * Binds one applicant per row. A holder may be reused for another item, so every view state
     * set in one branch is reset in the other.
     */
    public class OfficialContentAdapter extends BaseQuickAdapter<SignUpListEntity.list, BaseViewHolder> {

        private Context context;

        public OfficialContentAdapter(int layoutResId, List<SignUpListEntity.list> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, SignUpListEntity.list item) {
            RemoteCircleImageView headView = (RemoteCircleImageView) helper.getView(R.id.iv_user_img);
            headView.setImageResource(item.getUserIcon());
            helper.setText(R.id.tv_user_name, item.getUserName());
            RemoteImageView imageView = (RemoteImageView) helper.getView(R.id.iv_join_img);
            // The picture stays blurred in the list and is shown unblurred only through the
            // preview screen.
            imageView.setTransformation(new BlurTransformation(70));
            imageView.setDefaultImageResource(R.drawable.shape_defult_bg);
            imageView.setErrorImageResource(R.drawable.shape_defult_bg);
            imageView.setImageResource(item.getJoinPic());
            if (item.getIsViewPic().equals("N")) { //未观看
                helper.setImageResource(R.id.iv_fire_type, R.mipmap.ic_fire);
            } else {
                helper.setImageResource(R.id.iv_fire_type, R.mipmap.ic_fire_gray);
            }
            helper.setText(R.id.tv_time, UiUtils.getTimeFormatText(item.getJoinTime()));
            // Only the exact status "拒绝" counts as refused. Null, empty or any other value shows
            // the active refuse and chat buttons.
            if (item.getJoinStatus() != null && !item.getJoinStatus().isEmpty() && item.getJoinStatus().equals("拒绝")) {
                helper.setVisible(R.id.tv_chat, false);
                helper.setText(R.id.tv_refused,"已拒绝");
                helper.setTextColor(R.id.tv_refused,getResources().getColor(R.color.text_ff));
                helper.setBackgroundRes(R.id.tv_refused,R.drawable.shape_grey_15_bg);
            } else {
                helper.setVisible(R.id.tv_chat, true);
                helper.setText(R.id.tv_refused,"拒绝");
                helper.setTextColor(R.id.tv_refused,getResources().getColor(R.color.text_fe));
                helper.setBackgroundRes(R.id.tv_refused,R.drawable.shape_red_rect_15_bg_white);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picture can be opened only while it is unviewed. After that the row only
                    // shows a toast.
                    if (item.getIsViewPic().equals("N")) {
                        // Stored as an adapter position, not the item, so JoinPic looks the row up
                        // again in homeListEntities when the result arrives.
                        selectorPosition = helper.getAdapterPosition();
                        Intent ppm = new Intent(SignUpListActivity.this, FirePhotoPreviewActivity.class);
                        ppm.putExtra("image", item.getJoinPic());
                        startActivityForResult(ppm, 100);
                    } else {
                        UiUtils.showToast(SignUpListActivity.this, "图片已被焚毁");
                    }
                }
            });
            helper.setOnClickListener(R.id.tv_refused, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevents sending a second refusal for a row already refused.
                    if (item.getJoinStatus() == null ||  item.getJoinStatus() != null && !item.getJoinStatus().equals("拒绝")) {
                        refuseJoin(item.getActivityId(),item.getUserId(),item,helper.getView(R.id.tv_refused),helper.getView(R.id.tv_chat));
                    }
                }
            });
            helper.setOnClickListener(R.id.tv_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a private chat with the applicant, using their user id as the target
                    // and their name as the title. The bundle carries the id, name and avatar.
                    Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
                    String targetId = item.getUserId();
                    String title = item.getUserName();
                    Bundle bundl = new Bundle();
                    bundl.putString("TouserId", item.getUserId());
                    bundl.putString("Toname", item.getUserName());
                    bundl.putString("Toportrait", item.getUserIcon());
                    RongIM.getInstance().startConversation(SignUpListActivity.this,type , targetId, title,bundl);
                }
            });
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter moves before the request, so the response handler sees page > 1 and appends.
        page++;
        sysMsgList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        sysMsgList();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the preview for request 100 marks the picture as viewed.
        // Backing out with any other code leaves it unviewed.
        if (requestCode == 100 && resultCode == 200) {
            JoinPic();
        }
    }
    /**
     * Reports that the picture at selectorPosition was viewed. On success the item becomes "Y" and
     * the list is redrawn, which greys the fire icon and blocks reopening.
     */
    private void JoinPic() {
        RetrofitManager.getInstance().Apiservice().JoinPic(homeListEntities.get(selectorPosition).getActivityId(),homeListEntities.get(selectorPosition).getUserId())
                .subscribeOn(Schedulers.newThread())//指定网络请求在子线程
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())//指定事件在UI线程
                .as(this.bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        if (data.getCode() == 200) {
                            homeListEntities.get(selectorPosition).setIsViewPic("Y");
                            applyContentAdapter.notifyDataSetChanged();
                        } else {
                            UiUtils.showToast(SignUpListActivity.this, data.getMessage());
                        }
                    }
                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        UiUtils.showToast(SignUpListActivity.this, e.message);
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
}
