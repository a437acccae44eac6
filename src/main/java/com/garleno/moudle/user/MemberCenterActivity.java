/*
 * Shows a membership purchase screen with the user's profile and VIP state, the wallet balance,
 * and a horizontal row of priced plans fetched from the server, then buys the chosen plan by
 * wallet, Alipay or WeChat. initViews builds the plan list, wires the throttled open button and
 * loads the prices once, while onResume reloads the user info and balance each time the screen
 * returns. The fields selectorPosition, payType and cashMoney carry the plan choice, the payment
 * method and the balance from the tap handlers to the open button, which picks a payment path. A
 * wallet purchase calls payment and then vipDebuts. Alipay runs its SDK on a worker thread and
 * reports back through mHandler, and WeChat hands a signed request to the app-wide API object.
 */
package com.garleno.moudle.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.R;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.MerberCenterListEntity;
import com.garleno.bean.PayResult;
import com.garleno.bean.UserInfoEntity;
import com.garleno.bean.WeixinPayEntity;
import com.garleno.wight.RemoteCircleImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import ygg.supper.YggApplication;
import ygg.supper.commone.BaseComoneAcvity;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Registered with ARouter under this path, so other screens open it by the path string rather than
 * by class.
 */
@Route(path = "/app/module/user/memberCenterActivity")
public class MemberCenterActivity extends BaseComoneAcvity {
    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_lable)
    TextView tv_lable;
    @BindView(R.id.tv_open)
    TextView tv_open;
    @BindView(R.id.ly_show_hide)
    LinearLayout ly_show_hide;
    @BindView(R.id.iv_show_hide)
    ImageView iv_show_hide;
    @BindView(R.id.ly_desc)
    LinearLayout ly_desc;
    @BindView(R.id.rv_price)
    RecyclerView rv_price;

    /**
     * Built in initViews while merberCenterListEntities is still null; getMemberPrice later gives
     * it the plans through setNewData.
     */
    private MemberPriceAdapter mMemberPriceAdapter;
    /**
     * Plan list from the last successful getMemberPrice, null until then. The open button does
     * nothing while it is null or empty, and every payment path indexes it with selectorPosition.
     */
    private List<MerberCenterListEntity> merberCenterListEntities;
    private boolean isShow = true;
    @BindView(R.id.ly_wallt)
    LinearLayout ly_wallt;
    @BindView(R.id.ly_weixin)
    LinearLayout ly_weixin;
    @BindView(R.id.ly_zfb)
    LinearLayout ly_zfb;
    @BindView(R.id.iv_wallt)
    ImageView iv_wallt;
    @BindView(R.id.iv_weixin)
    ImageView iv_weixin;
    @BindView(R.id.iv_zfb)
    ImageView iv_zfb;

    /**
     * Starts at 1, so without a tap on a method row the open button takes the WeChat path. onClick
     * changes it together with the three radio images.
     */
    private int payType = 1;//0支付宝支付1微信支付2钱包支付
    /**
     * The what value that tags Alipay results posted to mHandler; handleMessage ignores any other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Adapter position of the chosen plan, or -1 when none is chosen. It is set during binding for
     * a plan whose suggest is "Y" while isSelector holds, and set or cleared by taps on a card.
     * Each payment method reads merberCenterListEntities.get(selectorPosition), so the open button
     * compares it with -1 first.
     */
    private int selectorPosition = -1;
    /**
     * True until the first tap on a card. While it holds, each bind of a suggested plan marks that
     * plan selected, so the suggested plan appears preselected on first display.
     */
    private boolean isSelector = true;
    /**
     * Wallet balance as text from getBalance, "0.0" until that succeeds. The open button rejects
     * "0.0" and "0" as strings, then parses the rest and compares them with the plan price.
     */
    private String cashMoney = "0.0";
    @BindView(R.id.tv_wallt)
    TextView tv_wallt;
    @BindView(R.id.title_left_image_one)
    ImageView title_left_image_one;
    @BindView(R.id.ry_title)
    RelativeLayout ry_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_member;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Plans are laid out in a single horizontally scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_price.setLayoutManager(linearLayoutManager);
        // Kept in the rotate field declared below the click wiring; the linear interpolator makes
        // the rotation turn at constant speed rather than easing in and out.
        rotate = AnimationUtils.loadAnimation(this, R.anim.retation);
        //设置动画插值器
        rotate.setInterpolator(new LinearInterpolator());
        //顶部状态栏修改为沉浸式
        StaturBarColorUtil.ftranslucentStatusBar(this, true);

        //标题栏下移状态栏的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(this, 45));
        // With the translucent status bar the content starts at the very top of the screen;
        // without this top margin the 45dp title bar and its back image would sit under the status
        // bar icons.
        layoutParams.setMargins(0, StaturBarColorUtil.getStatusBarHeight(this), 0, 0);
        ry_title.setLayoutParams(layoutParams);
        // The adapter starts with a null list; the cards appear only after getMemberPrice hands it
        // the server data.
        mMemberPriceAdapter = new MemberPriceAdapter(R.layout.item_member_center, merberCenterListEntities, this);
        rv_price.setAdapter(mMemberPriceAdapter);
        // The button handler is registered before the prices arrive; until then its list check
        // makes taps do nothing.
        openClick();
        getMemberPrice();
    }

    private void openClick() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap cannot start two purchases or two payment requests.
        RxView.clicks(tv_open)
                .throttleFirst(1, TimeUnit.SECONDS)//控制1秒之内只点击1次
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Nothing happens while the plan list is null or empty, for example before
                        // getMemberPrice succeeds or when the server returns no plans.
                        if (merberCenterListEntities != null && merberCenterListEntities.size() > 0) {
                            // The wallet path needs a chosen plan and a balance of at least the
                            // plan price. A balance of "30.00" with a price of "25" passes because
                            // 30.0 >= 25.0, while "0.0" or "0" is rejected by the string checks
                            // before any parsing.
                            if (payType == 2) {
                                if (selectorPosition != -1) {
                                    if (cashMoney != null && !cashMoney.isEmpty() && !cashMoney.equals("0.0") && !cashMoney.equals("0") && (Double.parseDouble(cashMoney) >= Double.parseDouble(merberCenterListEntities.get(selectorPosition).getPrice()))) {
                                        payment();
                                    } else {
                                        UiUtils.showToast(MemberCenterActivity.this, "钱包余额不足");
                                    }
                                } else {
                                    UiUtils.showToast(MemberCenterActivity.this, "请选择开通类型");
                                }
                            } else if (payType == 0) {
                                if (selectorPosition != -1) {
                                    alipay();
                                } else {
                                    UiUtils.showToast(MemberCenterActivity.this, "请选择开通类型");
                                }
                            } else if (payType == 1) {
                                if (selectorPosition != -1) {
                                    weixinPay();
                                } else {
                                    UiUtils.showToast(MemberCenterActivity.this, "请选择开通类型");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Rotation animation loaded and given its interpolator in initViews.
     */
    Animation rotate;

    /**
     * A single handler for the method rows, the two description rows and the back image;
     * ButterKnife routes each click here, and the switch picks the branch by view id.
     */
    @OnClick({R.id.ly_desc, R.id.ly_wallt, R.id.ly_weixin, R.id.ly_zfb, R.id.ly_show_hide, R.id.title_left_image_one})
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the show/hide row and the description row open the same web page screen,
            // passing the title and the content type as ARouter string extras.
            case R.id.ly_show_hide:
            case R.id.ly_desc:
                ARouter.getInstance().
                        build("/app/module/setting/webViewActivity").
                        withString("titlename", "会员特权描述")
                        .withString("contentType", "会员特权描述").
                        navigation(this);

                break;
            // Each method row sets payType and shows the selected image on its own icon and the
            // unselected image on the other two, so exactly one method is marked at a time.
            case R.id.ly_wallt:
                payType = 2;
                iv_weixin.setImageResource(R.mipmap.ic_round_unselected);
                iv_zfb.setImageResource(R.mipmap.ic_round_unselected);
                iv_wallt.setImageResource(R.mipmap.ic_round_selected);
                break;
            case R.id.ly_weixin:
                payType = 1;
                iv_weixin.setImageResource(R.mipmap.ic_round_selected);
                iv_zfb.setImageResource(R.mipmap.ic_round_unselected);
                iv_wallt.setImageResource(R.mipmap.ic_round_unselected);
                break;
            case R.id.ly_zfb:
                payType = 0;
                iv_zfb.setImageResource(R.mipmap.ic_round_selected);
                iv_weixin.setImageResource(R.mipmap.ic_round_unselected);
                iv_wallt.setImageResource(R.mipmap.ic_round_unselected);
                break;
            case R.id.title_left_image_one:
                finish();
                break;
        }
    }

    /**
     * Binds each plan card and handles taps on it. Selection is kept in each entity's selector
     * flag, and the chosen index is mirrored into the activity's selectorPosition. As an inner
     * class it reads and writes the activity's list and fields directly.
     */
    public class MemberPriceAdapter extends BaseQuickAdapter<MerberCenterListEntity, BaseViewHolder> {

        public MemberPriceAdapter(int layoutResId, List<MerberCenterListEntity> data, Context context) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MerberCenterListEntity item) {
            // The price shows a yuan sign in front of the server string, so "68" is displayed as
            // "¥68".
            helper.setText(R.id.tv_time, item.getTime());
            helper.setText(R.id.tv_price, "¥" + item.getPrice());
            // This applies only before the first tap. A plan whose suggest is "Y" shows its badge
            // and becomes selected. If several plans are suggested, selectorPosition ends at
            // whichever one binds last.
            if (isSelector) {
                if (item.getSuggest().equals("Y")) {
                    helper.setGone(R.id.iv_sugg, true);
                    item.setSelector(true);
                    selectorPosition = helper.getAdapterPosition();
                } else {
                    helper.setGone(R.id.iv_sugg, false);
                }
            }

            FrameLayout ly_click = helper.getView(R.id.ly_click);
            // The background follows the entity's flag on every bind, so a recycled view never
            // keeps the highlight of the card it showed before.
            if (item.isSelector()) {
                item.setSelector(true);
                ly_click.setBackgroundResource(R.drawable.shape_red_rect_8_bg_red);
            } else {
                item.setSelector(false);
                ly_click.setBackgroundResource(R.drawable.shape_grey_rect_8_bg_white);
            }
            // Tapping an unselected card clears every entity's flag, selects this one, records its
            // position and rebinds the whole list, so the previously selected card loses its red
            // background. Tapping the selected card deselects it and resets selectorPosition to
            // -1, and only this card's background changes.
            ly_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isSelector()) {
                        for (int i = 0; i < merberCenterListEntities.size(); i++) {
                            merberCenterListEntities.get(i).setSelector(false);
                        }
                        item.setSelector(true);
                        ly_click.setBackgroundResource(R.drawable.shape_red_rect_8_bg_red);
                        selectorPosition = helper.getAdapterPosition();
                        mMemberPriceAdapter.notifyDataSetChanged();
                    } else {
                        item.setSelector(false);
                        selectorPosition = -1;
                        ly_click.setBackgroundResource(R.drawable.shape_grey_rect_8_bg_white);
                    }
                    // After any tap, binding stops auto-selecting the suggested plan, so the
                    // user's choice survives rebinds such as the notifyDataSetChanged above.
                    isSelector = false;
                }
            });
        }
    }

    /**
     * Reloading here updates the VIP label and the wallet balance each time the user comes back
     * from another screen or app, for example after a payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
        getBalance();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The request is sent only when isConnectedAndToast returns true. The user id is read from
        // the named preferences store.
        if (SystemUtils.isConnectedAndToast(this)) {
            // The request subscribes on a new thread and its results are observed on the main
            // thread, so the callbacks below can change views directly.
            RetrofitManager.
                    getInstance().
                    Apiservice().
                    getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId")).
                    subscribeOn(Schedulers.newThread()).
                    retryWhen(new RetryWithDelay(1, 15000)).
                    observeOn(AndroidSchedulers.mainThread()).
                    as(bindLifecycle()).
                    subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void OnSuccess(BaseEntity<UserInfoEntity> baseEntity) {
                            // Only code 200 updates the screen; any other code shows the server's
                            // message.
                            if (baseEntity.getCode() == 200) {
                                if (baseEntity.getData() != null) {
                                    iv_user_img.setImageUri(baseEntity.getData().getUserIcon());
                                    if (!TextUtils.isEmpty(baseEntity.getData().getUserName()))
                                        tv_name.setText(baseEntity.getData().getUserName());
                                }
                                // isVip 0 shows the upgrade prompt and the open label. 1 shows the
                                // expiry date with the member icon and the renew label. 2 shows
                                // the expired text with the other icon and the renew label. Any
                                // other value leaves the views unchanged.
                                if (baseEntity.getData().getIsVip() == 0) {
                                    tv_lable.setText("升级会员享特权");
                                    tv_open.setText("开通");
                                } else if (baseEntity.getData().getIsVip() == 1) {
                                    // The expiry string is parsed and formatted again as
                                    // yyyy-MM-dd, which drops any trailing time part because parse
                                    // stops after the date. If parsing throws, the raw string is
                                    // shown with the same suffix and icon.
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date = sdf.parse(baseEntity.getData().getExVipTime());
                                        tv_lable.setText(sdf.format(date) + "到期");
                                        tv_lable.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_member), null, null, null);
                                    } catch (Exception e) {
                                        tv_lable.setText(baseEntity.getData().getExVipTime() + "到期");
                                        tv_lable.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_member), null, null, null);
                                    }
                                    tv_open.setText("续费");

                                } else if (baseEntity.getData().getIsVip() == 2) {
                                    tv_open.setText("续费");
                                    tv_lable.setText("会员已过期");
                                    tv_lable.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_members_01), null, null, null);

                                }


                            } else {
                                UiUtils.showToast(MemberCenterActivity.this, baseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(MemberCenterActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // The subscription is also handed to SubscriptionManager, in addition
                            // to the lifecycle binding through bindLifecycle above.
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {

                        }
                    });
        }
    }


    /**
     * Called once from initViews. On code 200 the list field is replaced and passed to the
     * adapter, whose binding then preselects a suggested plan.
     */
    private void getMemberPrice() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.
                    getInstance().
                    Apiservice().
                    getMemberPrice().
                    subscribeOn(Schedulers.newThread()).
                    retryWhen(new RetryWithDelay(1, 15000)).
                    observeOn(AndroidSchedulers.mainThread()).
                    as(bindLifecycle()).
                    subscribe(new DefaultObserver<BaseEntity<List<MerberCenterListEntity>>>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void OnSuccess(BaseEntity<List<MerberCenterListEntity>> objectBaseEntity) {
                            if (objectBaseEntity.getCode() == 200) {
                                // Kept in the field because both the open button handler and the
                                // card tap handler index this list.
                                merberCenterListEntities = objectBaseEntity.getData();
                                mMemberPriceAdapter.setNewData(merberCenterListEntities);
                            } else {
                                UiUtils.showToast(MemberCenterActivity.this, objectBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(MemberCenterActivity.this, e.message);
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


    /**
     * Wallet purchase: charges the chosen plan's price to the wallet. On code 200 it reloads the
     * balance and calls vipDebuts with the plan's time id to activate the membership.
     */
    private void payment() {
        if (SystemUtils.isConnectedAndToast(this)) {
            // The price string is parsed and then cut toward zero by longValue for the numeric
            // argument, so "25.8" is sent as 25, while the next argument sends the unparsed price
            // with a leading minus, "-25.8".
            double dprices = Double.parseDouble(merberCenterListEntities.get(selectorPosition).getPrice());
            // The dialog is closed in OnFail or OnCompleted.
            showProgressDialog();
            RetrofitManager.
                    getInstance().
                    Apiservice().
                    payment("inside", "buy_members", SPUtils.getInstance("com.torleria.lantern").getString("userId"), new Double(dprices).longValue(), "-" + merberCenterListEntities.get(selectorPosition).getPrice(), "开通会员").
                    subscribeOn(Schedulers.newThread()).
                    retryWhen(new RetryWithDelay(1, 15000)).
                    observeOn(AndroidSchedulers.mainThread()).
                    as(bindLifecycle()).
                    subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void OnSuccess(BaseEntity<String> objectBaseEntity) {
                            // The membership is activated only after the wallet charge returns
                            // 200; any other code shows the message and skips vipDebuts.
                            if (objectBaseEntity.getCode() == 200) {
                                getBalance();
                                vipDebuts(merberCenterListEntities.get(selectorPosition).getTimeId());
                            } else {
                                UiUtils.showToast(MemberCenterActivity.this, objectBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(MemberCenterActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }
                    });
        }
    }


    /**
     * Local time formatted down to seconds as a 14-digit string. It is the first argument of both
     * the WeChat and the Alipay order requests.
     */
    private String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        // Asks the server for a prepared WeChat order for the chosen plan, then hands the returned
        // fields to the app-wide WeChat API. Nothing in this class reads the payment outcome; the
        // VIP label changes when onResume reloads the user info on return.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.
                    getInstance().
                    Apiservice().
                    wxpay(getTime(), "android", "开通会员", merberCenterListEntities.get(selectorPosition).getPrice(), "buy_members", SPUtils.getInstance("com.torleria.lantern").getString("userId"), merberCenterListEntities.get(selectorPosition).getTimeId(),
                            "0").
                    subscribeOn(Schedulers.newThread()).
                    retryWhen(new RetryWithDelay(1, 15000)).
                    observeOn(AndroidSchedulers.mainThread()).
                    as(bindLifecycle()).
                    subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<WeixinPayEntity> weixinPayEntityBaseEntity) {
                            if (weixinPayEntityBaseEntity.getCode() == 200) {
                                // The flag is stored before sendReq, so it is already in place
                                // once control passes to the payment request.
                                SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 1);
                                // Every field of the request except packageValue is copied from
                                // the server's order data; packageValue is a fixed literal.
                                PayReq req = new PayReq();
                                req.appId = weixinPayEntityBaseEntity.getData().getAppid();
                                req.partnerId = weixinPayEntityBaseEntity.getData().getMchId();
                                req.prepayId = weixinPayEntityBaseEntity.getData().getPrepayId();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = weixinPayEntityBaseEntity.getData().getNonceStr();
                                req.timeStamp = weixinPayEntityBaseEntity.getData().getTimestamp();
                                req.sign = weixinPayEntityBaseEntity.getData().getSign();
                                YggApplication.getInstance().getWxapi().sendReq(req);
                            } else {
                                UiUtils.showToast(MemberCenterActivity.this, weixinPayEntityBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable bean) {
                            dismissProgressDialog();
                            UiUtils.showToast(MemberCenterActivity.this, bean.message);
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
     * Alipay purchase: gets an order string for the chosen plan from the server, then runs
     * PayTask.payV2 on a new thread because that call blocks until the SDK flow ends. The result
     * map comes back through mHandler on the main thread.
     */
    private void alipay() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.
                    getInstance().
                    Apiservice().
                    alipay(getTime(), "android", "开通会员", merberCenterListEntities.get(selectorPosition).getPrice(), "buy_members", SPUtils.getInstance("com.torleria.lantern").getString("userId"), merberCenterListEntities.get(selectorPosition).getTimeId(),
                            "0").
                    subscribeOn(Schedulers.newThread()).
                    retryWhen(new RetryWithDelay(1, 15000)).
                    observeOn(AndroidSchedulers.mainThread()).
                    as(bindLifecycle()).
                    subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {
                        @Override
                        public void OnSuccess(final BaseEntity<AlipayEntity> baseEntity) {
                            if (baseEntity.getCode() == 200) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(MemberCenterActivity.this);
                                        Map<String, String> result = alipay.payV2(baseEntity.getData().getBody(), true);
                                        // The result is posted as a Message tagged SDK_PAY_FLAG,
                                        // because this worker thread cannot touch views or show
                                        // toasts.
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 在子线程中调起支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                UiUtils.showToast(MemberCenterActivity.this, baseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable bean) {
                            dismissProgressDialog();
                            UiUtils.showToast(MemberCenterActivity.this, bean.message);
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
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can show toasts and reload the user info.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success it sets the local isVip flag to 1 and calls getUserInfo to
                        // refresh the label from the server, the same steps vipDebuts takes after
                        // a wallet purchase.
                        SPUtils.getInstance("com.torleria.lantern").put("isVip", 1);
                        UiUtils.showToast(MemberCenterActivity.this, "已成为会员");
                        getUserInfo();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001 and 8000 each get their own toast; any other status falls through
                        // to the general failure toast.
                        UiUtils.showToast(MemberCenterActivity.this, "支付未完成" + payResult);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        UiUtils.showToast(MemberCenterActivity.this, "支付结果确认中" + payResult);
                    } else {
                        UiUtils.showToast(MemberCenterActivity.this, "支付失败" + payResult);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Activates the purchased plan by its time id. It is called only from payment's success
     * branch, which has just passed the connectivity check.
     */
    private void vipDebuts(String timeId) {
        showProgressDialog();
        RetrofitManager.
                getInstance().
                Apiservice().
                vipDebuts(timeId).
                subscribeOn(Schedulers.newThread()).
                retryWhen(new RetryWithDelay(1, 15000)).
                observeOn(AndroidSchedulers.mainThread()).
                as(bindLifecycle()).
                subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void OnSuccess(BaseEntity<String> objectBaseEntity) {
                        // A 200 here stores isVip 1 locally and reloads the user info, so the
                        // label switches to the expiry date and the button to the renew label.
                        if (objectBaseEntity.getCode() == 200) {
                            SPUtils.getInstance("com.torleria.lantern").put("isVip", 1);
                            UiUtils.showToast(MemberCenterActivity.this, "已成为会员");
                            getUserInfo();
                        } else {
                            UiUtils.showToast(MemberCenterActivity.this, objectBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(MemberCenterActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 获取钱包余额
     */
    private void getBalance() {
        // Called from onResume and after a wallet charge. It runs only when isConnectedAndToast
        // returns true.
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.
                    getInstance().
                    Apiservice().
                    getBalance().
                    subscribeOn(Schedulers.newThread()).
                    retryWhen(new RetryWithDelay(1, 15000)).
                    observeOn(AndroidSchedulers.mainThread()).
                    as(bindLifecycle()).
                    subscribe(new DefaultObserver<BaseEntity<BalanceEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<BalanceEntity> baseEntity) {
                            if (baseEntity.getCode() == 200) {
                                // On code 200 the balance string replaces cashMoney, which the
                                // open button compares with the plan price, and the wallet row
                                // shows it in yuan. On any other code or a failure, cashMoney
                                // keeps its last loaded value.
                                cashMoney = baseEntity.getData().getWithdrawCash();
                                tv_wallt.setText("钱包余额(" + cashMoney + "元)");
                            } else {
                                UiUtils.showToast(MemberCenterActivity.this, baseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(MemberCenterActivity.this, e.message);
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
