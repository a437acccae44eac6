/*
 * Builds the user's own profile screen: it shows profile data, an album preview, membership and
 * verification badges, and sends each button to another screen or dialog. onResume reloads the
 * profile through getUserInfo. Its sex, auth and goddess values then gate the album buttons, and
 * its auth value is stored as isAuth. Start-up separately loads the price used in privacy labels,
 * the invite-code state and the album list. Changing the avatar runs as a chain of callbacks:
 * permission check, single-image pick and crop, upload, content scan, a face check for verified
 * users, then the server update in setUserImg.
 */
package com.garleno.moudle.user;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.AlbumPhotoListEntity;
import com.garleno.bean.ArgEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.InviteCodeEntity;
import com.garleno.bean.ScanEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.AlbumPhotoPreviewActivity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.MineEvaluationDialog;
import com.garleno.moudle.general.PhotoAlbumPrivacyDialog;
import com.garleno.moudle.general.ShareDialog;
import com.garleno.wight.AutoGridLayoutManager;
import com.garleno.wight.RemoteCircleImageView;
import com.garleno.wight.RemoteImageView;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnItemClickListener;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.ActivityManager;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Other screens open this activity through ARouter by this path rather than by class.
 */
@Route(path = "/app/module/user/personalHomeActivity")
public class PersonalHomeActivity extends BaseTitleActivity {
    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;
    /**
     * Gets the member icon on its right when the loaded profile has isVip 1.
     */
    @BindView(R.id.tv_nick_name)
    TextView tv_nick_name;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_age_starsign)
    TextView tv_age_starsign;
    @BindView(R.id.tv_profession)
    TextView tv_profession;
    @BindView(R.id.tv_user_info)
    TextView tv_user_info;
    @BindView(R.id.tv_mine_dynamic)
    TextView tv_mine_dynamic;
    @BindView(R.id.tv_mine_like)
    TextView tv_mine_like;
    @BindView(R.id.tv_mine_wallet)
    TextView tv_mine_wallet;
    /**
     * Its text doubles as state: empty means no burns are recorded, and the restore row reads it
     * to choose between a toast and resetAuth.
     */
    @BindView(R.id.tv_fire_number)
    TextView tv_fire_number;
    @BindView(R.id.ry_photo_album)
    RecyclerView ry_photo_album;
    /**
     * Holds the current album privacy label. The privacy dialog receives this text as its type,
     * and modifyView overwrites it after a successful change.
     */
    @BindView(R.id.tv_photo_album_provacy)
    TextView tv_photo_album_provacy;
    /**
     * Badge image chosen in getUserInfo from sex, goddess and auth.
     */
    @BindView(R.id.tv_lable)
    ImageView tv_lable;
    @BindView(R.id.tv_apply_invite_code)
    TextView tv_apply_invite_code;
    @BindView(R.id.tv_vip_state)
    TextView tv_vip_state;
    /**
     * Made visible by albumList only when the album has items and sex is 女 at that moment; tapping
     * it opens red-packet photo selection.
     */
    @BindView(R.id.tv_album_tip)
    TextView tv_album_tip;
    /**
     * Shown with 未认证 and an arrow only in the unverified case, where the badge is hidden instead.
     */
    @BindView(R.id.tv_auth)
    TextView tv_auth;
    /**
     * Hidden by getUserInfo for users whose sex is 女.
     */
    @BindView(R.id.ly_member_center)
    LinearLayout ly_member_center;
    @BindView(R.id.ly_authentication_center)
    LinearLayout ly_authentication_center;
    /**
     * Hidden at start-up when the named store's isShow flag is hide; the adapter uses the same
     * flag to leave out burn icons.
     */
    @BindView(R.id.ly_fire_retore)
    LinearLayout ly_fire_retore;
    @BindView(R.id.ly_photo_album)
    LinearLayout ly_photo_album;
    @BindView(R.id.tv_setting)
    TextView tv_setting;
    @BindView(R.id.ly_heard)
    LinearLayout ly_heard;

    /**
     * Starts as 男 and is replaced by the server value on each profile load. Until then the
     * red-packet tip stays hidden and its button leads to showAuthTip.
     */
    String sex = "男";
    /**
     * Verification flag from the profile. Only the exact value Y unlocks album upload and
     * red-packet selection; it is null until the first profile load.
     */
    String auth;
    /**
     * Copied from the profile and passed on to the authentication center screen.
     */
    String goddess;
    /**
     * Copied from the profile; 0 until the first load, and sent only by the center button in
     * onClick.
     */
    int isSubmit;

    /**
     * Created in initQnConfig during initViews; the avatar upload in initPersimiss uses it, so it
     * has to exist before the first pick.
     */
    UploadManager uploadManager;

    /**
     * Feeds the three-column grid; its data is replaced by albumList through setNewData.
     */
    private AlbumPhotoAdapter albumPhotoAdapter;
    /**
     * The list actually shown: the full album when it has three items or fewer, otherwise a new
     * list holding only the first three.
     */
    private List<AlbumPhotoListEntity.list> albumPhotoListEntities;
    /**
     * Full album list from the last load. Previews receive this list, so tapping one of the three
     * cells opens the whole album at that index.
     */
    private List<AlbumPhotoListEntity.list> albumPhotoListEntities_one;
    /**
     * Count of album items beyond the three shown. For 7 items it is 4, and the third cell shows
     * 4+.
     */
    private int albumNumber = 0;

    /**
     * Invite-code state read by the apply button: 0 (initial) offers a new application, 1 means an
     * issued code is still unused, -1 means an application is under review.
     */
    private int applyInviteCode;//邀请码

    /**
     * Last issued code, copied to the clipboard from the unused-code dialog; set by
     * applyInviteCode when the reply has type 1.
     */
    private String InviteCode;

    /**
     * Price put into the paid privacy label and sent to the privacy dialog; it stays 100 until
     * sysMsg replaces it with the server value.
     */
    private String photoMoney = "100";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // isShow defaults to show when absent; only the exact value hide removes the burn-restore
        // row.
        if(SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")){
            ly_fire_retore.setVisibility(View.GONE);
        }
        // These requests answer asynchronously and each writes only its own fields. initQnConfig
        // must run before any avatar upload can use uploadManager.
        sysMsg();
        initQnConfig();
        // Three columns, so the trimmed list of at most three items fills a single row.
        ry_photo_album.setLayoutManager(new AutoGridLayoutManager(this, 3));
        // The list field is still null here; real data arrives later through setNewData in
        // albumList.
        albumPhotoAdapter = new AlbumPhotoAdapter(R.layout.item_album_photo, albumPhotoListEntities);
        ry_photo_album.setAdapter(albumPhotoAdapter);

        // Inflated with no parent, so the tip root's layout_ attributes are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list_tip_top, null);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        View iv_tip = view.findViewById(R.id.iv_tip);
        // Only the text part of the shared tip layout is used; the newlines add vertical space
        // around it.
        iv_tip.setVisibility(View.GONE);
        tv_tip.setText("\n有照片才有吸引力哦~\n");
        // The empty tip shows when the album request returns an empty list.
        albumPhotoAdapter.setEmptyView(view);

        // Loads the invite-code state that the tv_apply_invite_code branch checks.
        applyInviteCode();

        // The album loads here and again after returning from the album or preview screens, as
        // handled in onActivityResult.
        albumList();

    }

    /**
     * One handler for every bound button, dispatched by view id.
     */
    @OnClick({R.id.iv_user_img, R.id.tv_user_info, R.id.tv_mine_dynamic, R.id.tv_mine_like, R.id.tv_mine_wallet, R.id.ly_fire_retore, R.id.ly_photo_album, R.id.ly_photo_album_provacy, R.id.tv_apply_invite_code, R.id.ly_authentication_center, R.id.tv_setting, R.id.tv_kefu, R.id.tv_share, R.id.ly_member_center,R.id.tv_album_tip,R.id.title_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_img:
                //更换头像
                UiUtils.hideSoftInput(this, v);
                // Starts the avatar chain; nothing changes on the server until upload, scan and
                // any face check succeed.
                initPersimiss();
                break;
            case R.id.tv_user_info://查看个人资料
                // Returning from this screen triggers onResume, which reloads the profile and
                // shows any edits.
                ARouter.getInstance().build("/app/module/user/completeUserInfoActivity").withBoolean("isUpdate", true).navigation(this);
                break;
            case R.id.tv_mine_dynamic://我的动态
                ARouter.getInstance().build("/app/module/user/mineDynamicActivity").navigation(this);
                break;
            case R.id.tv_mine_like:
                ARouter.getInstance().build("/app/module/user/mineLikeActivity").navigation(this);
                break;
            case R.id.tv_mine_wallet:
                ARouter.getInstance().build("/app/module/user/mineWalletActivity").navigation(this);
                break;
            case R.id.ly_fire_retore:
                // Empty text means the last profile load found no burns, or resetAuth already
                // cleared them, so no request is sent.
                if (tv_fire_number.getText().toString().trim().isEmpty()) {
                    UiUtils.showToast(this, "暂无人焚毁过你的照片");
                } else {
                    resetAuth();
                }
                break;
            case R.id.ly_photo_album://相册上传
                //判斷实是否真人认证
                if (auth != null && !auth.isEmpty() && auth.equals("Y")) {
                    // Request code 200 makes onActivityResult reload the album whatever result the
                    // screen returns.
                    ARouter.getInstance().build("/app/module/user/mineAlbumPhotoListActivity").navigation(this, 200);
                } else {
                    showAuthTip("真人认证后才可进行上传照片");
                }
                break;
            case R.id.ly_photo_album_provacy:
                // The dialog gets the current label and price. The chosen position is turned into
                // a label by getType and sent through modifyView.
                PhotoAlbumPrivacyDialog dialog = PhotoAlbumPrivacyDialog.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("type", tv_photo_album_provacy.getText().toString());
                bundle.putString("photoMoney", photoMoney);
                dialog.setArguments(bundle);
                dialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        //相册隐私
                        modifyView(position);
                    }
                });
                dialog.show(getSupportFragmentManager(), "PhotoAlbumPrivacyDialog");
                break;
            case R.id.tv_apply_invite_code://申请分享码
                // The state comes from applyInviteCode, applyInviteCode1 and their failure
                // handler; any value other than -1 or 1 offers a new application.
                if (applyInviteCode == -1) {
                    UiUtils.showToast(this, "您的邀请码正在审核中，请耐心等待～");
                } else if (applyInviteCode == 1) {
                    DialogFactory.showAlertDialog(this, null, "您申请的邀请码还未被使用，请使用后再来申请吧", "复制邀请码", "好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //复制邀请码
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the code kept by applyInviteCode from the start-up request.
                            cm.setPrimaryClip(ClipData.newPlainText("text", InviteCode));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Confirming sends the application. On success applyInviteCode1 switches the
                    // state to -1, so later taps only show the waiting toast.
                    DialogFactory.showAlertDialog(this, null, "我们会根据您的历史消费来评估是否 发放邀请码。为维持灯笼的氛围，请 一定把邀请码赠与靠谱朋友。", "确认申请", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击确认申请
                            applyInviteCode1();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.ly_authentication_center:
                // Passes the profile values from the last load; before the first load sex is 男,
                // auth and goddess are null and isSubmit is 0.
                ARouter.getInstance().build("/app/module/user/authenticationCenterActivity").withString("sex", sex).withString("auth", auth).withBoolean("isagin", false).withString("goddess", goddess).withInt("isSubmit", isSubmit).navigation(this);
                break;
            case R.id.tv_kefu://联系客服
                CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                // The chat session carries this referrer and the stored user name as nickname.
                csBuilder.referrer("20001");
                CSCustomServiceInfo csInfo = csBuilder.nickName(SPUtils.getInstance("com.torleria.lantern").getString("username")).build();
                RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
                break;
            case R.id.ly_member_center://会员中心
                ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(this);
                break;
            case R.id.tv_share://分享
                ShareDialog shareDialog = ShareDialog.newInstance();
                shareDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The dialog position picks the share platform in shareThire.
                        shareThire(position);
                    }
                });
                shareDialog.show(getSupportFragmentManager(), "shareDialog");
                break;
            case R.id.tv_setting://设置中心
                ARouter.getInstance().build("/app/module/setting/settingCenterActivity").navigation(this);
                break;
            case R.id.tv_album_tip:
                // Only a user stored as 女 with auth Y may choose red-packet photos. Every other
                // case, male users included, gets the verification prompt.
                if(sex != null && !sex.isEmpty() && sex.equals("女")){
                    if (auth != null && !auth.isEmpty() && auth.equals("Y")) {
                        // The album list screen opens with isSelector true; request code 200
                        // reloads the album on return.
                        ARouter.getInstance().build("/app/module/user/mineAlbumPhotoListActivity").withBoolean("isSelector",true).navigation(this, 200);
                    } else {
                        showAuthTip("真人认证后才可设置红包照片");
                    }
                }else {
                    showAuthTip("真人认证后才可设置红包照片");
                }
                break;
            //我的评价
            case R.id.title_right_text:
                MineEvaluationDialog dialog1 = new MineEvaluationDialog();
                Bundle bundle1 = new Bundle();
                // Passes the stored user id with isSelf true to the evaluation dialog.
                bundle1.putString("userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
                bundle1.putBoolean("isSelf", true);
                dialog1.setArguments(bundle1);
                // showNow commits the dialog fragment at once instead of scheduling the
                // transaction.
                dialog1.showNow(getSupportFragmentManager(), "MineEvaluationDialog");
                break;
        }
    }

    /**
     * Shows tip with a button to the authentication center. Unlike the center button in onClick,
     * it sends the stored sex with fixed auth N and goddess N, and no isSubmit.
     */
    private void showAuthTip(String tip) {
        DialogFactory.showAlertDialog(PersonalHomeActivity.this, null, tip, "真人认证", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ARouter.getInstance().build("/app/module/user/authenticationCenterActivity").withString("sex", SPUtils.getInstance("com.torleria.lantern").getString("sex")).withString("auth", "N").withBoolean("isagin", false).withString("goddess", "N").navigation(PersonalHomeActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps the share dialog position to a platform: 0 WeChat friends, 1 WeChat Moments, 2 QQ, 3
     * Sina Weibo; any other position sets no platform.
     */
    private void shareThire(int position) {
        OnekeyShare oks = new OnekeyShare();

        if (position == 0) {
            oks.setPlatform(Wechat.NAME);
        } else if (position == 1) {
            oks.setPlatform(WechatMoments.NAME);
        } else if (position == 2) {
            oks.setPlatform(QQ.NAME);
        } else if (position == 3) {
            oks.setPlatform(SinaWeibo.NAME);
        }

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("快来使用灯笼吧");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("快来使用灯笼吧");
        // url微信、微博、Facebook等平台使用
        oks.setUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(MobSDK.getContext());
    }

    @Override
    protected void setTitleLayout() {
        // The right-hand title action has the id title_right_text, which onClick handles by
        // opening the evaluation dialog.
        title_name.setText("我的");
        title_right_layout.setVisibility(View.VISIBLE);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("我的评价");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile reloads on every resume, so edits made on other screens appear on return and
        // isAuth stays current.
        getUserInfo();
    }

    private void getUserInfo() {
        // When isConnectedAndToast returns false, no request is sent and the views keep their old
        // values.
        if (SystemUtils.isConnectedAndToast(this)) {
            // Pattern shared by the requests on this screen: subscribe on a new thread, retry
            // errors through RetryWithDelay, deliver on the main thread so callbacks can touch
            // views, and tie the stream to the screen with bindLifecycle.
            RetrofitManager.getInstance().Apiservice().getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId")).
                    subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                            // Only code 200 updates the views. Other codes show the server message
                            // but still reach the isAuth write at the end.
                            if (entity.getCode() == 200) {
                                // This is written to the default SPUtils store. The other keys on
                                // this screen go to the "com.torleria.lantern" store.
                                SPUtils.getInstance().put("isVip",entity.getData().getIsVip());
                                // Zero burns leaves the text empty, which the restore row reads as
                                // nothing to restore.
                                if (entity.getData().getPicview() == 0) {
                                    tv_fire_number.setText("");
                                } else {
                                    tv_fire_number.setText("已有" + entity.getData().getPicview() + "人焚毁了你的照片");
                                }
                                // These fields drive later clicks and albumList checks, so they
                                // always hold the values from the latest successful load.
                                sex = entity.getData().getSex();
                                if("女".equals(sex)){
                                    ly_member_center.setVisibility(View.GONE);
                                }
                                auth = entity.getData().getAuth();
                                goddess = entity.getData().getGoddess();
                                isSubmit = entity.getData().getIsSubmit();
                                iv_user_img.setImageUri(entity.getData().getUserIcon());
                                tv_nick_name.setText(entity.getData().getUserName());
                                if(entity.getData().getIsVip() == 1){
                                    tv_nick_name.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.ic_member),null);
                                }
                                tv_city.setText(entity.getData().getCity() + " | ");
                                tv_age_starsign.setText(entity.getData().getAge() + "岁·" + entity.getData().getStarSign() + " | ");
                                tv_profession.setText(entity.getData().getProfession());
                                // A missing or empty photo status falls back to 公开, the same label
                                // getType gives for position 0.
                                tv_photo_album_provacy.setText(entity.getData().getPhotoStatus() != null && !entity.getData().getPhotoStatus().isEmpty() ? entity.getData().getPhotoStatus() : "公开");
                                // Unverified means auth null, empty or N: the badge hides and 未认证
                                // with an arrow shows instead. Any other non-empty auth shows the
                                // badge.
                                if (entity.getData().getAuth() == null || entity.getData().getAuth().isEmpty() || (entity.getData().getAuth() != null && !entity.getData().getAuth().isEmpty() && entity.getData().getAuth().equals("N"))) {
                                    tv_lable.setVisibility(View.GONE);
                                    tv_auth.setVisibility(View.VISIBLE);
                                    tv_auth.setText("未认证");
                                    tv_auth.setBackground(null);
                                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.mipmap.ic_arrow),null);
                                    tv_auth.setTextColor(getResources().getColor(R.color.text_fe));
                                } else if (entity.getData().getAuth() != null && !entity.getData().getAuth().isEmpty()) {
                                    tv_lable.setVisibility(View.VISIBLE);
                                    tv_auth.setVisibility(View.GONE);
                                    // For 女 and 男 the badge image is chosen by goddess Y first,
                                    // then auth Y, otherwise the badge is hidden. Any other sex
                                    // value keeps the badge visible with the image it already had.
                                    if (entity.getData().getSex() != null) {
                                        if (entity.getData().getSex().equals("女")) {
                                            if (entity.getData().getGoddess() != null && !entity.getData().getGoddess().isEmpty() && entity.getData().getGoddess().equals("Y")) {
                                                tv_lable.setVisibility(View.VISIBLE);
                                                tv_lable.setImageResource(R.mipmap.ic_label_woman);
                                            } else if (entity.getData().getAuth() != null && !entity.getData().getAuth().isEmpty() && entity.getData().getAuth().equals("Y")) {
                                                tv_lable.setVisibility(View.VISIBLE);
                                                tv_lable.setImageResource(R.mipmap.ic_label_zr);
                                            } else {
                                                tv_lable.setVisibility(View.GONE);
                                            }
                                        } else if (entity.getData().getSex().equals("男")) {
                                            if (entity.getData().getGoddess() != null && !entity.getData().getGoddess().isEmpty() && entity.getData().getGoddess().equals("Y")) {
                                                tv_lable.setVisibility(View.VISIBLE);
                                                tv_lable.setImageResource(R.mipmap.ic_label_male);
                                            } else if (entity.getData().getAuth() != null && !entity.getData().getAuth().isEmpty() && entity.getData().getAuth().equals("Y")) {
                                                tv_lable.setVisibility(View.VISIBLE);
                                                tv_lable.setImageResource(R.mipmap.ic_label_zr);
                                            } else {
                                                tv_lable.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                                // isVip 0 prompts an upgrade, 1 shows the expiry date, 2 shows
                                // expired; other values leave the text as it was.
                                if(entity.getData().getIsVip() == 0){
                                    tv_vip_state.setTextColor(getResources().getColor(R.color.text_fe));
                                    tv_vip_state.setText("升级会员享特权");
                                }else if(entity.getData().getIsVip() == 1){
                                    tv_vip_state.setTextColor(getResources().getColor(R.color.text_b2));
                                    try{
                                        // The expiry is parsed and reformatted with the same
                                        // yyyy-MM-dd pattern. Parsing reads only the leading date,
                                        // so any text after it is dropped from the display.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        Date parse = simpleDateFormat.parse(entity.getData().getExVipTime());
                                        // If getGapCount returns 3 or less, the expiry text
                                        // switches to text_fe; a result of 4 keeps text_b2.
                                        int dayGap = UiUtils.getGapCount(new Date(System.currentTimeMillis()), parse);
                                        if (dayGap <= 3) {
                                            tv_vip_state.setTextColor(getResources().getColor(R.color.text_fe));
                                        }
                                        tv_vip_state.setText(simpleDateFormat.format(parse) + "到期");
                                    }catch (Exception e){
                                        tv_vip_state.setText(entity.getData().getExVipTime() + "到期");
                                    }
                                }else if(entity.getData().getIsVip() == 2){
                                    tv_vip_state.setTextColor(getResources().getColor(R.color.text_fe));
                                    tv_vip_state.setText("会员已过期");
                                }
                            } else {
                                UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                            }
                            // Written on every successful response, including non-200 ones: true
                            // only when data exists and auth is Y. sync reads this flag to decide
                            // whether an avatar change needs the face check.
                            SPUtils.getInstance("com.torleria.lantern").put("isAuth", entity.getData() != null && "Y".equals(entity.getData().getAuth()));
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            // Each observer hands its disposable to SubscriptionManager; every
                            // request on this screen does the same.
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    /**
     * Fetches global arguments. Only photoMoney is kept, for the privacy dialog and for labels
     * built later by getType.
     */
    private void sysMsg(){
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice().args().
                    subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ArgEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ArgEntity> entity) {
                            if (entity.getCode() == 200) {
                                // From here on, paid labels built by getType and the privacy
                                // dialog use the server price.
                                photoMoney = entity.getData().getPhotoMoney();
                            } else {
                                UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    /**
     * Sends the label text for the chosen position, not the position itself, and shows that label
     * only after the server accepts it.
     */
    private void modifyView(final int type) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // If sysMsg has not answered yet, the paid label sent here still carries the default
            // 100.
            RetrofitManager.getInstance().Apiservice().modifyView(getType(type)).
                    subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                tv_photo_album_provacy.setText(getType(type));
                            } else {
                                UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            // The failure path dismisses the progress dialog here; a normal end
                            // dismisses it in OnCompleted.
                            dismissProgressDialog();
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    /**
     * Loads the album with a null argument and without the connectivity check that the other
     * start-up requests make.
     */
    private void albumList() {
        RetrofitManager.getInstance().Apiservice().albumList(null).
                subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<AlbumPhotoListEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<AlbumPhotoListEntity> entity) {
                        if (entity.getCode() == 200) {
                            // A missing or empty list clears the grid, which then shows the empty
                            // tip set up in initViews.
                            if (entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                                // sex is read when the response arrives; while it still holds the
                                // default 男, the red-packet tip stays hidden.
                                if(sex != null && !sex.isEmpty() && sex.equals("女")){
                                    tv_album_tip.setVisibility(View.VISIBLE);
                                }
                                albumPhotoListEntities_one = entity.getData().getList();
                                // Up to three items are shown as they are and albumNumber is 0.
                                // With more, the first three are copied and the rest counted: 5
                                // items show items 0 to 2 and albumNumber becomes 2.
                                if (entity.getData().getList().size() <= 3) {
                                    albumPhotoListEntities = entity.getData().getList();
                                    albumNumber = 0;
                                } else {
                                    albumPhotoListEntities = new ArrayList<>();
                                    albumPhotoListEntities.add(entity.getData().getList().get(0));
                                    albumPhotoListEntities.add(entity.getData().getList().get(1));
                                    albumPhotoListEntities.add(entity.getData().getList().get(2));
                                    albumNumber = entity.getData().getList().size() - 3;
                                }

                                // setNewData replaces the data and rebinds every cell, so the
                                // third cell checks albumNumber again.
                                albumPhotoAdapter.setNewData(albumPhotoListEntities);
                            } else {
                                albumPhotoAdapter.setNewData(new ArrayList<>());
                            }

                        } else {
                            UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        // Codes 401 and 201 clear the default store, open the login screen and
                        // finish the activities ActivityManager tracks. Other codes only show the
                        // message.
                        if (throwable.code == 401 || throwable.code == 201) {
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                            SPUtils.getInstance().clear();
                            ARouter.getInstance().build("/app/module/user/loginActivity").navigation(PersonalHomeActivity.this);
                            ActivityManager.getInstance().finishAllActivity();
                        } else {
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                        }

                    }

                    @Override
                    public void OnCompleted() {

                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview (request 100) triggers a reload only when it returns result 200. The album
        // list screen (request 200) triggers one on any result, including cancel.
        if (requestCode == 100 && resultCode == 200) {
            albumList();
        }
        if (requestCode == 200) {
            albumList();
        }
    }

    /**
     * Maps a privacy dialog position to a label: 0 gives 公开, 1 gives 付费(<photoMoney>币), any other
     * value gives 审核. With the default price, 1 gives 付费(100币).
     */
    private String getType(int type) {
        if (type == 0) {
            return "公开";
        } else if (type == 1) {
            return "付费("+photoMoney+"币)";
        } else {
            return "审核";
        }
    }


    /**
     * An inner class, so it reads albumNumber, albumPhotoListEntities_one and the preference store
     * directly and starts previews from the activity.
     */
    public class AlbumPhotoAdapter extends BaseQuickAdapter<AlbumPhotoListEntity.list, BaseViewHolder> {

        public AlbumPhotoAdapter(int layoutResId, @Nullable List<AlbumPhotoListEntity.list> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final AlbumPhotoListEntity.list item) {
            FrameLayout fy_content = helper.getView(R.id.fy_content);
            ViewGroup.LayoutParams layoutParams = fy_content.getLayoutParams();
            // Cell height is a third of the screen width minus dip2px(62). Example: a width of
            // 1080 gives 360; if dip2px returns 186, the height is 174.
            layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels / 3 - UiUtils.dip2px(PersonalHomeActivity.this, 62));
            fy_content.setLayoutParams(layoutParams);
            RemoteImageView image_view = helper.getView(R.id.image_view);
            image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image_view.setDefaultImageResource(R.drawable.shape_defult_bg);
            image_view.setErrorImageResource(R.drawable.shape_defult_bg);
            image_view.setImageUri(item.getUrl());
            // equals and endsWith are called on verifyStatus, viewType, isView and url, so each
            // item needs these fields non-null. Approved items hide the state label; NOPASS shows
            // 审核失败 with the breach image; any other status shows 审核中.
            if (item.getVerifyStatus().equals("PASS")) {
                helper.setGone(R.id.tv_state, false);
            } else if (item.getVerifyStatus().equals("NOPASS")) {
                helper.setGone(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "审核失败");
                image_view.setImageResource(R.mipmap.ic_breach_02);
            } else {
                helper.setGone(R.id.tv_state, true);
                helper.setText(R.id.tv_state, "审核中");
            }
            // PAY shows the red-packet icon in iv_type. burn shows a fire icon there, gray once
            // isView is Y. PAY_burn puts the fire in iv_type and the red packet in iv_type_1. Any
            // other type hides both.
            if (item.getViewType().equals("PAY")) {
                helper.setGone(R.id.iv_type_1, false);
                helper.setGone(R.id.iv_type, true);
                helper.setImageResource(R.id.iv_type, R.mipmap.ic_hb);
            } else if (item.getViewType().equals("burn")) {
                // When isShow is hide, this bind does not touch the icon views of a burn item.
                if(!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")) {
                    helper.setGone(R.id.iv_type_1, false);
                    helper.setGone(R.id.iv_type, true);
                    if (item.getIsView().equals("Y")) {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire_gray);
                    } else {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire);
                    }
                }
            } else if (item.getViewType().equals("PAY_burn")) {
                helper.setGone(R.id.iv_type, true);
                if(!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")) {
                    if (item.getIsView().equals("Y")) {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire_gray);
                    } else {
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_fire);
                    }
                }
                helper.setGone(R.id.iv_type_1, true);
                helper.setImageResource(R.id.iv_type_1, R.mipmap.ic_hb);
            } else {
                helper.setGone(R.id.iv_type, false);
                helper.setGone(R.id.iv_type_1, false);
            }
            // A video is recognised only by a url ending in mp4.
            if (item.getUrl().endsWith("mp4")) {//是视频
                helper.setGone(R.id.iv_type_video, true);
            } else {//是图片
                helper.setGone(R.id.iv_type_video, false);
            }

            //如果相册很多，在第三张图片上显示还有多少张

            int adapterPosition = helper.getAdapterPosition();
            TextView tv_number = helper.getView(R.id.tv_number);
            // The badge appears only on the third cell (position 2) and only when items were cut
            // off; it shows the hidden count followed by +.
            if (adapterPosition == 2 && albumNumber > 0) {

                tv_number.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_number, albumNumber + "+");
            } else {
                tv_number.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so it captures this bind's item and holder.
            image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only approved items open. The preview gets the full list and this cell's
                    // position, which matches the full list for positions 0 to 2. Request 100
                    // returns to onActivityResult.
                    if (item.getVerifyStatus().equals("PASS")) {
                        Intent intent = new Intent(PersonalHomeActivity.this, AlbumPhotoPreviewActivity.class);
                        intent.putExtra("images", (Serializable) albumPhotoListEntities_one);
                        // The position is read when the cell is tapped, not when it was bound.
                        intent.putExtra("position", helper.getAdapterPosition());
                        startActivityForResult(intent, 100);
                    }
                }
            });
        }
    }

    //申请分享码
    private void applyInviteCode() {
        // Reads the invite-code state at start-up. Type 1 means a code exists: the state becomes 1
        // only when isUsed is non-empty and not Y, so a used code leaves 0 and a new application
        // is offered. Type -1, or a failure with code -1, marks review.
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice().applyInviteCode().
                    subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<InviteCodeEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<InviteCodeEntity> entity) {
                            if (entity.getCode() == 200) {
                                if (entity.getData() != null && entity.getData().getType() == 1) {
                                    if (entity.getData().getIsUsed() != null && !entity.getData().getIsUsed().isEmpty() && !entity.getData().getIsUsed().equals("Y")) {
                                        applyInviteCode = 1;
                                    }
                                    // Stored for every type-1 reply, whether or not the code has
                                    // been used.
                                    InviteCode = entity.getData().getInviteCode();
                                    // isShow_one in the named store limits the success dialog to
                                    // its first type-1 reply; after that only the state fields
                                    // change.
                                    if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isShow_one", false)) {
                                        DialogFactory.showAlertDialog(PersonalHomeActivity.this, null, "恭喜您申请邀请码成功，可在消息通知中查看，赶紧去邀请好友吧", "复制邀请码", null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //复制邀请码
                                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                // Copies the code from the response this callback
                                                // captured; it is the same value stored in
                                                // InviteCode.
                                                cm.setPrimaryClip(ClipData.newPlainText("text", entity.getData().getInviteCode()));
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        SPUtils.getInstance("com.torleria.lantern").put("isShow_one", true);
                                    }
                                } else if (entity.getData() != null && entity.getData().getType() == -1) {
                                    applyInviteCode = -1;
                                }
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            if (throwable.code == -1) {
                                applyInviteCode = -1;
                            }
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    private void applyInviteCode1() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // Sends the stored city, a fixed 1 and the stored user id. userId has to be numeric
            // text, or parseInt throws before any request is made.
            RetrofitManager.getInstance().Apiservice().applyInviteCode1(SPUtils.getInstance("com.torleria.lantern").getString("city"), 1, Integer.parseInt(SPUtils.getInstance("com.torleria.lantern").getString("userId"))).
                    subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                // Review state makes later taps show the waiting toast without a
                                // new request until the state is reloaded at the next start-up.
                                applyInviteCode = -1;
                                DialogFactory.showAlertDialog(PersonalHomeActivity.this, "申请提交成功", "我们将尽快审核您的申请，您会在消息 中心收到我们发放的邀请码", "好的", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }


    /**
     * Asks the server to restore burned photos. Success clears the burn text, so the next tap on
     * the row shows the toast instead.
     */
    private void resetAuth() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().resetAuth(SPUtils.getInstance("com.torleria.lantern").getString("userId")).
                    subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                tv_fire_number.setText("");
                                UiUtils.showToast(PersonalHomeActivity.this, "恢复成功");
                            } else {
                                UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable disposable) {
                            SubscriptionManager.getInstance().add(disposable);
                        }
                    });
        }
    }

    //初始化权限
    private void initPersimiss() {
        // requestEachCombined emits one result for all three permissions, granted only when all
        // three are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    // When granted, a single-image picker with free-style cropping opens, and the
                    // chosen file enters the upload chain.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isWithVideoImage(true)
                                .maxSelectNum(1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .isPreviewEggs(false)
                                .isPreviewImage(false)
                                .isEnableCrop(true)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(true)
                                .isGif(false)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // The progress dialog stays up through upload and scan. It
                                        // is dismissed on upload failure, or later by sync's
                                        // failure or completion.
                                        showProgressDialog();
                                        String mImageSrc = null;
                                        // Prefers the cropped file, then the real path, then the
                                        // raw path; if all three are empty, mImageSrc stays null.
                                        if (result.get(0).getCutPath() != null && !result.get(0).getCutPath().isEmpty()) {
                                            mImageSrc = result.get(0).getCutPath();
                                        } else if (result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty()) {
                                            mImageSrc = result.get(0).getRealPath();
                                        } else if (result.get(0).getPath() != null && !result.get(0).getPath().isEmpty()) {
                                            mImageSrc = result.get(0).getPath();
                                        }
                                        String finalMImageSrc = mImageSrc;
                                        // The upload key joins a fixed prefix, an underscore, the
                                        // current millis and .jpg, so each upload gets a new key.
                                        // The token comes from the default store, not the named
                                        // one.
                                        uploadManager.put(mImageSrc, "com.torleria.lantern" + "_" + System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"), new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                                // Only a successful upload goes on to sync. The bare
                                                // key is passed on, and later steps build the full
                                                // URL from qnUpHost.
                                                if (info.isOK()) {
                                                    sync(key, finalMImageSrc);
                                                    Logger.i("qiniu", "Upload Success");
                                                } else {
                                                    dismissProgressDialog();
                                                    UiUtils.showToast(PersonalHomeActivity.this, "图片上传失败，请重试");
                                                    Logger.i("qiniu", "Upload Fail");
                                                }
                                                Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                            }
                                        }, null);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        showPermissionCheckDialog();
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    //识别内容
    final void sync(String key, String pickedPath) {
        // Sends the full image URL, qnUpHost followed by the key, for a content check.
        RetrofitManager.getInstance().Apiservice().sync(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + key).
                subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<ScanEntity>>() {
                    @Override
                    public void OnSuccess(BaseEntity<ScanEntity> entity) {
                        if (entity.getCode() == 200) {
                            // On pass, users not stored as verified go straight to setUserImg,
                            // while verified users must first pass the face check. Any other
                            // suggestion rejects the image.
                            if (entity.getData().getSuggestion().equals("pass")) {
                                if (!SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth", false)) {
                                    setUserImg(key, pickedPath);
                                } else {
                                    getFaceToken(key, pickedPath);
                                }
                            } else {
                                UiUtils.showToast(PersonalHomeActivity.this, "您选择的头像涉嫌违规，请重新选择");
                            }
                        } else {
                            UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        dismissProgressDialog();
                        UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    //其他用户认证后，更换头像，实名认证
    private void getFaceToken(String key, String pickedPath) {
        showProgressDialog();
        // Sends the current millis and the image URL; the verifyToken in the reply starts the face
        // check.
        RetrofitManager.getInstance().Apiservice().getFaceToken(String.valueOf(System.currentTimeMillis()), SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + key).
                subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<Object>>() {
                    @Override
                    public void OnSuccess(BaseEntity<Object> entity) {
                        if (entity.getCode() == 200) {
                            try {
                                // The data arrives as an untyped object, so it is reserialised
                                // with fastjson to read verifyToken. Any exception is only logged,
                                // and the chain stops there.
                                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(entity.getData()));
                                face(jsonObject.getString("verifyToken"), key, pickedPath);
                            } catch (Exception e) {
                                Logger.e(e.getMessage());
                            }
                        } else {
                            UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        dismissProgressDialog();
                        UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    private void face(String verifyToken, String key, String pickedPath) {
        // A null or empty token ends the chain without a message.
        if (verifyToken != null && !verifyToken.isEmpty()) {
            CloudRealIdentityTrigger.startVerifyByNative(this, verifyToken, new ALRealIdentityCallback() {
                @Override
                public void onAuditResult(ALRealIdentityResult auditResult, String s) {
                    // auditResult为刷脸认证结果，AUDIT_PASS表示通过，AUDIT_FAIL表示认证失败
                    if (auditResult == ALRealIdentityResult.AUDIT_PASS) {
                        setUserImg(key, pickedPath);
                    } else if (auditResult == ALRealIdentityResult.AUDIT_FAIL) {
                        UiUtils.showToast(PersonalHomeActivity.this, "认证不通过");
                    } else if (auditResult == ALRealIdentityResult.AUDIT_NOT) {

                    }
                }
            });
        }

    }

    /**
     * 设置头像
     */
    private void setUserImg(String imgKey, String pickedPath) {
        // Sends the bare upload key, not the full URL, together with the stored user id.
        RetrofitManager.getInstance().Apiservice().setUserImg(imgKey, SPUtils.getInstance("com.torleria.lantern").getString("userId")).
                subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        if (entity.getCode() == 200) {
                            // On success the stored avatar URL becomes qnUpHost plus the key. The
                            // view shows the local picked file when its path is known, otherwise
                            // the remote URL.
                            SPUtils.getInstance("com.torleria.lantern").put("is_first_regist", true);
                            SPUtils.getInstance("com.torleria.lantern").put("user_img", SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey);
                            if (pickedPath != null && !pickedPath.isEmpty()) {
                                iv_user_img.setImageResource(pickedPath);
                            } else {
                                iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("qnUpHost") + imgKey);
                            }
                        } else {
                            UiUtils.showToast(PersonalHomeActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        dismissProgressDialog();
                        UiUtils.showToast(PersonalHomeActivity.this, throwable.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
    }

    private void initQnConfig() {
        // Fixed upload zone, HTTPS, connect timeout 10, response timeout 60, and no recorder for
        // resuming interrupted uploads.
        Configuration config = new Configuration.Builder().connectTimeout(10).useHttps(true).responseTimeout(60).recorder(null).zone(FixedZone.zone2).build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config, 3);
    }

    /**
     * Used when the permission was refused with never-ask: the dialog offers the system settings
     * page, and a toast is shown alongside it.
     */
    private void openSettingSystemPermission(String tip) {

        DialogFactory.showAlertDialog(this, tip,
                getResources().getString(R.string.tip_permission_open), "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.GoToSetting(PersonalHomeActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UiUtils.showToast(this, getResources().getString(R.string.tip_permission_tip));
    }

    private void showPermissionCheckDialog() {
        // Used when the permission was refused but can still be requested. Confirming calls
        // initPersimiss, which requests all three permissions again.
        DialogFactory.showAlertDialog(this, getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_), getResources().getString(R.string.tip_permission_tip_1), getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initPersimiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }


}
