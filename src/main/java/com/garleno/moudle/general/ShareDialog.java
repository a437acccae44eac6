/*
 * Shows a share sheet anchored to the bottom of the screen, with four tappable options, then
 * reports the picked option's index to an OnItemClickListener and closes. onCreateView removes the
 * dialog title and background. onViewCreated routes all four TextViews to this fragment's onClick.
 * onStart stretches the window across the screen width with a custom animation. The listener is
 * read at click time, so setOnItemClickListener may be called before or after the sheet is shown.
 * Both opening (show) and closing (onClick) use the state-loss-tolerant fragment calls.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garleno.R;

import ygg.supper.picture.listener.OnItemClickListener;
import ygg.supper.picture.tools.ScreenUtils;

public class ShareDialog extends DialogFragment implements View.OnClickListener {

    private TextView tv_wechat, tv_pyq, tv_qq, tv_wb;
    private OnItemClickListener onItemClickListener;

    public static final int type = 0;

    public static ShareDialog newInstance() {
        ShareDialog f = new ShareDialog();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested here, before the layout is inflated and set as content,
        // which Android requires. The transparent background lets the layout's own shape show
        // instead of the default dialog frame.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        return inflater.inflate(R.layout.dialog_share, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_wechat = view.findViewById(R.id.tv_wechat);
        tv_pyq = view.findViewById(R.id.tv_pyq);
        tv_qq = view.findViewById(R.id.tv_qq);
        tv_wb = view.findViewById(R.id.tv_wb);

        tv_wechat.setOnClickListener(this);
        tv_pyq.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_wb.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogStyle();
    }

    /**
     * Runs from onStart, after super.onStart, so the dialog window already exists. Full screen
     * width, WRAP_CONTENT height and BOTTOM gravity make the dialog a sheet along the bottom edge.
     */
    private void initDialogStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ScreenUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mypopwindow_anim_style);
            }
        }
    }

    /**
     * 设置 行点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Maps the tapped id to an index: tv_wechat 0, tv_pyq 1, tv_qq 2, tv_wb 3. With no listener
     * set the index is not delivered, but the sheet is still dismissed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (onItemClickListener != null) {
            if (id == R.id.tv_wechat)
                onItemClickListener.onItemClick(view, 0);
            if (id == R.id.tv_pyq)
                onItemClickListener.onItemClick(view, 1);
            if (id == R.id.tv_qq)
                onItemClickListener.onItemClick(view, 2);
            if (id == R.id.tv_wb)
                onItemClickListener.onItemClick(view, 3);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Adds the fragment by hand and commits with commitAllowingStateLoss instead of calling the
     * base show, so showing it after the host saved its state does not throw
     * IllegalStateException.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
