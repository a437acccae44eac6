/*
 * Shows a bottom sheet with three visibility choices for a photo album and reports which one was
 * tapped as index 0, 1 or 2. onViewCreated reads the price and current type from the arguments,
 * highlights the matching option and registers this object as the click listener. onStart
 * stretches the window to full screen width at the bottom. Any tap on an option notifies the
 * listener, if one is set, and then dismisses.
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

public class PhotoAlbumPrivacyDialog extends DialogFragment implements View.OnClickListener {

    private String photoMoney;
    private OnItemClickListener onItemClickListener;
    private String mType;



    public static final int type = 0;
    private TextView tv_type_one;
    private TextView tv_type_two;
    private TextView tv_type_thress;




    /**
     * Returns a bare instance; the caller sets the "photoMoney" and "type" arguments before
     * showing it.
     */
    public static PhotoAlbumPrivacyDialog newInstance() {
        PhotoAlbumPrivacyDialog buttomPopDialog = new PhotoAlbumPrivacyDialog();
        return buttomPopDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature and transparent background are applied to the dialog window before the
        // view is inflated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        return inflater.inflate(R.layout.dialog_photo_album_privacy, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments photoMoney stays null, so the price label below reads "null".
        if (getArguments() != null) {
            photoMoney = getArguments().getString("photoMoney");
            mType = getArguments().getString("type");
        }
        tv_type_one = view.findViewById(R.id.tv_type_one);
        tv_type_two = view.findViewById(R.id.tv_type_two);
        tv_type_thress = view.findViewById(R.id.tv_type_thress);
        tv_type_two.setText("需解锁查看("+photoMoney+"币)");
        // The three checks are independent, so a type containing more than one keyword ends
        // highlighted by the last match, with the 审核 check winning over the other two.
        if (null != mType && !mType.isEmpty()){
            if (mType.contains("公开")){
                tv_type_one.setTextColor(getResources().getColor(R.color.text_fe));
                tv_type_two.setTextColor(getResources().getColor(R.color.text_66));
                tv_type_thress.setTextColor(getResources().getColor(R.color.text_66));
            }
            if (mType.contains("付费")){
                tv_type_two.setTextColor(getResources().getColor(R.color.text_fe));
                tv_type_one.setTextColor(getResources().getColor(R.color.text_66));
                tv_type_thress.setTextColor(getResources().getColor(R.color.text_66));
            }
            if (mType.contains("审核")){
                tv_type_thress.setTextColor(getResources().getColor(R.color.text_fe));
                tv_type_two.setTextColor(getResources().getColor(R.color.text_66));
                tv_type_one.setTextColor(getResources().getColor(R.color.text_66));
            }
        }
        tv_type_one.setOnClickListener(this);
        tv_type_two.setOnClickListener(this);
        tv_type_thress.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogStyle();
    }

    /**
     * Width is the full screen width; the height wraps the content, and gravity BOTTOM pins the
     * sheet to the bottom edge.
     */
    private void initDialogStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                int width = ScreenUtils.getScreenWidth(getContext());
                //高度自适应
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setLayout(width, height);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The index follows the option order: one → 0, two → 1, three → 2. The dialog dismisses even
     * when no listener is set.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (onItemClickListener != null) {
            if (id == R.id.tv_type_one) {
                onItemClickListener.onItemClick(view, 0);
            }
            if (id == R.id.tv_type_two) {
                onItemClickListener.onItemClick(view, 1);
            }
            if (id == R.id.tv_type_thress) {
                onItemClickListener.onItemClick(view, 2);
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * Commits with state loss allowed, so showing it after the host has saved its state does not
     * throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
