/*
 * Collects an account and a holder name in a dialog 85% of the screen wide and hands both values,
 * trimmed, to a completed callback. onCreateView inflates the layout, keeps the two EditTexts and
 * routes the confirm button and the close icon to onClick. onStart sizes the window. The callback
 * set through setSelector is read on each confirm tap, so it only has to be set before the user
 * confirms.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.OnClick;

import com.garleno.R;

import ygg.supper.utils.UiUtils;

public class ZfbDialog extends DialogFragment implements View.OnClickListener {
    private EditText et_zfb_account, et_zfb_name;
    private completed completed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.dialog_zfb, container, false);
        TextView positiveButton = view.findViewById(R.id.positive_button);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_pay_type = view.findViewById(R.id.tv_pay_type);
        TextView tv_pay_money = view.findViewById(R.id.tv_pay_money);
        TextView tv_pay_tip = view.findViewById(R.id.tv_pay_tip);

        et_zfb_account = view.findViewById(R.id.et_zfb_account);
        et_zfb_name = view.findViewById(R.id.et_zfb_name);

        positiveButton.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // Same sizing rule as the other dialogs, e.g. 1080 px of display width gives 918 px;
            // height wraps the content.
            window.setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Close always dismisses. Confirm does nothing while no callback is set, so the dialog stays
     * open. Otherwise the account is checked before the name, each after trim. The first blank
     * field shows its toast and keeps the dialog open, e.g. an account of "  " stops at the
     * account toast even if the name is blank too. Only when both pass are the trimmed values
     * delivered and the dialog dismissed.
     */
    @Override
    @OnClick({R.id.positive_button, R.id.iv_close})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
            return;
        }
        if (id == R.id.positive_button) {
            if (completed != null) {
                if (et_zfb_account.getText().toString().trim().isEmpty()) {
                    UiUtils.showToast(getActivity(), "支付宝账号不能为空");
                    return;
                }
                if (et_zfb_name.getText().toString().trim().isEmpty()) {
                    UiUtils.showToast(getActivity(), "支付宝姓名不能为空");
                    return;
                }
                completed.completed(et_zfb_account.getText().toString().trim(), et_zfb_name.getText().toString().trim());
                dismiss();
            }
            return;
        }
    }

    public interface completed {
        void completed(String account, String name);
    }

    public void setSelector(completed completed) {
        this.completed = completed;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
