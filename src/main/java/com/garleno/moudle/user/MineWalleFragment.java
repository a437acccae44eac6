/*
 * Shows a wallet screen in one of two modes set by the "type" argument: 0 shows a virtual coin
 * balance and offers recharge, and 1 shows cash and hides the recharge button, while both offer
 * withdrawal. getBalance fills the balance, withdrawable and tip views, and it keeps cash and
 * virtual in fields that the later dialogs read. A recharge runs in three steps: getRechargeProce
 * loads a price list for RechargeDialog, the choice made there opens PayDialog, and the pay type
 * picked in PayDialog calls alipay, weixinPay, or payment followed by recharge. Network requests
 * run on a new thread and deliver their callbacks on the main thread. Alipay results come back
 * through mHandler, and WeChat results come back through a preference flag that onResume checks.
 */
package com.garleno.moudle.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.jakewharton.rxbinding.view.RxView;
import com.garleno.R;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.PayResult;
import com.garleno.bean.RechargeProceListEntity;
import com.garleno.bean.WeixinPayEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.PayDialog;
import com.garleno.moudle.general.RechargeDialog;
import com.garleno.moudle.general.ZfbDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import ygg.supper.YggApplication;
import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

public class MineWalleFragment extends BaseFragment {

    @BindView(R.id.tv_total_balance)
    TextView tv_total_balance;
    @BindView(R.id.tv_can_carry)
    TextView tv_can_carry;
    @BindView(R.id.tv_recharge)
    TextView tv_recharge;
    @BindView(R.id.tv_withdrawal)
    TextView tv_withdrawal;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    /**
     * cash holds the withdrawable cash from the last successful balance reply and is passed to
     * PayDialog; virtual is set only in mode 0 and is passed to RechargeDialog, so both stay null
     * until a reply with code 200 arrives.
     */
    private String cash,virtual;
    /**
     * Stores the mode under "type" in the fragment arguments, where initViews reads it back.
     */
    public static MineWalleFragment onNewInstance(int type) {
        MineWalleFragment fragment = new MineWalleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Display mode from the arguments: 1 is the cash wallet, and 0 is the coin wallet.
     */
    private int type;
    @Override
    protected void initViews() {
       // With no arguments the field keeps its default of 0, so the fragment opens in coin mode.
       if(getArguments()!=null){
           type= getArguments().getInt("type");
       }
        // Cash mode hides the recharge button, so only coin mode can reach getRechargeProce.
        if(type == 1){
            tv_recharge.setVisibility(View.GONE);
        }else{
            tv_recharge.setVisibility(View.VISIBLE);
        }
        // Each call subscribes one new click stream per button, so both handlers rely on initViews
        // running once per view.
        rechargeClick();
        withdrawalClick();

    }
    @Override
    protected void lazyFetchData() {
        // The base class decides when this first load happens; onResume loads the balance again on
        // every return to the screen.
        getBalance();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_walle;
    }
    /**
     * Message code that marks an Alipay result posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the fragment,
     * so results produced on the pay thread are handled there instead.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // The activity may be gone by the time the payment returns, and the toasts and
                    // finish below would then have no activity to use.
                    if (getActivity() == null) {
                        break;
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the hosting activity is finished and the balance is requested
                        // again.
                        UiUtils.showToast(getActivity(), "充值成功" );
                        getActivity().finish();
                        getBalance();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Statuses 6001 and 8000 each get their own message, every other status
                        // falls into the last branch, and all three non-success toasts append the
                        // PayResult text.
                        UiUtils.showToast(getActivity(), "支付未完成" + payResult);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        UiUtils.showToast(getActivity(), "支付结果确认中"+payResult);
                    } else {
                        // 其他值判断为支付失败
                        UiUtils.showToast(getActivity(), "支付失败" + payResult);

                    }
                    break;
            }
        }
    };

    /**
     * Sends no request at all when isConnectedAndToast returns false. The reply is bound to the
     * fragment lifecycle through bindLifecycle.
     */
    private void getBalance() {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            RetrofitManager.getInstance().Apiservice().getBalance().subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<BalanceEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<BalanceEntity> entity) {
                            // Only code 200 counts as success; any other code shows the server
                            // message and leaves the views and fields unchanged.
                            if (entity.getCode() == 200) {
                                // cash is stored in both modes because PayDialog receives it
                                // during a recharge.
                                cash=entity.getData().getWithdrawCash();
                                if(type==0){
                                    // Coin mode shows counts with the 个 suffix, so a value of
                                    // "120" displays as "120个", and withdrawalClick compares
                                    // against exactly "0个".
                                    virtual=entity.getData().getVirtual();
                                    tv_total_balance.setText(entity.getData().getVirtual()+"个");
                                    tv_can_carry.setText(entity.getData().getWithdrawVirtual()+"个" );
                                    // The tip becomes two numbered lines: the shared tip, then a
                                    // second tip that depends on the mode.
                                    tv_tip.setText("1、"+entity.getData().getTip()+"\n2、"+entity.getData().getOutRatioTip());
                                }else{
                                    // Cash mode shows the server strings unchanged, and
                                    // withdrawalClick later compares tv_can_carry with "0.0", so
                                    // the text the server sends for zero decides whether the
                                    // low-balance dialog appears.
                                    tv_total_balance.setText(entity.getData().getCash() );
                                    tv_can_carry.setText( entity.getData().getWithdrawCash());
                                    tv_tip.setText("1、"+entity.getData().getTip()+"\n2、"+entity.getData().getServiceTip());
                                }

                            } else {
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            UiUtils.showToast(getActivity(), throwable.message);
                        }

                        @Override
                        public void OnCompleted() {

                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            // Each request's disposable is handed to the shared
                            // SubscriptionManager.
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * throttleFirst passes only the first click in each one-second window, so a double tap sends a
     * single price-list request.
     */
    private void rechargeClick() {
        RxView.clicks(tv_recharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        getRechargeProce();
                    }
                });
    }

    /**
     * Handles pay type 2: it sends the payment request and, on code 200, continues with recharge
     * using the same amount and coin strings.
     */
    private void payment(String blance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            // A blank or non-numeric blance throws NumberFormatException here, after the progress
            // dialog is already showing and before any request is sent.
            double amount=Double.parseDouble(blance);

            // The fourth argument is the amount truncated toward zero, so "12.9" gives 12, and the
            // fifth is the original text with a minus sign, giving "-12.9".
            RetrofitManager.getInstance().Apiservice().payment("inside",
                    "recharge",
                    SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                    new Double(amount).longValue(),
                    "-" + blance,
                    "充值火种币")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                UiUtils.showToast(getActivity(), "充值成功");
                                // recharge runs only after this payment succeeds; on failure the
                                // chain stops with a toast.
                                recharge(blance, virMoney);
                            } else {
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(getActivity(), throwable.message);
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

    /**
     * Reports the recharge of virMoney coins for the given amount, with the platform string
     * "android". On code 200 it requests the balance and finishes the hosting activity.
     */
    private void recharge(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().recharge(SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                    balance, virMoney, "充值火种币","android")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                getBalance();
                                getActivity().finish();
                            } else {
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(getActivity(), throwable.message);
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

    /**
     * Builds the order time string for wxpay and alipay: the current local time as 14 digits in
     * year, month, day, hour, minute and second order. A new formatter is made on each call, so no
     * SimpleDateFormat instance is shared.
     */
    private String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date data = new Date(System.currentTimeMillis());
        return sdf.format(data);
    }

    /**
     * Asks the server for a WeChat prepay order and, on code 200, copies its fields into a PayReq
     * and sends it through the API object held by YggApplication. The payment outcome is not
     * returned here; onResume reads the stored flags instead.
     */
    private void weixinPay(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().wxpay(
                    getTime(),
                    "android",
                    "充值火种币",
                    balance,
                    "recharge",
                    SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                    "0",
                    virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<WeixinPayEntity> entity) {
                            if (entity.getCode() == 200) {
                                // Marks the pending WeChat payment as one started from this
                                // screen, and onResume acts only when this value is 0.
                                SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 0);
                                PayReq payReq = new PayReq();
                                payReq.appId = entity.getData().getAppid();
                                payReq.partnerId = entity.getData().getMchId();
                                payReq.prepayId = entity.getData().getPrepayId();
                                // Fixed package value for a WeChat app-pay request; the other
                                // fields come unchanged from the server reply, including the sign
                                // computed over them.
                                payReq.packageValue = "Sign=WXPay";
                                payReq.nonceStr = entity.getData().getNonceStr();
                                payReq.timeStamp = entity.getData().getTimestamp();
                                payReq.sign = entity.getData().getSign();
                                YggApplication.getInstance();
                                YggApplication.getWxapi().sendReq(payReq);
                            } else {
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(getActivity(), throwable.message);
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

    /**
     * Fetches an order string from the server and, on code 200, starts a new thread that runs
     * PayTask.payV2, a call that blocks until the user leaves the Alipay flow. The returned map
     * goes to mHandler under SDK_PAY_FLAG.
     */
    private void alipay(String balance, String virMoney) {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().alipay(
                    getTime(),
                    "android",
                    "充值火种币",
                    balance,
                    "recharge",
                    SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                    "0",
                    virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {
                        @Override
                        public void OnSuccess(final BaseEntity<AlipayEntity> entity) {
                            if (entity.getCode() == 200) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(getActivity());
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(entity.getData().getBody(), true);

                                        // The result is posted as a message rather than used
                                        // directly, because this code runs on payThread and not on
                                        // the UI thread.
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                UiUtils.showToast(getActivity(), entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(getActivity(), throwable.message);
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

    /**
     * Reloads the balance on every resume. A WeChat payment started here (wxpay_type 0) whose
     * success flag is true clears that flag first, so the activity is finished once per success
     * and not on each later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBalance();
        //判断微信支付
        if (SPUtils.getInstance("com.torleria.lantern").getInt("wxpay_type", -1) == 0
                && SPUtils.getInstance("com.torleria.lantern").getBoolean("wxpay_succse", false)) {
            SPUtils.getInstance("com.torleria.lantern").put("wxpay_succse", false);
            getActivity().finish();
        }
    }

    /**
     * Opens the withdrawal dialog unless the shown withdrawable text equals the zero text for the
     * mode: "0.0" in cash mode and "0个" in coin mode. The test compares displayed text, not a
     * parsed number, and clicks are throttled to one per second as in rechargeClick.
     */
    private void withdrawalClick() {
        RxView.clicks(tv_withdrawal)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(type==1){
                            if(tv_can_carry.getText().toString().equals("0.0")){
                                showDialog("可提现余额不足");
                            }else{
                                showZFBDialog();
                            }
                        }else{
                            if(tv_can_carry.getText().toString().equals("0个")){
                                showDialog("可提现火种币不足");
                            }else{
                                showZFBDialog();
                            }
                        }

                    }
                });
    }
    /**
     * Shows the withdrawal dialog. When the dialog reports an amount and account, it sends
     * drawCash in coin mode or cashout in cash mode.
     */
    private void showZFBDialog() {
        ZfbDialog dialog=new ZfbDialog();
        // showNow adds the dialog at once, and then setSelector attaches the callback to that
        // instance.
        dialog.showNow(getFragmentManager(),"ProgressBarDialogFragment2");
        dialog.setSelector(new ZfbDialog.completed() {
            @Override
            public void completed(String amount, String account) {
                if(type==0){
                    // Coin-mode withdrawal; its result is handled the same way as the cash-mode
                    // branch below.
                    RetrofitManager.getInstance().Apiservice().drawCash(amount,account)
                            .subscribeOn(Schedulers.newThread())
                            .retryWhen(new RetryWithDelay(1,15000))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DefaultObserver<BaseEntity<String>>() {
                                @Override
                                public void OnSuccess(BaseEntity<String> entity) {
                                    if (entity.getCode() == 200) {
                                        // On code 200 a confirm alert appears, and its button
                                        // dismisses the alert and reloads the balance so the new
                                        // withdrawable amount shows.
                                        DialogFactory.showAlertDialog(getActivity(), "提交成功", "我们将在2个工作日内转账到您的支付宝账户", "确定", null,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        getBalance();
                                                    }
                                                }, null);
                                    } else {
                                        UiUtils.showToast(getActivity(), entity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(getActivity(), throwable.message);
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
                }else{
                  // Cash-mode withdrawal with the same amount and account strings from the dialog.
                  RetrofitManager.getInstance().Apiservice().cashout(amount,account)
                            .subscribeOn(Schedulers.newThread())
                            .retryWhen(new RetryWithDelay(1,15000))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DefaultObserver<BaseEntity<String>>() {
                                @Override
                                public void OnSuccess(BaseEntity<String> entity) {
                                    if (entity.getCode() == 200) {
                                        // Same success alert as the coin branch, reloading the
                                        // balance when the button is pressed.
                                        DialogFactory.showAlertDialog(getActivity(), "提交成功", "我们将在2个工作日内转账到您的支付宝账户", "确定", null,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        getBalance();
                                                    }
                                                }, null);
                                    } else {
                                        UiUtils.showToast(getActivity(), entity.getMessage());
                                    }
                                }

                                @Override
                                public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                                    dismissProgressDialog();
                                    UiUtils.showToast(getActivity(), throwable.message);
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
        });
    }

    /**
     * Shows a message-only alert whose single button just dismisses it; withdrawalClick uses it
     * when the balance is zero.
     */
    private void showDialog(String message) {
        DialogFactory.showAlertDialog(getActivity(), null, message, "确定", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);

    }


    /**
     * Fetches the recharge price options and opens RechargeDialog with that list and the current
     * coin balance, which is null if no balance reply has arrived. Its selection opens PayDialog
     * with the chosen amount, coin count and cash balance. The pay type chosen there picks the
     * request: 0 Alipay, 1 WeChat, and 2 payment followed by recharge, while any other value does
     * nothing.
     */
    private void getRechargeProce() {
        RetrofitManager.getInstance().Apiservice().getRechargeProce()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseEntity<List<RechargeProceListEntity>>>() {
                    @Override
                    public void OnSuccess(BaseEntity<List<RechargeProceListEntity>> entity) {
                        if (entity.getCode() == 200) {
                            RechargeDialog dialog = new RechargeDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("balance",virtual);
                            // The list is cast to Serializable to fit in the Bundle, and that cast
                            // throws ClassCastException if the list the response holds is not
                            // serializable.
                            bundle.putSerializable("data", (Serializable) entity.getData());
                            dialog.setArguments(bundle);
                            // This dialog and the pay dialog use different tags, so both can be
                            // present in the fragment manager at once.
                            dialog.showNow(getFragmentManager(), "ProgressBarDialogFragment");
                            dialog.setSelector(new RechargeDialog.completed() {
                                @Override
                                public void completed(String balance, String virMoney) {
                                    PayDialog dialog1 = new PayDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("balance",balance);
                                    bundle.putString("virMoney",virMoney);
                                    bundle.putString("type","火种币充值");
                                    bundle.putString("cash",cash);
                                    dialog1.setArguments(bundle);
                                    dialog1.showNow(getFragmentManager(), "ProgressBarDialogFragment1");
                                    dialog1.setSelector(new PayDialog.completed() {
                                        @Override
                                        public void completed(String balance1, String virMoney1, int payType) {
                                            // balance1 and virMoney1 are the values PayDialog
                                            // hands back, which may differ from the balance and
                                            // virMoney it was opened with.
                                            if (payType == 0) {
                                                alipay(balance1, virMoney1);
                                            } else if (payType == 2) {
                                                payment(balance1, virMoney1);
                                            } else if (payType == 1) {
                                                weixinPay(balance1, virMoney1);
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            UiUtils.showToast(getActivity(), entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        dismissProgressDialog();
                        UiUtils.showToast(getActivity(), throwable.message);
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
