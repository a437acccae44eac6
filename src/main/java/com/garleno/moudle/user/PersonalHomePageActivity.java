/*
 * Shows another user's profile page. The page has an album pager of photos and videos, profile
 * details, tabs for profile and mood fragments, and entry points for favourite, appraisal, report
 * and private chat, plus the coin purchase flow that unlocking can need. initViews starts several
 * independent requests. getUserInfo fills the header and then calls albumList, which calls
 * albumAuth, so the album renders only after profile data, then the photo list, then the viewing
 * permission have arrived. The album adapter, its listeners and the unlock requests share
 * albumPhotoListEntities, mPosition, isAuthAblum and mCachekey, and they redraw through
 * adapter.notifyDataSetChanged. Unlock failures with code -1 open getRechargeProce, which chains
 * the recharge and pay dialogs into the Alipay, WeChat or balance payment.
 */
package com.garleno.moudle.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.appbar.AppBarLayout;
import com.garleno.R;
import com.garleno.bean.AlbumPhotoListEntity;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.ArgEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.NearbyListEntity;
import com.garleno.bean.PayResult;
import com.garleno.bean.RechargeProceListEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.bean.WeixinPayEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.MineEvaluationDialog;
import com.garleno.moudle.general.PayDialog;
import com.garleno.moudle.general.RechargeDialog;
import com.garleno.wight.CircleProgressbar;
import com.garleno.wight.CustomPopupWindow;
import com.garleno.wight.RemoteImageView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import ygg.supper.YggApplication;
import ygg.supper.commone.BaseComoneAcvity;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.PictureVideoPlayActivity;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.picture.config.PictureSelectionConfig;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.picture.photoview.OnUpClickListener;
import ygg.supper.picture.photoview.PhotoView;
import ygg.supper.picture.tools.JumpUtils;
import ygg.supper.picture.widget.PreviewViewPager;
import ygg.supper.utils.CompleteListener;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.QiniuUtils;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;
import ygg.supper.utils.VideoCompleteListener;
import ygg.supper.utils.VideoUtils;

/**
 * description: 他人个人主页
 */
@Route(path = "/app/module/personalHomePageActivity")
public class PersonalHomePageActivity extends BaseComoneAcvity {
    /**
     * Views below are bound by ButterKnife from activity_personal_home_page. Paired views such as
     * the two back icons and the two report icons get identical click handlers in initViews, so
     * either copy behaves the same.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mi_home)
    MagicIndicator mi_home;
    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.tv_chat)
    TextView tv_chat;
    @BindView(R.id.tv_chat_)
    TextView tv_chat_;
    /**
     * Its label doubles as state: the tv_open click handler branches on the exact text that
     * onPageSelected or picRrcordReQuest last set.
     */
    @BindView(R.id.tv_open)
    TextView tv_open;
    @BindView(R.id.tv_nick_name)
    TextView tv_nick_name;
    @BindView(R.id.tv_age_constellation)
    TextView tv_age_constellation;
    @BindView(R.id.tv_professional)
    TextView tv_professional;
    @BindView(R.id.tv_current_city)
    TextView tv_current_city;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.tv_online_time)
    TextView tv_online_time;
    @BindView(R.id.ly_content)
    LinearLayout ly_content;
    /**
     * Hosts the fragments from PersonalHomePageFragmentPageAdapter, paged by the tab indicator; it
     * is separate from the album pager viewPager.
     */
    @BindView(R.id.vp_content)
    ViewPager vp_content;
    /**
     * Shown instead of the album pager when albumList finds no photos; it then loads the avatar
     * URL.
     */
    @BindView(R.id.iv_defalut)
    RemoteImageView iv_defalut;//加载默认图显示图片
    @BindView(R.id.tv_self)
    TextView tv_self;
    @BindView(R.id.iv_report)
    ImageView iv_report;
    @BindView(R.id.ry_title)
    RelativeLayout ry_title;
    @BindView(R.id.ry_title1)
    RelativeLayout ry_title1;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;
    @BindView(R.id.title_left_image_one)
    ImageView title_left_image_one; //返回
    @BindView(R.id.title_left_image_one1)
    ImageView title_left_image_one1; //返回
    @BindView(R.id.iv_report_one)
    ImageView iv_report_one; //举报
    @BindView(R.id.iv_ablum_permiss)
    ImageView iv_ablum_permiss; //查看相册权限图标
    @BindView(R.id.ly_ablum_permiss)
    LinearLayout ly_ablum_permiss; //查看相册权限
    @BindView(R.id.ly_album_permiss)
    LinearLayout ly_album_permiss; //相册未解锁时的遮挡布局
    /**
     * Album pager driven by SimpleFragmentAdapter; onPageSelected freezes it with
     * setCanScrollble(false) while the album is locked, and payAlbum unfreezes it.
     */
    @BindView(R.id.preview_pager)
    PreviewViewPager viewPager;
    @BindView(R.id.tv_lable)
    ImageView tv_lable;
    @BindView(R.id.view_distance)
    View view_distance;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    /**
     * Lock message whose text onPageSelected picks from photoStatus, isPay and isAudit, and which
     * picRrcordReQuest updates after an application is sent.
     */
    @BindView(R.id.tv_permiss_tip)
    TextView tv_permiss_tip;
    @BindView(R.id.tv_isAppraise)
    TextView tv_isAppraise;
    /**
     * Visible only when getMineNearbyList finds at least one activity for this user; tapping it
     * opens that user's activity list.
     */
    @BindView(R.id.ly_activiy)
    TextView ly_activiy;
    /**
     * Counter in the form current/total, where total counts the avatar entry that albumList puts
     * at index 0.
     */
    @BindView(R.id.tv_ablum_numner)
    TextView tv_ablum_numner;
    private PersonalHomePageFragmentPageAdapter personalHomePageFragmentPageAdapter;
    /**
     * Tab titles for vp_content in page order; the navigator appends MoodCount to the title at
     * index 1.
     */
    private static String[] CHANNELS = new String[]{"资料", "心情"};

    /**
     * Mood post count from getUserInfo. It stays 0 when the server reports 0, and the second tab
     * then shows no number.
     */
    int MoodCount = 0;
    /**
     * Fixed-size list view over CHANNELS; getCount and getTitleView read it by index.
     */
    private List<String> mTitleDataList = Arrays.asList(CHANNELS);
    /**
     * Kept so getUserInfo can rebuild the tab titles once MoodCount arrives. It is assigned in
     * initMagicIndicator, which initViews runs before any response callback can execute.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * Profile owner's id, marked for ARouter injection from the route extras. Most requests on
     * this screen and most routes it opens send it.
     */
    @Autowired
    String userId;
    /**
     * Server flag from getUserInfo. "Y" lets tv_chat go straight to openChat and enables the
     * appraisal dialog. privateChat sets it to "Y" after a successful unlock, so later taps skip
     * the unlock.
     */
    private String isChat;
    /**
     * Name from getUserInfo, passed to the chat screen as its title and in the bundle.
     */
    private String userName;
    /**
     * Avatar URL from getUserInfo. It is sent to the chat screen, used as the album's first entry,
     * and used as the fallback image when the album is empty.
     */
    private String userimg;
    /**
     * Index of the selected album page. onPageSelected sets it, and the pager's long-press,
     * release and click listeners, insertLookhis and the counter read it. Those listeners
     * therefore act on the page on screen, not on the page whose view they were attached to.
     */
    int mPosition = 0;
    /**
     * Album pager adapter, created in initViewPageAdapterData; the network callbacks call
     * notifyDataSetChanged on it to redraw every page.
     */
    private SimpleFragmentAdapter adapter;
    /**
     * Popup content inflated once in initViews and reused by every showReport call; iv_report1 is
     * the report entry inside it.
     */
    View reportView;
    TextView iv_report1;
    /**
     * Built on the first showReport and reused afterwards, so the popup and its content view are
     * created only once.
     */
    CustomPopupWindow mCustomPopupWindow = null;
    /**
     * True once albumAuth returns code 1 or payAlbum succeeds. While false, pages other than 0
     * load blurred with no overlays, video taps are not wired, and onPageSelected shows the lock
     * and freezes paging.
     */
    boolean isAuthAblum = false;
    /**
     * 0 means not favourited. getUserInfo sets it from the server, and favourite flips it between
     * 0 and 1 locally after each successful request.
     */
    private int isFavorites;
    /**
     * Holds either the server's appraisal key or a display label. appraise stores the label, and
     * getApprais returns labels unchanged, so both forms display correctly.
     */
    private String isAppraise;
    /**
     * Album-level pay flag from albumList. onPageSelected calls equals on it in the paid-lock
     * case, so that branch relies on albumList having succeeded first.
     */
    private String isPay;
    /**
     * Approval state from albumList: "noAudit", "wait" or any other value, which onPageSelected
     * shows as the rejected state.
     */
    private String isAudit;
    /**
     * Coin price of a paid chat unlock. This default is used until sysMsg replaces it; the dialog
     * text is built when openChatDialog runs, so it shows the latest value.
     */
    private String femaleMoney = "100";
    /**
     * Coin price of a paid album unlock, shown in the tv_open dialog; sysMsg overwrites this
     * default.
     */
    private String photoMoney = "100";
    /**
     * Red-packet amount shown on every album page; sysMsg overwrites this default, and pages pick
     * it up on their next bind.
     */
    private String redPacketMoney = "120";
    /**
     * Glide signature for album images. Bumping it makes Glide treat the next load as a new cache
     * entry, so a long-press can fetch the unblurred version of a URL already cached blurred. For
     * example, 0 becomes 1 on a press, and every page bound afterwards also loads with key 1.
     */
    private int mCachekey = 0;
    /**
     * Coin balance from getBalance as a string, passed as the balance to RechargeDialog; it is
     * "0.0" until the first balance response.
     */
    private String virtual = "0.0";
    /**
     * Withdrawable cash from getBalance, passed to PayDialog; it is "0.0" until the first balance
     * response.
     */
    private String cash = "0.0";
    /**
     * Album privacy setting text from getUserInfo. onPageSelected tests whether it contains the
     * paid marker or equals the approval marker.
     */
    String photoStatus;
    /**
     * Message what-code used to carry the Alipay result from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Album entries in pager order, with index 0 being the avatar entry that albumList inserts.
     * Each albumList response with photos replaces the list, and the pay and view updates change
     * entries in place before redrawing.
     */
    List<AlbumPhotoListEntity.list> albumPhotoListEntities;
    /**
     * Set on each countdown tick of a burn view and cleared when the countdown ends or the finger
     * lifts. onUp uses it to tell whether a burn view actually started before it marks the photo
     * viewed. It becomes true only after the first tick, so a release before any tick burns
     * nothing.
     */
    boolean isFire = false;

    @android.annotation.SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 shows success and refreshes the balance. 6001 and 8000 show
                    // their own toasts with the result appended, and any other status falls into
                    // the failure toast.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        UiUtils.showToast(PersonalHomePageActivity.this, ("支付成功"));
                        // Coins were just bought, so the balance is reloaded for the next recharge
                        // dialog.
                        getBalance();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        UiUtils.showToast(PersonalHomePageActivity.this, ("支付未完成") + payResult);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        UiUtils.showToast(PersonalHomePageActivity.this, ("支付结果确认中") + payResult);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        UiUtils.showToast(PersonalHomePageActivity.this, ("支付失败") + payResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity, whose views the @BindView fields above refer to.
        return R.layout.activity_personal_home_page;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Sets up the screen and starts its loads. Callbacks of requests started here are observed
        // on the main thread, so they run after this method returns, and the adapters created
        // further down already exist when they fire.
        StaturBarColorUtil.ftranslucentStatusBar(this, true);
        toolbar.setContentInsetsAbsolute(0, 0);//去掉toolbar中title与navigation的间距
        // These four loads are independent: the activity entry's visibility, the upload manager
        // that initPersimiss needs later, the viewer's own free-chat count, and the unlock prices.
        getMineNearbyList();
        initQnConfig();
        refreshOwnPrivateChat();
        sysMsg();
        // The expanded title bar is 45dp tall and pushed below the status bar by a top margin
        // equal to the status bar height.
        FrameLayout.LayoutParams linearParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(this, 45));
        linearParams1.setMargins(0, StaturBarColorUtil.getStatusBarHeight(this), 0, 0);
        ry_title.setLayoutParams(linearParams1);
        // The collapsed title bar is 70dp tall and pads its content down by the status bar height
        // instead of using a margin.
        Toolbar.LayoutParams toolLayouts = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(this, 70));
        ry_title1.setPadding(0, StaturBarColorUtil.getStatusBarHeight(this), 0, 0);
        ry_title1.setLayoutParams(toolLayouts);
        ly_activiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity list for this profile owner, passing userId.
                ARouter.getInstance().build("/app/module/user/activitsListActivity").withString("userId", userId).navigation(PersonalHomePageActivity.this);
            }
        });
        // The profile and mood fragments are given userId, so the profile owner is fixed when the
        // activity is created.
        personalHomePageFragmentPageAdapter = new PersonalHomePageFragmentPageAdapter(getSupportFragmentManager(), userId);
        vp_content.setAdapter(personalHomePageFragmentPageAdapter);
        // Must run before getUserInfo's response so commonNavigatorAdapter exists when MoodCount
        // arrives.
        initMagicIndicator();
        getUserInfo();
        // tmp is the fraction of the header scrolled away. For example, with a scroll range of 500
        // and offset -450, tmp is 0.9, the collapsed bar shows on a white toolbar, and its alpha
        // is 1 - (0.1 * 5) = 0.5.
        appbarlayout.addOnOffsetChangedListener((appBarLayout, i) -> {
            float tmp = Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange();
            if (tmp > 0.8) {
                ry_title1.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(getResources().getColor(R.color.theme_white));
                // Between tmp 0.8 and 1.0 the alpha rises linearly from 0 to 1, so the bar fades
                // in over the last fifth of the scroll.
                ry_title1.setAlpha(1.0f - ((1.0f - tmp) * 5));
            } else {
                // Below 0.8 the collapsed bar is hidden and the toolbar is made transparent over
                // the header image.
                ry_title1.setVisibility(View.GONE);
                toolbar.setBackgroundColor(getResources().getColor(R.color.picture_color_transparent));
            }
        });
        title_left_image_one1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_left_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favourite toggles the icon only after the server answers, not on tap.
                favourite();
            }
        });
        /*
         * 评价
         */
        tv_isAppraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appraisal is allowed only when isChat is "Y"; otherwise an alert explains that a
                // private chat must come first.
                if (isChat != null && !isChat.isEmpty() && isChat.equals("Y")) {
                    MineEvaluationDialog dialog = new MineEvaluationDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString("userId", userId);
                    arguments.putBoolean("isSelf", false);
                    String isAppraise1 = "";
                    if (isAppraise != null && !isAppraise.isEmpty()) {
                        // Converts the stored key to its label before handing it to the dialog. A
                        // value that is already a label passes through getApprais unchanged.
                        isAppraise1 = getApprais(isAppraise);
                    }
                    arguments.putString("isAppraise", isAppraise1);
                    dialog.setArguments(arguments);
                    // showNow attaches the dialog synchronously, and the selector is set right
                    // after it, before the user can submit an appraisal.
                    dialog.showNow(getSupportFragmentManager(), "MineEvaluationDialog");
                    dialog.setSelector(new MineEvaluationDialog.completed() {

                        @Override
                        public void completed(String content) {
                            appraise(content);
                        }
                    });
                } else {
                    DialogFactory.showAlertDialog(PersonalHomePageActivity.this, null, "与Ta私聊后才可进行评价哦", "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);

                }
            }
        });
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Women must hold real-person auth, otherwise showAuthTip is shown. With auth they
                // either open an existing chat or call privateChat to unlock one.
                if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("女")) {

                    if (SPUtils.getInstance("com.torleria.lantern").getBoolean("isAuth")) {
                        if (isChat != null && !isChat.isEmpty() && isChat.equals("Y")) { //已经private私聊
                            openChat();
                        } else {
                            privateChat();

                        }
                    } else {
                        showAuthTip();
                    }

                } else if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男")) {
                    // Men need VIP (isVip 1), otherwise openChatDialog(0). A VIP with an existing
                    // chat opens it; with none, a zero privateChat count shows the paid-unlock
                    // dialog (type 1), and any other count calls privateChat directly.
                    if (SPUtils.getInstance("com.torleria.lantern").getInt("isVip") == 1) {
                        if (isChat != null && !isChat.isEmpty() && isChat.equals("Y")) { //已经private私聊
                            openChat();
                        } else {
                            if (SPUtils.getInstance("com.torleria.lantern").getInt("privateChat") == 0) {
                                openChatDialog(1);
                            } else {
                                privateChat();
                            }
                        }
                    } else {
                        openChatDialog(0);
                    }
                }
            }
        });
        // The list must exist before the adapter is created because getCount and instantiateItem
        // read it.
        albumPhotoListEntities = new ArrayList<>();
        initViewPageAdapterData();
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the button's current text. Both application texts lead to the
                // submit-photo dialog; any other text is one of the paid-lock labels that
                // onPageSelected sets.
                if (tv_open.getText().toString().trim().equals("申请查看") || tv_open.getText().toString().trim().equals("重新申请查看")) {
                    DialogFactory.showAlertDialog(PersonalHomePageActivity.this, null, "请发一张您的照片， 对方查看2s后自动焚毁", "提交", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picks and uploads one of the viewer's photos, then submits it
                            // through picRrcordReQuest as the viewing application.
                            initPersimiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // A VIP with a nonzero privateChat count calls payAlbum at once. With a zero
                    // count, the dialog first shows the photoMoney price, and confirming calls
                    // payAlbum. Non-VIP users are sent to the member centre.
                    if (SPUtils.getInstance("com.torleria.lantern").getInt("isVip") == 1) {
                        if (SPUtils.getInstance("com.torleria.lantern").getInt("privateChat") != 0) {
                            payAlbum();
                        } else {
                            DialogFactory.showAlertDialog(PersonalHomePageActivity.this, null, "你的免费查看付费相册次数今日已用完，明天再来哦", "支付解锁（" + photoMoney + "）火种币)", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    payAlbum();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(PersonalHomePageActivity.this);
                    }

                }

            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direct paid unlock, shown as the alternative to the member path.
                payAlbum();
            }
        });
        ly_ablum_permiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an authorised viewer can open the full album list. It opens with request
                // code 400, and onActivityResult reloads the album when that screen returns.
                if (isAuthAblum) {
                    ARouter.getInstance().build("/app/module/user/therAlbumPhotoListActivity").withString("username", tv_nick_name.getText().toString().trim()).withString("userid", userId).navigation(PersonalHomePageActivity.this, 400);
                }
            }
        });

        // Inflated once with no parent; showReport hands this view to the popup on every show.
        reportView = LayoutInflater.from(this).inflate(R.layout.popupwindow_report, null);
        iv_report1 = reportView.findViewById(R.id.iv_report);
        iv_report_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both report icons open the same popup anchored at whichever icon was tapped.
                showReport(v);

            }
        });
        iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReport(v);
            }
        });


    }

    //展示举报按钮
    private void showReport(View v) {
        // The first call builds the popup with the shared reportView, and later calls reuse it.
        // Both paths pass offsets of -45dp and -10dp with the tapped icon as anchor, and both
        // attach the logic callback that routes the report entry to the report screen with userId.
        if (mCustomPopupWindow == null) {
            mCustomPopupWindow = new CustomPopupWindow.Builder(this)
                    .setWindow(getWindow())
                    .setView(reportView)
                    .setFocusable(true)
                    .setOutsideTouchable(false)//设置点击空白处PopupWindow不消失,为true消失
                    .size(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    .setStyle(R.style.GisPopupStyle)
                    .create()
                    .showAtLocation(v, Gravity.NO_GRAVITY, -UiUtils.dip2px(this, 45), -UiUtils.dip2px(this, 10))
                    .setOnLogicCallback(new CustomPopupWindow.OnLogicCallback() {
                        @Override
                        public void dealLogic(View contentView) {
                            iv_report1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ARouter.getInstance().build("/app/module/square/reportActivity").withString("reportedUserId", userId).navigation(PersonalHomePageActivity.this);
                                }
                            });
                        }
                    }).setDismissCallback(new CustomPopupWindow.OnDismissCallback() {
                        @Override
                        public void dismiss() {
                        }
                    });
        } else {
            // Reused popup: it is shown again at the new anchor, and the same callbacks are
            // re-attached.
            mCustomPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, -UiUtils.dip2px(PersonalHomePageActivity.this, 45), -UiUtils.dip2px(PersonalHomePageActivity.this, 10))
                    .setOnLogicCallback(new CustomPopupWindow.OnLogicCallback() {
                        @Override
                        public void dealLogic(View contentView) {
                            iv_report1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ARouter.getInstance().build("/app/module/square/reportActivity").withString("reportedUserId", userId).navigation(PersonalHomePageActivity.this);
                                }
                            });
                        }
                    }).setDismissCallback(new CustomPopupWindow.OnDismissCallback() {
                        @Override
                        public void dismiss() {
                        }
                    });
        }
    }

    //展示认证中心提示
    private void showAuthTip() {
        // The first listener opens the authentication centre with the viewer's sex and fixed flags
        // auth "N", isagin false and goddess "N"; the second only dismisses.
        DialogFactory.showAlertDialog(PersonalHomePageActivity.this, null, "请先进行真人认证", "真人认证", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ARouter.getInstance().build("/app/module/user/authenticationCenterActivity")
                        .withString("sex", SPUtils.getInstance("com.torleria.lantern").getString("sex"))
                        .withString("auth", "N").withBoolean("isagin", false).withString("goddess", "N").navigation(PersonalHomePageActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    //付费查看当前照片
    private void insertLookhis() {
        // Pays to view the single photo at mPosition, which the page's tv_pay_one button triggers.
        // It sends that entry's id, its viewType and the viewer's id. Code 200 sets the entry's
        // isPay to "Y", and the redraw then drops its blur and pay bar.
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice().insertLookhis(albumPhotoListEntities.get(mPosition).getId(), albumPhotoListEntities.get(mPosition).getViewType(), SPUtils.getInstance().getString("userId")).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> authEntity) {
                                    if (authEntity.getCode() == 200) {
                                        albumPhotoListEntities.get(mPosition).setIsPay("Y");
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, authEntity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    // A failure code of -1 opens the recharge flow instead of a
                                    // toast, so the viewer can buy coins and try again.
                                    if (e.code == -1) {
                                        getRechargeProce();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                    }

                                }

                                @Override
                                public void OnCompleted() {
                                    // The progress dialog is dismissed in OnFail and OnCompleted;
                                    // OnSuccess leaves it alone.
                                    dismissProgressDialog();
                                }


                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }

    //直接支付相册金额
    private void payAlbum() {
        // Unlocks the whole album for the viewer; the request carries only the viewer's own id.
        // Success refreshes the stored free count through refreshOwnPrivateChat, because the
        // tv_open branch reads that count. It also unfreezes the pager, hides the lock overlay and
        // sets isAuthAblum, so every page redraws with its overlays.
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice().payAlbum(SPUtils.getInstance().getString("userId")).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> authEntity) {
                                    if (authEntity.getCode() == 200) {
                                        refreshOwnPrivateChat();
                                        viewPager.setCanScrollble(true);
                                        ly_album_permiss.setVisibility(View.GONE);
                                        isAuthAblum = true;
                                        iv_ablum_permiss.setImageResource(R.mipmap.ic_picture_light);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, authEntity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    // A failure code of -1 opens the recharge flow instead of a
                                    // toast.
                                    if (e.code == -1) {
                                        getRechargeProce();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                    }

                                }

                                @Override
                                public void OnCompleted() {
                                    dismissProgressDialog();
                                }


                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }
    //私聊解锁（免费次数不足）
    private void privateChat() {
        // Asks the server to open a private chat with userId. On 200 it marks isChat "Y", opens
        // the conversation, and refreshes the stored free count so the next tv_chat decision uses
        // the new number.
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice().privateChat(userId).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> authEntity) {
                                    if (authEntity.getCode() == 200) {
                                        // Set before openChat so that appraisal and later chat
                                        // taps see the open chat without another getUserInfo.
                                        isChat = "Y";
                                        openChat();
                                        refreshOwnPrivateChat();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, authEntity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    // A failure code of -1 opens the recharge flow instead of a
                                    // toast.
                                    if (e.code == -1) {
                                        getRechargeProce();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                    }

                                }

                                @Override
                                public void OnCompleted() {
                                    dismissProgressDialog();
                                }


                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every resume, including the return from a payment app, so the
        // recharge dialog shows the current coins.
        getBalance();
    }

    //私聊解锁提示
    private void openChatDialog(int type) {
        // With type 0 the first listener opens the member centre and the second unlocks through
        // privateChat. With type 1 the first listener unlocks and the second button text is null,
        // so that listener only dismisses. The price text is built from femaleMoney at call time.
        DialogFactory.showAlertDialog(PersonalHomePageActivity.this, null,
                type == 0 ? "非会员无法免费私聊哦" : "尊敬的会员，您的免费私聊次数已用完"
                , type == 0 ? "成为会员" : "解锁私聊（" + femaleMoney + "火种币)"
                , type == 0 ? "解锁私聊（" + femaleMoney + "火种币)" : null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 0) {
                            ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(PersonalHomePageActivity.this);
                        } else {
                            privateChat();
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 0) {
                            privateChat();
                        }
                        dialog.dismiss();
                    }
                });

    }

    //私聊
    private void openChat() {
        // Starts a RongIM private conversation titled with userName. The bundle carries the
        // target's id, name and avatar, and name and avatar stay null until getUserInfo has
        // succeeded.
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        String chatUserId = userId;
        String title = userName;
        Bundle b = new Bundle();
        b.putString("TouserId", userId);
        b.putString("Toname", userName);
        b.putString("Toportrait", userimg);
        RongIM.getInstance().startConversation(PersonalHomePageActivity.this, conversationType, chatUserId, title, b);
    }

    //查看相册权限
    private void albumAuth() {
        // Checks whether the viewer may see this album. Unlike the other requests, success here is
        // code 1, not 200.
        RetrofitManager.getInstance().Apiservice().albumAuth(userId).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(
                        1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(
                        new DefaultObserver<BaseEntity<String>>() {

                            @Override
                            public void OnSuccess(BaseEntity<String> entity) {
                                if (entity.getCode() == 1) {
                                    // Authorised: hides the lock, switches to the lit icon, and
                                    // redraws so pages lose the locked blur and gain their
                                    // overlays.
                                    ly_album_permiss.setVisibility(View.GONE);
                                    iv_ablum_permiss.setImageResource(R.mipmap.ic_picture_light);
                                    isAuthAblum = true;
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // Not authorised: state changes only when the album has
                                    // entries; with an empty album the default image already
                                    // covers the pager.
                                    if (albumPhotoListEntities != null && albumPhotoListEntities.size() > 0) {
                                        isAuthAblum = false;
                                        adapter.notifyDataSetChanged();
                                        iv_ablum_permiss.setImageResource(R.mipmap.ic_picture);
                                    }
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                // A failed check is treated like a denial for a non-empty album.
                                if (albumPhotoListEntities != null && albumPhotoListEntities.size() > 0) {
                                    isAuthAblum = false;
                                    adapter.notifyDataSetChanged();
                                    iv_ablum_permiss.setImageResource(R.mipmap.ic_picture);
                                }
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

    //查看相册列表
    private void albumList() {
        // Loads the album, stores isPay and isAudit for onPageSelected, and on code 200 always
        // continues to albumAuth.
        RetrofitManager.getInstance().Apiservice().albumList(userId).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(
                        1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(
                        new DefaultObserver<BaseEntity<AlbumPhotoListEntity>>() {

                            @Override
                            public void OnSuccess(BaseEntity<AlbumPhotoListEntity> entity) {
                                if (entity.getCode() == 200) {
                                    isPay = entity.getData().getIsPay();
                                    isAudit = entity.getData().getAudit();
                                    // Only a non-empty server list replaces
                                    // albumPhotoListEntities; an empty one shows the default image
                                    // and keeps the previous list.
                                    if (entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                                        albumPhotoListEntities = entity.getData().getList();
                                        // A synthetic entry built from the avatar is inserted at
                                        // index 0, marked not self, PASS, normal, not viewed and
                                        // unpaid. instantiateItem treats position 0 as open, so
                                        // the avatar is visible even while the album is locked.
                                        AlbumPhotoListEntity albumPhotoListEntity = new AlbumPhotoListEntity();
                                        AlbumPhotoListEntity.list list = albumPhotoListEntity.new list();
                                        list.setIsSelf("N");
                                        list.setUrl(userimg);
                                        list.setVerifyStatus("PASS");
                                        list.setViewType("normal");
                                        list.setIsView("N");
                                        list.setIsPay("N");
                                        albumPhotoListEntities.add(0, list);
                                        tv_ablum_numner.setVisibility(View.VISIBLE);
                                        iv_ablum_permiss.setVisibility(View.VISIBLE);
                                        // Java evaluates left to right, so mPosition + 1 is summed
                                        // before the string joins. For example, 3 server photos
                                        // give 4 entries and the text "1/4" when mPosition is 0.
                                        tv_ablum_numner.setText(mPosition + 1 + "/" + (albumPhotoListEntities.size()));
                                        adapter.notifyDataSetChanged();
                                        iv_defalut.setVisibility(View.GONE);
                                    } else {
                                        // Empty album: the default view shows the avatar, with a
                                        // plain shape drawable as placeholder and on error.
                                        iv_defalut.setVisibility(View.VISIBLE);
                                        iv_defalut.setErrorImageResource(R.drawable.shape_content_bg);
                                        iv_defalut.setDefaultImageResource(R.drawable.shape_content_bg);
                                        iv_defalut.setImageResource(userimg);
                                    }
                                    // Called after the list is set so that its redraw sees the new
                                    // entries.
                                    albumAuth();
                                } else {
                                    UiUtils.showToast(PersonalHomePageActivity.this, entity.getMessage());
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    private void refreshOwnPrivateChat() {
        // Reloads the viewer's own profile only to store the privateChat count, which tv_chat and
        // tv_open read. The count is written through SPUtils.getInstance(), while those readers
        // use the named SPUtils instance.
        RetrofitManager.getInstance().Apiservice().getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId")).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(
                        1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(
                        new DefaultObserver<BaseEntity<UserInfoEntity>>() {

                            @Override
                            public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                                if (entity.getCode() == 200) {
                                    SPUtils.getInstance().put("privateChat", entity.getData().getPrivateChat());
                                } else {
                                    UiUtils.showToast(PersonalHomePageActivity.this, entity.getMessage());
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                // 401 clears the stored preferences and opens login with a
                                // session-expired toast; other failures only show a toast.
                                if (e.code == 401) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, "您的登录已失效，请重新登录！");
                                    SPUtils.getInstance().clear();
                                    ARouter.getInstance().build("/app/module/user/loginActivity").navigation(PersonalHomePageActivity.this);
                                } else {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                }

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

    private void getUserInfo() {
        // Loads the profile owner and fills the header. On code 200 with data, it finishes by
        // calling albumList, which starts the album chain.
        RetrofitManager.getInstance().Apiservice().getUserInfo(userId).subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(
                        1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(
                        new DefaultObserver<BaseEntity<UserInfoEntity>>() {

                            @Override
                            public void OnSuccess(BaseEntity<UserInfoEntity> entity) {
                                if (entity.getCode() == 200 && entity.getData() != null) {
                                    // MoodCount changes only when the server reports a nonzero
                                    // count; notifyDataSetChanged rebuilds the tab titles so the
                                    // second one shows it.
                                    if (entity.getData().getMoodCount() != 0) {
                                        MoodCount = entity.getData().getMoodCount();
                                        commonNavigatorAdapter.notifyDataSetChanged();
                                    }
                                    // When the viewer's stored sex equals the profile's sex, a
                                    // toast is shown and finish is requested.
                                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex") != null && !SPUtils.getInstance("com.torleria.lantern").getString("sex").isEmpty()) {
                                        if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals(entity.getData().getSex())) {
                                            UiUtils.showToast(PersonalHomePageActivity.this, "不可查看同性别主页");
                                            finish();
                                        }

                                    }
                                    // These fields feed the chat, appraisal and favourite handlers
                                    // and the album lock logic.
                                    isChat = entity.getData().getIsChat();
                                    userName = entity.getData().getUserName();
                                    userimg = entity.getData().getUserIcon();
                                    isFavorites = entity.getData().getIsFavorites();
                                    isAppraise = entity.getData().getIsAppraise();
                                    photoStatus = entity.getData().getPhotoStatus();
                                    if (entity.getData().getIsFavorites() == 0) {
                                        iv_like.setImageResource(R.mipmap.ic_like_gray);
                                    } else {
                                        iv_like.setImageResource(R.mipmap.ic_like_one);
                                    }
                                    tv_nick_name.setText(entity.getData().getUserName());
                                    UserInfoEntity data = entity.getData();
                                    tv_current_city.setText(data.getCity());
                                    tv_age_constellation.setText(data.getAge() + "岁-" + data.getStarSign());
                                    tv_professional.setText("行业·" + data.getProfession());
                                    tv_title_name.setText(entity.getData().getUserName());
                                    // Distance is computed only when the profile does not hide it
                                    // ("N"); otherwise the privacy text is shown.
                                    if (data.getHideDistance().equals("N")) {
                                        tv_distance.setVisibility(View.VISIBLE);
                                        view_distance.setVisibility(View.VISIBLE);
                                        try {
                                            // The viewer's coordinates come from location_lat and
                                            // location_lan, falling back to lat and lan when those
                                            // are null or empty. A null or malformed value makes
                                            // parseDouble throw, and the catch then shows the
                                            // cannot-compute text.
                                            LatLng latLng = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));
                                            // calculateLineDistance returns metres, and dividing
                                            // by 1000 gives kilometres. For example, 12345 m
                                            // becomes 12.345 and round shows 12.35.
                                            float distance = AMapUtils.calculateLineDistance(
                                                    new LatLng(Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString(("location_lat"))
                                                            != null &&
                                                            !SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty()
                                                            ? SPUtils.getInstance("com.torleria.lantern").getString("location_lat") : SPUtils.getInstance("com.torleria.lantern").getString("lat")),
                                                            Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString(("location_lan"))
                                                                    != null &&
                                                                    !SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty()
                                                                    ? SPUtils.getInstance("com.torleria.lantern").getString("location_lan") : SPUtils.getInstance("com.torleria.lantern").getString("lan"))), latLng) / 1000;
                                            tv_distance.setText("距离·" + round(distance, 2) + "km");
                                        } catch (Exception e) {
                                            Logger.e(e.getMessage());
                                            tv_distance.setText("无法计算距离");
                                        }
                                    } else {
                                        tv_distance.setText("距离·保密");
                                    }
                                    // When online info is not hidden, a non-empty onlineTime is
                                    // formatted by UiUtils. Text containing the just-now wording
                                    // is shown as online in red, and anything else shows the
                                    // formatted time in grey.
                                    if (data.getHideOnline().equals("N")) {
                                        tv_online_time.setVisibility(View.VISIBLE);

                                        if (data.getOnlineTime() != null && !data.getOnlineTime().isEmpty()) {
                                            if (UiUtils.getTimeFormatText(data.getOnlineTime()).contains("刚刚")) {
                                                tv_online_time.setBackgroundResource(R.drawable.shape_rect_10_bg_red_1);
                                                tv_online_time.setTextColor(getResources().getColor(R.color.text_fe));
                                                tv_online_time.setText("在线");
                                            } else {
                                                tv_online_time.setBackgroundResource(R.drawable.shape_rect_10_bg_grey);
                                                tv_online_time.setTextColor(getResources().getColor(R.color.text_99));
                                                tv_online_time.setText(UiUtils.getTimeFormatText(data.getOnlineTime()));
                                            }
                                        } else {
                                            // Without onlineTime, isOnline "1" shows online in
                                            // red; any other value shows the raw onlineTime in
                                            // grey.
                                            if (data.getIsOnline() != null && !data.getIsOnline().isEmpty() && data.getIsOnline().equals("1")) {
                                                tv_online_time.setBackgroundResource(R.drawable.shape_rect_10_bg_red_1);
                                                tv_online_time.setTextColor(getResources().getColor(R.color.text_fe));
                                                tv_online_time.setText("在线");
                                            } else {
                                                tv_online_time.setBackgroundResource(R.drawable.shape_rect_10_bg_grey);
                                                tv_online_time.setTextColor(getResources().getColor(R.color.text_99));
                                                tv_online_time.setText(data.getOnlineTime());
                                            }
                                        }

                                    } else {
                                        tv_online_time.setText("在线时间·保密");
                                    }
                                    // For either sex, goddess "Y" wins over auth "Y", auth "Y"
                                    // shows the real-person label, and neither hides the label.
                                    // Other sex values leave the label untouched.
                                    if (data.getSex() != null) {
                                        if (data.getSex().equals("女")) {
                                            if (data.getGoddess() != null && !data.getGoddess().isEmpty() && data.getGoddess().equals("Y")) {
                                                tv_lable.setVisibility(View.VISIBLE);
                                                tv_lable.setImageResource(R.mipmap.ic_label_woman);
                                            } else {
                                                if (data.getAuth() != null && !data.getAuth().isEmpty() && data.getAuth().equals("Y")) {
                                                    tv_lable.setVisibility(View.VISIBLE);
                                                    tv_lable.setImageResource(R.mipmap.ic_label_zr);
                                                } else {
                                                    tv_lable.setVisibility(View.GONE);
                                                }
                                            }
                                        } else if (data.getSex().equals("男")) {
                                            if (data.getGoddess() != null && !data.getGoddess().isEmpty() && data.getGoddess().equals("Y")) {
                                                tv_lable.setVisibility(View.VISIBLE);
                                                tv_lable.setImageResource(R.mipmap.ic_label_male);
                                            } else {
                                                if (data.getAuth() != null && !data.getAuth().isEmpty() && data.getAuth().equals("Y")) {
                                                    tv_lable.setVisibility(View.VISIBLE);
                                                    tv_lable.setImageResource(R.mipmap.ic_label_zr);
                                                } else {
                                                    tv_lable.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    // Started only after the header is filled, so albumList's
                                    // avatar entry can use userimg.
                                    albumList();
                                } else {
                                    UiUtils.showToast(PersonalHomePageActivity.this, entity.getMessage());
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    private void initMagicIndicator() {
        // Adjust mode spreads the two titles across the full width.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);// 是否可以铺满全屏
        commonNavigator.setSkimOver(true);// 是否跳过在其范围外的图标
        commonNavigator.setAdapter(commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            /**
             * 配置title
             * */
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(Color.GRAY);
                commonPagerTitleView.setSelectedColor(Color.BLACK);
                if (index == 1) {
                    // For example, MoodCount 5 gives the second title followed by " 5"; at 0 the
                    // plain title is shown.
                    if (MoodCount != 0) {
                        commonPagerTitleView.setText(mTitleDataList.get(index) + " " + MoodCount);
                    } else {
                        commonPagerTitleView.setText(mTitleDataList.get(index));
                    }
                } else {
                    commonPagerTitleView.setText(mTitleDataList.get(index));
                }
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves vp_content; ViewPagerHelper.bind below moves the
                        // indicator when pages are swiped.
                        vp_content.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            /**
             * 设置底部导航线
             * */
            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // The same colour is passed for all five indicator states, so the bezier line
                // never changes colour.
                indicator.setColors(
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"),
                        Color.parseColor("#FE7676"));
                return indicator;
            }
        });
        mi_home.setNavigator(commonNavigator);
        // Ties indicator scroll and selection to vp_content's page events.
        ViewPagerHelper.bind(mi_home, vp_content);

    }

    public static float round(float value, int scale) {
        // Rounds half up to scale decimal places and rejects a negative scale.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Float.toString gives the short decimal form, so 2.345f rounds to 2.35 instead of being
        // affected by the float's binary expansion.
        BigDecimal b = new BigDecimal(Float.toString(value));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one with a scale and HALF_UP is the rounding step. For example, 12.345 at
        // scale 2 gives 12.35, and 12.344 gives 12.34.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    //喜欢
    private void favourite() {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            // The same request both adds and removes the favourite; the local state flips only on
            // code 200.
            RetrofitManager.getInstance().Apiservice().favourite(userId).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> list) {
                                    if (list.getCode() == 200) {
                                        // Flips from the locally held state, not from the server
                                        // reply. For example, 0 becomes 1 with the filled icon.
                                        if (isFavorites == 0) {
                                            isFavorites = 1;
                                            iv_like.setImageResource(R.mipmap.ic_like_one);
                                        } else {
                                            isFavorites = 0;
                                            iv_like.setImageResource(R.mipmap.ic_like_gray);
                                        }

                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    //评价
    private void appraise(String content) {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            // Sends the viewer's id, the profile owner's id and the chosen appraisal content.
            RetrofitManager.getInstance().Apiservice().appraise(SPUtils.getInstance("com.torleria.lantern").getString("userId"), userId, content).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> list) {
                                    if (list.getCode() == 200) {
                                        // Stores the label form, so the next dialog opens with the
                                        // chosen label preselected.
                                        if (content != null) {
                                            isAppraise = getApprais(content);
                                        }
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    //评价标识转为显示文字
    private String getApprais(String content) {
        // Maps the six appraisal keys to their display labels.
        switch (content) {
            case "friendly":
                content = "友好";
                break;
            case "fun":
                content = "有趣";
                break;
            case "refreshing":
                content = "爽快";
                break;
            case "patient":
                content = "耐心";
                break;
            case "cold":
                content = "高冷";
                break;
            case "grumpy":
                content = "暴脾气";
                break;
            // Unknown keys and already-converted labels pass through. For example, "fun" gives its
            // label, and that label given again returns itself.
            default:
                break;
        }
        return content;
    }

    /**
     * Album pager adapter that builds one view per entry of albumPhotoListEntities and keeps
     * inflated views in a position-keyed cache. getItemPosition returns POSITION_NONE, so every
     * notifyDataSetChanged destroys and rebuilds all pages, and each rebind re-applies the blur,
     * pay and burn state from the current entry and isAuthAblum.
     */
    public class SimpleFragmentAdapter extends PagerAdapter {

        /**
         * Cache entries are evicted only once the cache holds more than this many views.
         */
        private static final int MAX_CACHE_SIZE = 20;
        private SparseArray<View> mCacheView = new SparseArray<>();

        public SimpleFragmentAdapter() {
        }

        /**
         * Empties the cache and drops it; removeCacheView checks for that null.
         */
        private void clear() {
            if (mCacheView != null) {
                mCacheView.clear();
                mCacheView = null;
            }
        }

        public void removeCacheView(int position) {
            if (mCacheView != null) {
                // removeAt takes an index in the SparseArray's key order, which equals the page
                // position only while cached keys run contiguously from 0.
                if (position < mCacheView.size()) mCacheView.removeAt(position);
            }
        }

        @Override
        public int getCount() {
            // Zero pages while the list is null, so the pager stays empty until albumList fills
            // it.
            return albumPhotoListEntities != null ? albumPhotoListEntities.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Below the limit the detached view stays cached and is reused on the next
            // instantiateItem for that position.
            if (mCacheView.size() > MAX_CACHE_SIZE) {
                mCacheView.remove(position);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached view for this position when there is one; otherwise it inflates
            // and caches a new one.
            View contentView = mCacheView.get(position);
            if (contentView == null) {
                contentView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.picture_image_personal_home_page, container, false);
                mCacheView.put(position, contentView);
            }
            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            ImageView ivPlay = contentView.findViewById(R.id.iv_play);
            LinearLayout ly_fire = contentView.findViewById(R.id.ly_fire);
            TextView tv_fire_tip = contentView.findViewById(R.id.tv_fire_tip);
            TextView tv_open_one = contentView.findViewById(R.id.tv_open_one); //升级会员查看大图
            LinearLayout ly_red_skip = contentView.findViewById(R.id.ly_red_skip);
            CircleProgressbar tv_red_skip = contentView.findViewById(R.id.tv_red_skip);
            ImageView title_center = contentView.findViewById(R.id.title_center);
            FrameLayout fy_pay = contentView.findViewById(R.id.fy_pay); //相册付款底部布局
            TextView tv_pay_one = contentView.findViewById(R.id.tv_pay_one); //当张照片支付（焚毁/付费查看权限特殊图片）
            TextView distance_hb = contentView.findViewById(R.id.tv_hb_tip); //红包金额提示
            // Every page shows the current red-packet amount.
            distance_hb.setText(redPacketMoney + "币");
            if (albumPhotoListEntities != null && albumPhotoListEntities.size() > 0) {
                String imgUrl = albumPhotoListEntities.get(position).getUrl();
                if (imgUrl != null) {
                    // URLs ending in mp4 are treated as videos and get the play icon.
                    if (imgUrl.endsWith("mp4")) {
                        ivPlay.setVisibility(View.VISIBLE);
                    } else {
                        ivPlay.setVisibility(View.GONE);
                    }
                    RequestOptions requestOptions_drawable = null;
                    // Position 0 or an authorised viewer loads clearly, except unpaid PAY, burn
                    // and PAY_burn entries, which stay blurred. For example, an authorised
                    // viewer's unpaid PAY photo at position 2 is blurred, and after insertLookhis
                    // marks it paid it loads clearly.
                    if (position == 0 || isAuthAblum) {
                        if ((albumPhotoListEntities.get(position).getViewType().equals("PAY") && albumPhotoListEntities.get(position).getIsPay().equals("N")) || albumPhotoListEntities.get(position).getViewType().equals("burn") || albumPhotoListEntities.get(position).getViewType().equals("PAY_burn")) {
                            requestOptions_drawable = new RequestOptions()
                                    .placeholder(R.drawable.shape_defult_bg)
                                    .error(R.drawable.shape_defult_bg)
                                    .signature(new ObjectKey(mCachekey));
                            // Blur radius 70 hides restricted content while still showing the
                            // photo's colours.
                            requestOptions_drawable.transform(new BlurTransformation(70));
                        } else {
                            requestOptions_drawable = new RequestOptions()
                                    .placeholder(R.drawable.shape_defult_bg)
                                    .error(R.drawable.shape_defult_bg)
                                    .signature(new ObjectKey(mCachekey));
                        }
                    } else {
                        // Locked album pages other than the avatar are fit-centred and blurred.
                        requestOptions_drawable = new RequestOptions()
                                .fitCenter()
                                .placeholder(R.drawable.shape_defult_bg)
                                .error(R.drawable.shape_defult_bg)
                                .signature(new ObjectKey(mCachekey));
                        requestOptions_drawable.transform(new BlurTransformation(70));
                    }
                    // Only entries that passed verification load their URL; any other status shows
                    // the violation image.
                    if (albumPhotoListEntities.get(position).getVerifyStatus().equals("PASS")) {
                        GlideEngine.createGlideEngine().loadImage(contentView.getContext(), imgUrl, requestOptions_drawable, imageView);
                    } else {
                        imageView.setImageResource(R.mipmap.ic_breach_02);
                    }
                    tv_open_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/app/module/user/memberCenterActivity").navigation(PersonalHomePageActivity.this);
                        }
                    });
                    tv_pay_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pays for the page at mPosition, which is the page the user sees when
                            // tapping this button.
                            insertLookhis();

                        }
                    });
                    // Overlays are chosen only for authorised viewers. PAY shows the pay bar while
                    // unpaid, burn shows the fire overlay, PAY_burn shows the pay bar until paid
                    // and then the fire overlay, and other types show nothing.
                    if (isAuthAblum) {
                        if (albumPhotoListEntities.get(position).getViewType().equals("PAY")) {
                            title_center.setVisibility(View.GONE);
                            ly_fire.setVisibility(View.GONE);
                            ly_red_skip.setVisibility(View.GONE);
                            if (albumPhotoListEntities.get(position).getIsPay().equals("N")) {
                                fy_pay.setVisibility(View.VISIBLE);
                            } else {
                                fy_pay.setVisibility(View.GONE);
                            }
                        } else if (albumPhotoListEntities.get(position).getViewType().equals("burn")) {
                            // An isShow value of "hide" suppresses the burn overlay; a missing
                            // value defaults to "show".
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                                // Non-VIP men get 2 seconds and everyone else gets 6. Progress 200
                                // pairs with 2000 ms and 600 with 6000 ms, which is one progress
                                // unit per 10 ms.
                                if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                    tv_fire_tip.setText("按住屏幕查看(2s)");
                                    tv_red_skip.setText("2s");
                                    tv_red_skip.setTimeMillis(2000);
                                    tv_red_skip.setProgress(200);
                                } else {
                                    tv_fire_tip.setText("按住屏幕查看(6s)");
                                    tv_red_skip.setText("6s");
                                    tv_red_skip.setProgress(600);
                                    tv_red_skip.setTimeMillis(6000);
                                }
                                ly_red_skip.setVisibility(View.GONE);
                                title_center.setVisibility(View.VISIBLE);
                                ly_fire.setVisibility(View.VISIBLE);
                                fy_pay.setVisibility(View.GONE);
                                // An already viewed photo shows the grey fire and the burnt text.
                                // Non-VIP men also see the member-upgrade link.
                                if (albumPhotoListEntities.get(position).getIsView().equals("Y")) {
                                    title_center.setImageResource(R.mipmap.ic_fire_gray);
                                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                        tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                        tv_open_one.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_fire_tip.setText("照片已焚毁");
                                    }
                                } else {
                                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                        tv_fire_tip.setText("按住屏幕查看(2s)");
                                    } else {
                                        tv_fire_tip.setText("按住屏幕查看(6s)");
                                    }
                                    title_center.setImageResource(R.mipmap.ic_fire);
                                }
                            }

                        } else if (albumPhotoListEntities.get(position).getViewType().equals("PAY_burn")) {
                            // Everything starts hidden; an unpaid entry then shows only the pay
                            // bar.
                            title_center.setVisibility(View.GONE);
                            ly_red_skip.setVisibility(View.GONE);
                            ly_fire.setVisibility(View.GONE);
                            if (albumPhotoListEntities.get(position).getIsPay().equals("N")) {
                                fy_pay.setVisibility(View.VISIBLE);
                                ly_fire.setVisibility(View.GONE);
                            } else {
                                // A paid PAY_burn entry behaves like burn, except that the
                                // countdown label and duration are not set here.
                                if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                                    title_center.setVisibility(View.VISIBLE);
                                    ly_fire.setVisibility(View.VISIBLE);
                                    fy_pay.setVisibility(View.GONE);
                                    if (albumPhotoListEntities.get(position).getIsView().equals("Y")) {
                                        title_center.setImageResource(R.mipmap.ic_fire_gray);
                                        if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                            tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                            tv_open_one.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_fire_tip.setText("照片已焚毁");
                                        }
                                    } else {
                                        if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                            tv_fire_tip.setText("按住屏幕查看(2s)");
                                        } else {
                                            tv_fire_tip.setText("按住屏幕查看(6s)");
                                        }
                                        title_center.setImageResource(R.mipmap.ic_fire);
                                    }
                                }
                            }
                        } else {
                            // Normal entries carry no overlays.
                            title_center.setVisibility(View.GONE);
                            ly_fire.setVisibility(View.GONE);
                            fy_pay.setVisibility(View.GONE);
                            ly_red_skip.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-authorised viewer gets no overlays at all; only the lock view and
                        // the blur restrict the page.
                        title_center.setVisibility(View.GONE);
                        ly_fire.setVisibility(View.GONE);
                        fy_pay.setVisibility(View.GONE);
                        ly_red_skip.setVisibility(View.GONE);
                    }
                    // Effectively-final copy for the listeners, which need the page's context for
                    // the Glide reload.
                    View finalContentView = contentView;
                    //长按一直查看
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                                // Checks the entry at mPosition: a long press starts only on an
                                // unviewed burn or PAY_burn photo that passed verification, is not
                                // a video, and for an authorised viewer.
                                if ((albumPhotoListEntities.get(mPosition).getViewType().equals("burn") && albumPhotoListEntities.get(mPosition).getIsView().equals("N")) ||
                                        (albumPhotoListEntities.get(mPosition).getViewType().equals("PAY_burn") && albumPhotoListEntities.get(mPosition).getIsView().equals("N"))) {
                                    if (albumPhotoListEntities.get(mPosition).getVerifyStatus().equals("PASS")) { //查看权限的照片是通过的图片
                                        if (!imgUrl.endsWith("mp4")) { //不是视频
                                            if (isAuthAblum) {
                                                // Swaps the fire overlay for the countdown ring and
                                                // restarts it.
                                                ly_red_skip.setVisibility(View.VISIBLE);
                                                title_center.setVisibility(View.GONE);
                                                ly_fire.setVisibility(View.GONE);
                                                tv_red_skip.reStart();
                                                // A new signature forces Glide to fetch the URL
                                                // again without blur instead of serving the cached
                                                // blurred copy.
                                                mCachekey = mCachekey + 1;
                                                //重新加载不带模糊的清晰图
                                                RequestOptions requestOptions = new RequestOptions()
                                                        .placeholder(R.drawable.shape_defult_bg)
                                                        .error(R.drawable.shape_defult_bg)
                                                        .signature(new ObjectKey(mCachekey));
                                                GlideEngine.createGlideEngine().loadImage(finalContentView.getContext(), imgUrl, requestOptions, imageView);
                                                tv_red_skip.setCountdownProgressListener(0, new CircleProgressbar.OnCountdownProgressListener() {
                                                    @Override
                                                    public void onProgress(int what, int progress) {
                                                        // Each tick marks a running burn view so a release
                                                        // can end it early.
                                                        isFire = true;
                                                        // Progress 0 ends the view: the countdown hides, the
                                                        // burnt state shows, the entry is marked viewed
                                                        // locally, and updateLookhis records it and redraws,
                                                        // which brings the blur back.
                                                        if (progress == 0) {
                                                            isFire = false;
                                                            ly_red_skip.setVisibility(View.GONE);
                                                            tv_red_skip.stop();
                                                            ly_fire.setVisibility(View.VISIBLE);
                                                            title_center.setVisibility(View.VISIBLE);
                                                            if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                                                tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                                                tv_open_one.setVisibility(View.VISIBLE);
                                                            } else {
                                                                tv_fire_tip.setText("照片已焚毁");
                                                            }
                                                            albumPhotoListEntities.get(mPosition).setIsView("Y");
                                                            if (albumPhotoListEntities.get(mPosition).getIsView().equals("Y")) {
                                                                title_center.setImageResource(R.mipmap.ic_fire_gray);
                                                            } else {
                                                                title_center.setImageResource(R.mipmap.ic_fire);
                                                            }
                                                            updateLookhis(albumPhotoListEntities.get(mPosition).getId(), mPosition);
                                                        } else {
                                                            try {
                                                                // The label is built by UiUtils.div from progress
                                                                // times 10 over 1000.0 with scale 1. For example,
                                                                // progress 150 passes 1500. Failures are ignored,
                                                                // and the label keeps its last text.
                                                                tv_red_skip.setText(UiUtils.div(progress * 10, 1000.0, 1) + "s");
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                            // Returning true consumes the long press so no click follows it.
                            return true;
                        }
                    });
                    //绑定放开
                    imageView.setOnUpClickListener(new OnUpClickListener() {
                        @Override
                        public void onUp(boolean up) {
                            // Lifting the finger checks the same conditions as the long press. If
                            // a burn view is running, it ends it early with the same burnt state
                            // and updateLookhis call, so a photo counts as viewed once any tick
                            // has happened.
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                                if ((albumPhotoListEntities.get(mPosition).getViewType().equals("burn") && albumPhotoListEntities.get(mPosition).getIsView().equals("N")) ||
                                        (albumPhotoListEntities.get(mPosition).getViewType().equals("PAY_burn") && albumPhotoListEntities.get(mPosition).getIsView().equals("N"))) {
                                    if (albumPhotoListEntities.get(mPosition).getVerifyStatus().equals("PASS")) { //查看权限的照片是通过的图片
                                        if (!imgUrl.endsWith("mp4")) { //不是视频
                                            if (isAuthAblum) {
                                                if (isFire) {
                                                    ly_red_skip.setVisibility(View.GONE);
                                                    tv_red_skip.stop();
                                                    ly_fire.setVisibility(View.VISIBLE);
                                                    title_center.setVisibility(View.VISIBLE);
                                                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                                        tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                                        tv_open_one.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tv_fire_tip.setText("照片已焚毁");
                                                    }
                                                    albumPhotoListEntities.get(mPosition).setIsView("Y");
                                                    if (albumPhotoListEntities.get(mPosition).getIsView().equals("Y")) {
                                                        title_center.setImageResource(R.mipmap.ic_fire_gray);
                                                    } else {
                                                        title_center.setImageResource(R.mipmap.ic_fire);
                                                    }
                                                    updateLookhis(albumPhotoListEntities.get(mPosition).getId(), mPosition);
                                                    // Cleared after recording so a second release does
                                                    // not record the view again.
                                                    isFire = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // Videos are playable only for authorised viewers; the tap is wired only on
                    // those pages.
                    if (imgUrl.endsWith("mp4") && isAuthAblum) {
                        imageView.setOnClickListener(v -> {
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide")) {
                                //焚毁照片、查看权限、免费照片视频直接播放
                                if ((albumPhotoListEntities.get(mPosition).getViewType().equals("burn") && albumPhotoListEntities.get(mPosition).getIsView().equals("N")) ||
                                        (albumPhotoListEntities.get(mPosition).getViewType().equals("PAY_burn") && albumPhotoListEntities.get(mPosition).getIsView().equals("N")) ||
                                        (albumPhotoListEntities.get(mPosition).getViewType().equals("normal") && albumPhotoListEntities.get(mPosition).getVerifyStatus().equals("PASS"))) {
                                    // A custom player callback takes priority. Otherwise the
                                    // built-in player opens with the burn flag, the entry id and
                                    // the position, and onActivityResult records the view from its
                                    // result.
                                    if (PictureSelectionConfig.customVideoPlayCallback != null) {
                                        PictureSelectionConfig.customVideoPlayCallback.startPlayVideo(albumPhotoListEntities.get(mPosition).getUrl());
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("videoPath", albumPhotoListEntities.get(mPosition).getUrl());
                                        bundle.putBoolean("isBurn", true);
                                        bundle.putString("id", albumPhotoListEntities.get(mPosition).getId());
                                        bundle.putInt("mPosition", mPosition);
                                        JumpUtils.startPictureVideoPlayActivity(PersonalHomePageActivity.this, bundle, 166);
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // Inserted at index 0 of the container; the pager tracks pages by object, not child
            // order.
            container.addView(contentView, 0);
            return contentView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forces every page to be rebuilt on notifyDataSetChanged so changed entries and
            // isAuthAblum take effect.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object returned by instantiateItem is the page view itself.
            return view == object;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the two screens this activity starts for a result.
        super.onActivityResult(requestCode, resultCode, data);
        // A viewed result from the video player records the view of the entry it was opened for,
        // using the id and position returned in the extras.
        if (requestCode == 166 && resultCode == PictureVideoPlayActivity.RESULT_VIEWED) {
            String id = data.getStringExtra("id");
            int mPosition = data.getIntExtra("mPosition", 0);
            updateLookhis(id, mPosition);
        }
        // Returning from the full album list, started with request code 400, reloads the album
        // whatever its result code.
        if (requestCode == 400) {
            albumList();
        }
    }

    //刷新焚毁权限内容
    private void updateLookhis(String id, int mPosition) {
        // Records that a burn photo or video was viewed. The mPosition parameter shadows the
        // field, so the entry updated is the one passed in, even if the user has since swiped. On
        // 200 it marks the entry viewed and redraws.
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            RetrofitManager.getInstance().Apiservice().updateLookhis(id).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> list) {
                                    if (list.getCode() == 200) {
                                        albumPhotoListEntities.get(mPosition).setIsView("Y");
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    private void initViewPageAdapterData() {
        //设置适配器
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mPosition);
        // The page listener is added after setCurrentItem, so it fires only when the user first
        // changes page.
        openPageChange();

    }

    //viewpage滑动事件
    private void openPageChange() {
        // Tracks the selected album page and applies the lock rules on each change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the counter and mPosition only while the album has entries; otherwise
                // the listener does nothing.
                if (albumPhotoListEntities != null && albumPhotoListEntities.size() > 0) {
                    tv_ablum_numner.setText(getString(R.string.picture_preview_image_num, position + 1, albumPhotoListEntities.size()));
                    mPosition = position;
                    // The self marker shows when the entry's isSelf is "Y".
                    if (albumPhotoListEntities.get(mPosition).getIsSelf().equals("Y")) {
                        tv_self.setVisibility(View.VISIBLE);
                    } else {
                        tv_self.setVisibility(View.GONE);
                    }
                    // Not authorised: the lock overlay shows and paging freezes, so the viewer can
                    // move from the open avatar page to just one locked page.
                    if (isAuthAblum == false) {
                        ly_album_permiss.setVisibility(View.VISIBLE);
                        viewPager.setCanScrollble(false);
                        adapter.notifyDataSetChanged();
                        // Paid album: when unpaid, the lock tip and pay button show. Men see a VIP
                        // or become-VIP free-unlock label on tv_open, which its click handler
                        // routes, and women have tv_open hidden, leaving only the pay button.
                        if (photoStatus != null && !photoStatus.isEmpty() && photoStatus.contains("付费")) { //设置权限为付费
                            if (isPay.equals("N")) {  //未付费
                                tv_permiss_tip.setVisibility(View.VISIBLE);
                                tv_permiss_tip.setText("Ta设置了相册锁");
                                if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男")) {
                                    if (SPUtils.getInstance("com.torleria.lantern").getInt("isVip") == 1) {
                                        tv_open.setText("会员专属，免费解锁");
                                    } else {
                                        tv_open.setText("成为会员，免费解锁");
                                    }
                                } else {
                                    tv_open.setVisibility(View.GONE);
                                }
                                tv_pay.setVisibility(View.VISIBLE);
                            } else { //已付费
                                tv_permiss_tip.setVisibility(View.GONE);
                            }
                        } else if ("审核".equals(photoStatus)) { //审核 状态
                            if (isAudit.equals("noAudit")) {
                                tv_permiss_tip.setVisibility(View.VISIBLE);
                                tv_permiss_tip.setText("相册需经过Ta同意才可查看");
                                tv_open.setText("申请查看");
                            } else if (isAudit.equals("wait")) {
                                tv_permiss_tip.setVisibility(View.VISIBLE);
                                tv_permiss_tip.setText("申请已发送，通过后我们将通知您");
                                tv_open.setText("已申请");
                                tv_open.setEnabled(false);
                            } else {
                                tv_permiss_tip.setVisibility(View.VISIBLE);
                                tv_permiss_tip.setText("申请已发送，您已被拒绝");
                                tv_open.setText("重新申请查看");
                                tv_open.setEnabled(true);
                            }
                            tv_pay.setVisibility(View.GONE);
                        } else {
                            tv_permiss_tip.setVisibility(View.GONE);
                        }

                    }


                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    //初始化查看权限
    private void initPersimiss() {
        // Needs storage and camera permission together. When granted, the viewer picks one image,
        // and it is uploaded as the application photo.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA")
                .subscribe(permission -> {
                    if (permission.granted) {
                        //相册选择
                        PictureSelector.create(PersonalHomePageActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isWithVideoImage(true)
                                .maxSelectNum(1)
                                .circleDimmedLayer(true)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(true)
                                .isPreviewEggs(false)//预览
                                .isPreviewImage(false)
                                .isGif(false)//是否是gif
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(final List<LocalMedia> result) {

                                        // An empty result or no connection does nothing.
                                        if (result.size() > 0) {
                                            if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
                                                // Video paths go through VideoUtils. On success, the
                                                // uploaded path is submitted with picRrcordReQuest.
                                                if (result.get(0).getPath().endsWith(".mp4")) {
                                                    VideoUtils.uploadUrlVideo(PersonalHomePageActivity.this, result.get(0).getPath(), uploadManager, new VideoCompleteListener() {

                                                        @Override
                                                        public void uploadSuccess(String path) {
                                                            dismissProgressDialog();
                                                            picRrcordReQuest(path);
                                                        }

                                                        @Override
                                                        public void uploadError(String error) {
                                                            dismissProgressDialog();
                                                            UiUtils.showToast(PersonalHomePageActivity.this, error);
                                                        }
                                                    });
                                                } else {
                                                    // Images are first processed by UiUtils.saveCofing
                                                    // and then uploaded to Qiniu with uploadManager, so
                                                    // initQnConfig must have run first.
                                                    String imgParh = UiUtils.saveCofing(result.get(0).getPath(), false, PersonalHomePageActivity.this);
                                                    QiniuUtils.uploadFileToQiniu(PersonalHomePageActivity.this, imgParh, null, uploadManager, new Handler(), new CompleteListener() {
                                                        @Override
                                                        public void uploadSuccess(String path) {
                                                            dismissProgressDialog();
                                                            picRrcordReQuest(path);
                                                        }

                                                        @Override
                                                        public void uploadError(String error) {
                                                            dismissProgressDialog();
                                                            UiUtils.showToast(PersonalHomePageActivity.this, error);
                                                        }

                                                    });
                                                }

                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // When a rationale should be shown, the permission dialog explains and, on
                        // confirm, starts the request again.
                        showPermissionCheckDialog();
                    } else {
                        // permission denied, alert the user to update it in permission manager
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }

    // 需要打开系统设置页面的窗口提醒
    private void openSettingSystemPermission(String message) {
        // The first listener opens the app's system settings page; a toast with the permission tip
        // is also shown.
        DialogFactory.showAlertDialog(PersonalHomePageActivity.this, message, getResources().getString(R.string.tip_permission_open), "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.GoToSetting(PersonalHomePageActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        UiUtils.showToast(PersonalHomePageActivity.this, getResources().getString(R.string.tip_permission_tip));
    }

    private void showPermissionCheckDialog() {
        // Explains why camera and storage are needed; the first listener retries initPersimiss.
        DialogFactory.showAlertDialog(PersonalHomePageActivity.this, getResources().getString(R.string.tip_permission_camera_) + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1), getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initPersimiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    //七牛云配置
    private void initQnConfig() {
        // Builds the Qiniu configuration once, with HTTPS, a fixed zone and no resume recorder,
        // and shares one UploadManager for all uploads.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(60)
                .recorder(null)
                .zone(FixedZone.zone2)
                .build();
        // 重用 uploadManager。一般地，只需要创建一个 uploadManager 对象
        uploadManager = new UploadManager(config, 3);
    }

    /**
     * Set by initQnConfig in initViews and used by both upload paths in initPersimiss.
     */
    UploadManager uploadManager;

    //提交查看相册申请
    void picRrcordReQuest(String videoPath) {
        // Submits the viewing application with the viewer's id, the uploaded media path and the
        // profile owner's id. Success puts the lock UI into the same waiting state that
        // onPageSelected shows for isAudit "wait".
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            RetrofitManager.getInstance().Apiservice().picRrcordReQuest(SPUtils.getInstance().getString("userId"), videoPath, userId).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> list) {
                                    if (list.getCode() == 200) {
                                        tv_permiss_tip.setVisibility(View.VISIBLE);
                                        tv_permiss_tip.setText("申请已发送，通过后我们将通知您");
                                        tv_open.setText("已申请");
                                        tv_open.setEnabled(false);
                                        tv_pay.setVisibility(View.GONE);
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    //获取解锁价格等系统参数
    private void sysMsg() {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            // Loads unlock prices. tv_pay's label is built at once, while the dialogs read the
            // price fields whenever they are shown.
            RetrofitManager.getInstance().Apiservice().args().subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<ArgEntity>>() {

                                @Override
                                public void OnSuccess(BaseEntity<ArgEntity> argEntityBaseEntity) {
                                    if (argEntityBaseEntity.getCode() == 200) {
                                        tv_pay.setText("立即解锁（" + argEntityBaseEntity.getData().getPhotoMoney() + "火种币）");
                                        redPacketMoney = argEntityBaseEntity.getData().getRedPacketMoney();
                                        femaleMoney = argEntityBaseEntity.getData().getFemaleMoney();
                                        photoMoney = argEntityBaseEntity.getData().getPhotoMoney();

                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, argEntityBaseEntity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                }

                                @Override
                                public void OnCompleted() {

                                }


                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }

    }

    //获取充值策略
    private void getRechargeProce() {
        // Opens the coin purchase flow after an unlock failed with code -1. It shows the price
        // list with the current coin balance, then a payment dialog, and runs the payment chosen
        // there.
        RetrofitManager.getInstance().Apiservice().getRechargeProce().subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(
                        1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DefaultObserver<BaseEntity<List<RechargeProceListEntity>>>() {

                            @Override
                            public void OnSuccess(BaseEntity<List<RechargeProceListEntity>> list) {
                                if (list.getCode() == 200) {
                                    RechargeDialog dialog = new RechargeDialog();
                                    Bundle arguments = new Bundle();
                                    // Passes the last loaded coin balance, which is "0.0" if
                                    // getBalance has not answered yet.
                                    arguments.putString("balance", virtual);
                                    arguments.putSerializable("data", (Serializable) list.getData());
                                    dialog.setArguments(arguments);
                                    dialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                                    dialog.setSelector(new RechargeDialog.completed() {

                                        @Override
                                        public void completed(String balance, String virMoney) {
                                            PayDialog payDialog = new PayDialog();
                                            Bundle arguments = new Bundle();
                                            arguments.putString("balance", balance);
                                            arguments.putString("virMoney", virMoney);
                                            arguments.putString("type", "火种币充值");
                                            arguments.putString("cash", cash);
                                            payDialog.setArguments(arguments);
                                            payDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment1");
                                            payDialog.setSelector(new PayDialog.completed() {

                                                @Override
                                                public void completed(String balance, String virMoney, int payType) {
                                                    // Pay type 0 uses Alipay, 1 uses WeChat, and 2 pays
                                                    // from the cash balance; any other type is ignored.
                                                    if (payType == 0) {
                                                        alipay(balance, virMoney);
                                                    } else if (payType == 2) {
                                                        payment(balance, virMoney);
                                                    } else if (payType == 1) {
                                                        weixinPay(balance, virMoney);
                                                    }
                                                }
                                            });

                                        }
                                    });

                                } else {
                                    UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                }
                            }

                            @Override
                            public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                dismissProgressDialog();
                                UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                            }

                            @Override
                            public void OnCompleted() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void OnDisposable(Disposable d) {
                                SubscriptionManager.getInstance().add(d);
                            }

                        });
    }

    //余额支付（本地）
    private void payment(String blance, String virMoney) {
        // Pays for coins from the cash balance, then adds the coins with recharge.
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            // The amount is sent both as a long, which truncates it (for example "12.5" gives 12),
            // and as the negative text "-12.5". A non-numeric string throws NumberFormatException
            // here, before any request.
            double balance = Double.parseDouble(blance);
            RetrofitManager.getInstance().Apiservice().payment("inside", "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), new Double(balance).longValue(), "-" + blance, "充值火种币").subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> list) {
                                    if (list.getCode() == 200) {
                                        // Coins are added only after the deduction succeeds.
                                        recharge(blance, virMoney);
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                }

                                @Override
                                public void OnCompleted() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }

    //余额充值火种币
    private void recharge(String blance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            // Credits virMoney coins for the amount blance, then refreshes the balance.
            RetrofitManager.getInstance().Apiservice().recharge(SPUtils.getInstance("com.torleria.lantern").getString("userId"), blance, virMoney, "充值火种币", "android").subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<String>>() {

                                @Override
                                public void OnSuccess(BaseEntity<String> list) {
                                    if (list.getCode() == 200) {
                                        getBalance();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                }

                                @Override
                                public void OnCompleted() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }

    //微信支付
    private void weixinPay(String blance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            // Requests a WeChat order, with a timestamp from getTime, the amount, the viewer id
            // and the coin amount, and then hands it to the WeChat API.
            RetrofitManager.getInstance().Apiservice().wxpay(getTime(), "android", "充值火种币", blance, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), "0", virMoney).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<WeixinPayEntity>>() {

                                @Override
                                public void OnSuccess(BaseEntity<WeixinPayEntity> list) {
                                    if (list.getCode() == 200) {
                                        // Stores 0 under wxpay_type before sending; the payment
                                        // result does not arrive in this class.
                                        SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 0);
                                        PayReq req = new PayReq();
                                        // The PayReq fields are copied from the server's order;
                                        // packageValue is the fixed value the WeChat SDK expects.
                                        req.appId = list.getData().getAppid();
                                        req.partnerId = list.getData().getMchId();
                                        req.prepayId = list.getData().getPrepayId();
                                        req.packageValue = "Sign=WXPay";
                                        req.nonceStr = list.getData().getNonceStr();
                                        req.timeStamp = list.getData().getTimestamp();
                                        req.sign = list.getData().getSign();
                                        YggApplication.getInstance();
                                        // Sends the request through the WeChat API object held by
                                        // YggApplication.
                                        YggApplication.getWxapi().sendReq(req);
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, list.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                }

                                @Override
                                public void OnCompleted() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }

    //支付宝支付
    private void alipay(String blance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            showProgressDialog();
            // Requests an Alipay order string and pays it with PayTask.
            RetrofitManager.getInstance().Apiservice().alipay(getTime(), "android", "充值火种币", blance, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), "0", virMoney).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<AlipayEntity>>() {

                                @Override
                                public void OnSuccess(BaseEntity<AlipayEntity> loginEntityBaseEntity) {
                                    if (loginEntityBaseEntity.getCode() == 200) {
                                        // payV2 runs on a new background thread because it does
                                        // not return until payment ends; the result map goes back
                                        // to mHandler on the main thread.
                                        final Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(PersonalHomePageActivity.this);
                                                Map<String, String> result = alipay.payV2(loginEntityBaseEntity.getData().getBody(), true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, loginEntityBaseEntity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                }

                                @Override
                                public void OnCompleted() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void OnDisposable(Disposable d) {
                                    SubscriptionManager.getInstance().add(d);
                                }

                            });
        }
    }

    private String getTime() {
        // Gives the current local time as a 14-digit yyyyMMddHHmmss string for the order requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis()); //获取当前时间
        String strTime = sdf.format(date);
        return strTime;
    }

    //获取余额
    private void getBalance() {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            // Loads the coin balance and withdrawable cash used by the recharge and pay dialogs.
            // It runs on every resume and after successful payments.
            RetrofitManager.getInstance().Apiservice().getBalance().subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<BalanceEntity>>() {

                                @Override
                                public void OnSuccess(BaseEntity<BalanceEntity> entity) {
                                    if (entity.getCode() == 200) {
                                        cash = entity.getData().getWithdrawCash();
                                        virtual = entity.getData().getVirtual();
                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, entity.getMessage());
                                    }
                                }


                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    UiUtils.showToast(PersonalHomePageActivity.this, e.message);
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

    //活动
    private void getMineNearbyList() {
        if (SystemUtils.isConnectedAndToast(PersonalHomePageActivity.this)) {
            // Only whether the returned list is empty matters here: it decides whether the
            // activity entry is shown.
            RetrofitManager.getInstance().Apiservice().getNearbyList(userId, 1, 0).subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(
                            1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(
                            new DefaultObserver<BaseEntity<NearbyListEntity>>() {

                                @Override
                                public void OnSuccess(BaseEntity<NearbyListEntity> nearbyListEntityBaseEntity) {
                                    if (nearbyListEntityBaseEntity.getCode() == 200) {
                                        if (nearbyListEntityBaseEntity.getData().getList() != null && nearbyListEntityBaseEntity.getData().getList().size() > 0) {
                                            ly_activiy.setVisibility(View.VISIBLE);
                                        } else {
                                            ly_activiy.setVisibility(View.GONE);
                                        }

                                    } else {
                                        UiUtils.showToast(PersonalHomePageActivity.this, nearbyListEntityBaseEntity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                                    // Codes 401 and 201 clear the stored preferences and open
                                    // login; other failures are not shown.
                                    if (e.code == 401 || e.code == 201) {
                                        UiUtils.showToast(PersonalHomePageActivity.this, e.message);
                                        SPUtils.getInstance().clear();
                                        ARouter.getInstance().build("/app/module/user/loginActivity").navigation(PersonalHomePageActivity.this);
                                    }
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

}
