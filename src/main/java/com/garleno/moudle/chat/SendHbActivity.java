/*
 * Screen where a user writes a red envelope for targetId, picks the virtual-coin or cash type, and
 * sends it, paying first when needed. A throttled send click calls redWallet directly for coins,
 * or opens PayDialog for cash. The chosen mode leads to Alipay through PayTask on a worker thread,
 * to WeChat through PayReq, or to an in-app balance send, and each success path ends in redWallet,
 * which returns the envelope details and closes the page. When a coin send fails with code -1, a
 * recharge chain runs: getRechargeProce, RechargeDialog, PayDialog, a payment route, then
 * getBalance. Shared state is the cached cashMoney and virtual balances, the tv_type label that
 * decides the envelope type, and the stored wxpay_type and wxpay_succse flags that onResume reads.
 */
package com.garleno.moudle.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.PayResult;
import com.garleno.bean.RechargeProceListEntity;
import com.garleno.bean.WeixinPayEntity;
import com.garleno.moudle.general.PayDialog;
import com.garleno.moudle.general.RechargeDialog;
import com.garleno.moudle.general.SelectorHbTypePopwindow;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ygg.supper.YggApplication;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class SendHbActivity extends BaseTitleActivity {

    @Override
    protected void setTitleLayout() {
        title_name.setText("发红包");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_hb;
    }

    @BindView(R.id.et_content)
    EditText et_content;
    /**
     * Entered amount; its trimmed text is the amount sent by every pay and send request, and it
     * must be non-empty for the send click to do anything.
     */
    @BindView(R.id.tv_money)
    EditText tv_money;
    @BindView(R.id.tv_type)
    TextView tv_type;
    /**
     * Unit label beside the amount, switched together with tv_type by the type popup.
     */
    @BindView(R.id.tv_type_)
    TextView tv_type_;
    @BindView(R.id.tv_send_hb)
    TextView tv_send_hb;
    @BindView(R.id.iv_type)
    ImageView iv_type;
    /**
     * Withdrawable cash from getBalance, passed to PayDialog as "cash"; stays "0.0" until the
     * first successful balance response.
     */
    String cashMoney = "0.0";
    /**
     * Virtual-coin balance from getBalance, handed to RechargeDialog as its "balance" argument.
     */
    String virtual = "0.0";
    /**
     * Recipient id read from the launching intent's "targetId" extra in initViews and sent with
     * every redWallet call; null when the extra is absent.
     */
    String targetId;
    /**
     * Message codes that tell mHandler which Alipay flow a result belongs to: SDK_PAY_FLAG for
     * paying for an envelope, SDK_PAY_FLAG1 for a coin recharge.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_PAY_FLAG1 = 2;
    /**
     * Created during field initialization on the UI thread, so this no-argument Handler binds to
     * that thread's Looper; the Alipay worker threads post their results here so that toasts and
     * redWallet run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: //发送红包支付宝支付
                    // msg.obj is the map returned by PayTask.payV2; PayResult wraps it and exposes
                    // the status string compared below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UiUtils.showToast(SendHbActivity.this, "支付成功");
                        // Only an envelope payment continues past the toast: redWallet with
                        // payType 1 and payMode "outer" records the envelope as paid externally.
                        redWallet(1, "outer");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        UiUtils.showToast(SendHbActivity.this, "支付未完成" + payResult);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        UiUtils.showToast(SendHbActivity.this, "支付结果确认中" + payResult);
                    } else {
                        UiUtils.showToast(SendHbActivity.this, "支付失败" + payResult);
                    }
                    break;
                // Recharge results only report their status; the coin balance is not refreshed
                // here, so it updates on the next getBalance from onResume.
                case SDK_PAY_FLAG1: //充值火种币支付宝支付
                    PayResult payResult1 = new PayResult((Map<String, String>) msg.obj);
                    payResult1.getResult();
                    String resultStatus1 = payResult1.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus1, "9000")) {
                        UiUtils.showToast(SendHbActivity.this, "支付成功");
                    } else if (TextUtils.equals(resultStatus1, "6001")) {
                        UiUtils.showToast(SendHbActivity.this, "支付未完成" + payResult1);
                    } else if (TextUtils.equals(resultStatus1, "8000")) {
                        UiUtils.showToast(SendHbActivity.this, "支付结果确认中" + payResult1);
                    } else {
                        UiUtils.showToast(SendHbActivity.this, "支付失败" + payResult1);
                    }
                    break;
            }
        }
    };

    /**
     * Reads targetId, then builds the type popup and wires the throttled send button.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (getIntent() != null) {
            targetId = getIntent().getStringExtra("targetId");
        }
        initSelectorHbTypePopWindow();
        tv_send_hbClick();
    }

    /**
     * Refreshes balances each time the page resumes, then finishes a pending WeChat envelope
     * payment. When the stored wxpay_type is 2 (set by weixinPay) and wxpay_succse is true, the
     * success flag is cleared before redWallet runs, so a later resume cannot send a second
     * envelope; a recharge stores wxpay_type 0 and never matches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
        if (SPUtils.getInstance("com.torleria.lantern").getInt("wxpay_type", -1) == 2) {
            if (SPUtils.getInstance("com.torleria.lantern").getBoolean("wxpay_succse", false)) { //重置WXPAY_SUCCESS
                SPUtils.getInstance("com.torleria.lantern").put("wxpay_succse", false);
                redWallet(1, "outer");
            }
        }
    }

    /**
     * throttleFirst lets the first tap in any one-second window through and drops later taps in
     * that window. An empty trimmed amount only shows a toast. The "火种币" label sends from the coin
     * balance with payType 0 and an empty payMode, which is the combination redWallet's failure
     * handler checks to start a recharge. Any other label opens PayDialog with the amount and
     * cashMoney.
     */
    private void tv_send_hbClick() {
        RxView.clicks(tv_send_hb)//设置防重复点击
                .throttleFirst(1, TimeUnit.SECONDS)//函数节流,1秒内只执行一次
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!tv_money.getText().toString().trim().isEmpty()) {
                            if (tv_type.getText().toString().trim().equals("火种币")) {
                                redWallet(0, "");
                            } else {
                                PayDialog payDialog = new PayDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("balance", tv_money.getText().toString().trim());
                                bundle.putString("virMoney", "");
                                bundle.putString("type", "发送现金红包");
                                bundle.putString("cash", cashMoney);
                                payDialog.setArguments(bundle);
                                payDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment1");
                                payDialog.setSelector(new PayDialog.completed() {
                                    @Override
                                    public void completed(String balance, String virMoney, int payMode) {
                                        if (payMode == 0) {//支付宝支付
                                            alipay();
                                        } else if (payMode == 2) {//余额支付
                                            // No separate payment call precedes a balance send;
                                            // payMode "inside" goes to the server with the
                                            // envelope, and the non-empty payMode keeps a failure
                                            // from opening the recharge flow.
                                            redWallet(0, "inside");

                                        } else if (payMode == 1) {//微信支付
                                            weixinPay();
                                        }
                                    }
                                });
                            }
                        } else {
                            UiUtils.showToast(SendHbActivity.this, "请输入发送的红包数量");
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        // Requests a WeChat prepay order for the entered amount and the stored userId; when
        // isConnectedAndToast returns false the method does nothing more.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .wxpay(getTime(), "android", "发送红包", tv_money.getText().toString().trim(), "",
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"),"0","0")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<WeixinPayEntity>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<WeixinPayEntity> payEntityBaseEntity) {
                            if (payEntityBaseEntity.getCode() == 200) {
                                // wxpay_type 2 marks the pending WeChat payment as an envelope
                                // payment for onResume, so it must be stored before sendReq hands
                                // control to WeChat.
                                SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 2);
                                // Builds the PayReq from the server's signed order fields;
                                // packageValue is the fixed "Sign=WXPay" the WeChat SDK expects
                                // for app payments.
                                PayReq req = new PayReq();
                                req.appId = payEntityBaseEntity.getData().getAppid();
                                req.partnerId = payEntityBaseEntity.getData().getMchId();
                                req.prepayId = payEntityBaseEntity.getData().getPrepayId();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = payEntityBaseEntity.getData().getNonceStr();
                                req.timeStamp = payEntityBaseEntity.getData().getTimestamp();
                                req.sign = payEntityBaseEntity.getData().getSign();
                                // sendReq hands the order to the WeChat app through the
                                // application's shared API object; the outcome reaches this page
                                // later through onResume, not through this observer.
                                YggApplication.getInstance().getWxapi().sendReq(req);
                            } else {
                                UiUtils.showToast(SendHbActivity.this, payEntityBaseEntity.getMessage());
                            }
                        }

                        // OnFail and OnCompleted both dismiss the progress dialog, because either
                        // one can end the request stream.
                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }

    /**
     * 支付宝支付
     */
    private void alipay() {
        // Fetches a signed Alipay order string (getBody) for the entered amount, then runs
        // PayTask.payV2 on a new thread because it blocks until the Alipay flow ends. The result
        // returns through mHandler with SDK_PAY_FLAG, so the envelope is sent only after a 9000
        // status.
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .alipay(getTime(), "android", "发红包", tv_money.getText().toString().trim(), "",
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"),"0","0")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<AlipayEntity>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {
                        @Override
                        public void OnSuccess(final BaseEntity<AlipayEntity> entity) {
                            if (entity.getCode() == 200) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(SendHbActivity.this);
                                        // The second argument, true, asks the SDK to show its own
                                        // loading view while paying.
                                        Map<String, String> result = alipay.payV2(entity.getData().getBody(), true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                // start returns at once, so OnCompleted can dismiss the progress
                                // dialog while the Alipay flow is still running.
                                payThread.start();
                            } else {
                                UiUtils.showToast(SendHbActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }


    /**
     * 获取当前时间
     **/
    private String getTime() {
        // Formats the current device time in the default time zone as 14 digits (year, month, day,
        // hour, minute, second, with no separators); each wxpay and alipay order request passes it
        // as its first argument.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = sdf.format(new Date(System.currentTimeMillis()));
        return currentTime;
    }

    /**
     * 发红包接口
     **/
    private void redWallet(int payType, String payMode) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // The id is the current time in milliseconds as text. It is fixed before the request,
            // so a retried request and the result intent carry the same id.
            String redenvelopeId = String.valueOf(System.currentTimeMillis());
            RetrofitManager.getInstance()
                    .Apiservice()
                    .redWallet(SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                            redenvelopeId,
                            tv_type.getText().toString().trim().equals("火种币") ? "virtual" : "cash", tv_money.getText().toString().trim(), payMode, targetId)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<String>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                // On success, the envelope's type label, amount, id, note and an
                                // unclaimed state go back to the caller with result code 200, and
                                // the page closes.
                                Intent intent = new Intent();
                                intent.putExtra("redenvelopeType", tv_type.getText().toString().trim());
                                intent.putExtra("value", tv_money.getText().toString().trim());
                                intent.putExtra("redenvelopeId", redenvelopeId);
                                intent.putExtra("note", et_content.getText().toString().trim());
                                intent.putExtra("state", "未领取");
                                setResult(200, intent);
                                finish();
                            } else {
                                UiUtils.showToast(SendHbActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            // Code -1 on a coin envelope sent without payment (payType 0, empty
                            // payMode) starts the recharge flow instead of showing a message;
                            // every other failure, including balance and post-payment sends, only
                            // shows e.message.
                            if (e.code == -1 && payType == 0 && payMode.isEmpty()) {
                                //火种币红包发送失败时进入充值流程
                                getRechargeProce();
                            } else {
                                UiUtils.showToast(SendHbActivity.this, e.message);
                            }
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }

    /**
     * 充值火种币流程
     */
    private void getRechargeProce() {
        RetrofitManager.getInstance()
                .Apiservice()
                .getRechargeProce()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseEntity<List<RechargeProceListEntity>>>() {
                    @Override
                    public void OnSuccess(BaseEntity<List<RechargeProceListEntity>> listBaseEntity) {
                        if (listBaseEntity.getCode() == 200) {
                            RechargeDialog rechargeDialog = new RechargeDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("balance", virtual);
                            bundle.putSerializable("data", (Serializable) listBaseEntity.getData());
                            rechargeDialog.setArguments(bundle);
                            rechargeDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                            rechargeDialog.setSelector(new RechargeDialog.completed() {
                                @Override
                                public void completed(String balance, String virMoney) {

                                    PayDialog payDialog = new PayDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("balance", balance);
                                    bundle.putString("virMoney", virMoney);
                                    bundle.putString("type", "火种币充值");
                                    bundle.putString("cash", cashMoney);
                                    payDialog.setArguments(bundle);
                                    payDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment1");
                                    payDialog.setSelector(new PayDialog.completed() {
                                        @Override
                                        public void completed(String balance, String virMoney, int payMode) {
                                            if (payMode == 0) {//支付宝充值
                                                rechargeByAlipay(balance, virMoney);
                                            } else if (payMode == 2) {//余额充值
                                                payment(balance, virMoney);
                                            } else if (payMode == 1) {//微信充值
                                                rechargeByWeixinPay(balance, virMoney);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            UiUtils.showToast(SendHbActivity.this, listBaseEntity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(SendHbActivity.this, e.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);//管理subscription
                    }
                });
    }

    /**
     * 微信支付
     */
    private void rechargeByWeixinPay(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .wxpay(getTime(), "android", "充值火种币", balance, "recharge",
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"),"0", virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<WeixinPayEntity>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<WeixinPayEntity> payEntityBaseEntity) {
                            if (payEntityBaseEntity.getCode() == 200) {
                                // wxpay_type 0 keeps onResume from treating the returning payment
                                // as an envelope payment.
                                SPUtils.getInstance("com.torleria.lantern").put("wxpay_type",0);
                                PayReq req = new PayReq();
                                req.appId = payEntityBaseEntity.getData().getAppid();
                                req.partnerId = payEntityBaseEntity.getData().getMchId();
                                req.prepayId = payEntityBaseEntity.getData().getPrepayId();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = payEntityBaseEntity.getData().getNonceStr();
                                req.timeStamp = payEntityBaseEntity.getData().getTimestamp();
                                req.sign = payEntityBaseEntity.getData().getSign();
                                YggApplication.getInstance().getWxapi().sendReq(req);
                            } else {
                                UiUtils.showToast(SendHbActivity.this, payEntityBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }

    /**
     * 支付宝支付
     */
    private void rechargeByAlipay(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .alipay(getTime(), "android", "充值火种币", balance, "recharge",
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"),"0", virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<AlipayEntity>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {
                        @Override
                        public void OnSuccess(final BaseEntity<AlipayEntity> entity) {
                            if (entity.getCode() == 200) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(SendHbActivity.this);
                                        Map<String, String> result = alipay.payV2(entity.getData().getBody(), true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG1;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                UiUtils.showToast(SendHbActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }

    /**
     * 余额支付后充值
     */
    private void payment(String digit, String reason) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            double digitvalue = Double.parseDouble(digit);//字符串转浮点型
            RetrofitManager.getInstance()
                    .Apiservice()
                    .payment("inside", "recharge",
                            SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                            new Double(digitvalue).longValue(), "-" + digit, "充值火种币")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<String>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entityBaseEntity) {
                            if (entityBaseEntity.getCode() == 200) {
                                // Coins are credited only by this second call; if it fails after
                                // this payment succeeded, only the recharge error is shown.
                                recharge(digit, reason);
                            } else {
                                UiUtils.showToast(SendHbActivity.this, entityBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }

    /**
     * 充值接口
     */
    private void recharge(String digit, String reason) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance()
                    .Apiservice()
                    .recharge(SPUtils.getInstance("com.torleria.lantern").getString("userId"), digit,
                            reason, "充值火种币", "android")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<String>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entityBaseEntity) {
                            if (entityBaseEntity.getCode() == 200) {
                                getBalance();
                            } else {
                                UiUtils.showToast(SendHbActivity.this, entityBaseEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }

    /**
     * Toggles the type popup: a tap while it shows closes it, otherwise it opens anchored below
     * ly_selector_type.
     */
    @OnClick({R.id.ly_selector_type})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_selector_type) {
            if (selectorHbTypePopwindow.isShowing()) {
                selectorHbTypePopwindow.dismiss();
            } else {
                selectorHbTypePopwindow.showAsDropDown(ly_selector_type);
            }
        }
    }

    /**
     * Anchor view for the type popup, bound the same way as the fields above.
     */
    @BindView(R.id.ly_selector_type)
    LinearLayout ly_selector_type;
    private SelectorHbTypePopwindow selectorHbTypePopwindow;

    /**
     * The labels set here matter beyond display: tv_send_hbClick and redWallet compare tv_type
     * against "火种币" to choose coin or cash, so any reported value other than "virtual" leads to
     * the cash path. setArrowImageView gives the popup the iv_type arrow.
     */
    private void initSelectorHbTypePopWindow() {
        selectorHbTypePopwindow = new SelectorHbTypePopwindow(this);
        selectorHbTypePopwindow.setArrowImageView(iv_type);
        selectorHbTypePopwindow.setSelector(new SelectorHbTypePopwindow.completed() {
            @Override
            public void completed(String value) {
                if (value.equals("virtual")) {
                    tv_type.setText("火种币");
                    tv_type_.setText("个");
                } else {
                    tv_type.setText("现金");
                    tv_type_.setText("元");
                }
            }
        });
    }

    /**
     * 获取用户余额
     */
    private void getBalance() {
        if (SystemUtils.isConnectedAndToast(SendHbActivity.this)) {
            RetrofitManager.getInstance()
                    .Apiservice()
                    .getBalance()
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(this.<BaseEntity<BalanceEntity>>bindLifecycle()) //页面状态
                    .subscribe(new DefaultObserver<BaseEntity<BalanceEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<BalanceEntity> balanceEntity) {
                            if (balanceEntity.getCode() == 200) {
                                // getWithdrawCash feeds the "cash" figure that PayDialog receives,
                                // and getVirtual feeds the coin balance that RechargeDialog
                                // receives.
                                cashMoney = balanceEntity.getData().getWithdrawCash();
                                virtual = balanceEntity.getData().getVirtual();
                            } else {
                                UiUtils.showToast(SendHbActivity.this, balanceEntity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(SendHbActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);//管理subscription
                        }
                    });
        }
    }
}
