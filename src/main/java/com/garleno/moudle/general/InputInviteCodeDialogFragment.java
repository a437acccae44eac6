/*
 * Shows a dialog where the user types an invite code, with a confirm button and a close icon both
 * routed to the fragment's own onClick. Confirm passes the trimmed, non-empty code to the listener
 * given through setSelector and then closes the dialog; an empty entry shows a toast and keeps the
 * dialog open. Closing through the icon, or through a successful confirm, first stores the
 * "isInputInviteCode" flag as true in a named SPUtils preferences store.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garleno.R;

import ygg.supper.utils.SPUtils;
import ygg.supper.utils.UiUtils;

public class InputInviteCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button positive_button;
    private ImageView iv_close;
    private EditText et_invite_code;

    private InputInviteCodeDialogFragment.completed completed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(inflater.getContext());
        View view = layoutInflater.inflate(R.layout.dialog_input_invite_code, container, false);
        // Views are looked up by hand rather than through a binder, so onDestroyView has nothing
        // to release.
        et_invite_code = view.findViewById(R.id.et_invite_code);
        positive_button = view.findViewById(R.id.positive_button);
        iv_close = view.findViewById(R.id.iv_close);
        positive_button.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 对话框宽度为屏幕宽度的85%
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: a 720-pixel-wide screen gives a 612-pixel-wide dialog; the height wraps the
            // content.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The flag is stored even when the dialog is closed without any code being
                // entered.
                SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", true);
                InputInviteCodeDialogFragment.this.dismiss();
                break;
            case R.id.positive_button:
                // The text is trimmed before the check, so whitespace-only input counts as empty,
                // and "  ab " is delivered as "ab".
                if (!TextUtils.isEmpty(et_invite_code.getText().toString().trim())) {
                    // With no listener set, a valid code is neither stored nor delivered, and the
                    // dialog stays open.
                    if (completed != null) {
                        // The flag is written before the callback, so it is already set when the
                        // listener runs.
                        SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", true);
                        completed.completed(et_invite_code.getText().toString().trim());
                        InputInviteCodeDialogFragment.this.dismiss();
                    }
                } else
                    UiUtils.showToast(getActivity(), "请输入邀请码");

                break;
        }
    }

    /**
     * The listener set here is the only receiver of the entered code.
     */
    public void setSelector(InputInviteCodeDialogFragment.completed completed) {
        this.completed = completed;
    }

    public interface completed {
        void completed(String data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
