/*
 * Shows a payment dialog that offers three payment options (payType 0, 1 or 2) and reports the
 * chosen one through a callback. onCreateView reads the amount, wallet cash and coin count from
 * the arguments and wires every clickable view to this object's onClick. Tapping a row only
 * updates payType and the round icons. Confirming calls the completed callback with the amount,
 * the coin count and payType, then dismisses, unless the wallet is chosen with no usable cash.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.OnClick;

import com.garleno.R;

import ygg.supper.utils.UiUtils;

public class PayDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Raw "cash" argument text: compared as a number with paymoney for the wallet label, and as a
     * string in the wallet check on confirm.
     */
    private String cash;
    private completed completed;
    LinearLayout ly_wallt;
    LinearLayout ly_weixin;
    LinearLayout ly_zfb;
    private String program;
    private String paymoney;
    /**
     * Only the three row taps change this; confirming branches on it and passes it to the callback
     * unchanged.
     */
    private int payType = 1;//0. 支付宝   1.微信   2. 钱包
    ImageView iv_wallt;
    ImageView iv_weixin;
    ImageView iv_zfb;
    TextView tv_wallt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.dialog_pay, container, false);
        TextView positive_button = rootView.findViewById(R.id.positive_button);
        ImageView iv_close = rootView.findViewById(R.id.iv_close);
        TextView tv_pay_type = rootView.findViewById(R.id.tv_pay_type);
        TextView tv_pay_money = rootView.findViewById(R.id.tv_pay_money);
        TextView tv_pay_tip = rootView.findViewById(R.id.tv_pay_tip);
        ly_zfb = rootView.findViewById(R.id.ly_zfb);
        iv_zfb = rootView.findViewById(R.id.iv_zfb);
        ly_weixin = rootView.findViewById(R.id.ly_weixin);
        iv_weixin = rootView.findViewById(R.id.iv_weixin);
        ly_wallt = rootView.findViewById(R.id.ly_wallt);
        iv_wallt = rootView.findViewById(R.id.iv_wallt);
        tv_wallt = rootView.findViewById(R.id.tv_wallt);
        // Without arguments the views keep their layout text and cash, paymoney and program stay
        // null.
        if (getArguments() != null) {
            tv_pay_type.setText(getArguments().getString("type"));
            tv_pay_money.setText(getArguments().getString("balance"));
            cash = getArguments().getString("cash");
            paymoney = getArguments().getString("balance");
            program = getArguments().getString("virMoney");
            // Worked example: cash "50" against balance "30" takes the first branch; cash "10"
            // takes the second. Both show the same label. When the two amounts are equal the
            // layout's label stays.
            if (null != cash && !cash.isEmpty() && !cash.equals("0") && !cash.equals("0.0")
                    && Double.parseDouble(cash) > Double.parseDouble(paymoney)) {
                tv_wallt.setText("钱包余额(" + cash + "元)");
            } else if (null != cash && !cash.isEmpty() && Double.parseDouble(cash) < Double.parseDouble(paymoney)) {
                tv_wallt.setText("钱包余额(" + cash + "元)");
            }
            // Only the exact type text shown here makes the tip visible, with the coin count from
            // "virMoney"; any other type hides it.
            if (getArguments().getString("type").equals("火种币充值")) {
                tv_pay_tip.setText("购买项目：" + getArguments().getString("virMoney") + "个火种币");
            } else {
                tv_pay_tip.setVisibility(View.GONE);
            }
        }
        // All five views share this listener, so onClick tells them apart by view id.
        positive_button.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ly_zfb.setOnClickListener(this);
        ly_weixin.setOnClickListener(this);
        ly_wallt.setOnClickListener(this);
        return rootView;
    }

    /**
     * 其他属性需要设置原生theme参数中
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the dialog is built without a title using the MyDialog
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sets the window after the dialog exists: 85% of the screen width, for example 1080
            // px gives 918 px, with height wrapping the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    @OnClick({R.id.iv_close, R.id.positive_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_button:
                if (null != completed) {
                    if (payType == 1) {
                        completed.completed(paymoney, program, payType);
                        dismiss();
                    } else if (payType == 2) {
                        // This is a string comparison, so only the exact texts "0" and "0.0" count
                        // as an empty wallet. Otherwise a toast is shown and the dialog stays
                        // open.
                        if (null != cash && !cash.isEmpty() && !cash.equals("0.0") && !cash.equals("0")) {
                            completed.completed(paymoney, program,payType);
                            dismiss();
                        } else {
                            UiUtils.showToast(getActivity(), "钱包余额不足");
                        }
                    } else {
                        completed.completed(paymoney, program,payType);
                        dismiss();
                    }
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            // Each row sets payType and marks its own icon selected and the other two unselected,
            // so one icon is shown selected at a time.
            case R.id.ly_zfb:
                payType = 0;
                iv_zfb.setImageResource(R.mipmap.ic_round_selected);
                iv_weixin.setImageResource(R.mipmap.ic_round_unselected);
                iv_wallt.setImageResource(R.mipmap.ic_round_unselected);
                break;
            case R.id.ly_weixin:
                payType = 1;
                iv_weixin.setImageResource(R.mipmap.ic_round_selected);
                iv_zfb.setImageResource(R.mipmap.ic_round_unselected);
                iv_wallt.setImageResource(R.mipmap.ic_round_unselected);
                break;
            case R.id.ly_wallt:
                payType = 2;
                iv_weixin.setImageResource(R.mipmap.ic_round_unselected);
                iv_zfb.setImageResource(R.mipmap.ic_round_unselected);
                iv_wallt.setImageResource(R.mipmap.ic_round_selected);
                break;
        }
    }

    /**
     * Must be called before the user confirms, or the confirm tap has no effect.
     */
    public void setSelector(completed completed) {
        this.completed = completed;
    }

    /**
     * Receives the "balance" and "virMoney" argument strings plus payType (0, 1 or 2).
     */
    public interface completed {
        void completed(String payMoney, String virMoney,int type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
