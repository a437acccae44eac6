/*
 * Drop-down popup with three text options. Tapping one passes that view's trimmed label text to
 * the completed callback and closes the popup. The constructor inflates the layout and configures
 * the window, then initView connects the three option taps and the background tap. showAsDropDown
 * and dismiss swap and rotate the arrow view supplied through setArrowImageView and fade the
 * background. The isDismiss flag prevents a dismiss triggered inside super.dismiss from repeating
 * that work.
 */
package com.garleno.moudle.general;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garleno.R;

import ygg.supper.picture.tools.AnimUtils;

public class SelectorSexPopWindow extends PopupWindow {
    private View    window;
    private Context context;

    private View      rootViewBg;
    private View      rootView;
    private boolean   isDismiss = false;
    private Drawable  drawableUp;
    private Drawable  drawableDown;
    private ImageView ivArrowView;
    private TextView  tv_unlimit;
    private TextView  tv_man;
    private TextView  tv_woman;


    public SelectorSexPopWindow(Context context) {
        // drawableUp is shown while the popup is open, and drawableDown after it closes.
        drawableUp = context.getResources().getDrawable(R.mipmap.ic_back);
        drawableDown = context.getResources().getDrawable(R.mipmap.ic_arrow002);
        this.context = context;

        window = LayoutInflater.from(context).inflate(R.layout.popupwindow_sex, null);
        setContentView(window);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PictureThemeWindowStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        initView();
    }


    public void initView() {
        rootViewBg = window.findViewById(R.id.rootViewBg);
        rootView = window.findViewById(R.id.rootView);
        rootView = window.findViewById(R.id.rootView);
        tv_unlimit = window.findViewById(R.id.tv_unlimit);
        tv_man = window.findViewById(R.id.tv_man);
        tv_woman = window.findViewById(R.id.tv_woman);

        // Each option reports its own displayed text with surrounding whitespace trimmed, so the
        // values the callback receives follow the labels in the layout.
        tv_unlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, the tap is ignored and the popup stays open.
                if (completed != null) {
                    completed.completed(tv_unlimit.getText().toString().trim());
                    dismiss();
                }
            }
        });
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (completed != null) {
                    completed.completed(tv_man.getText().toString().trim());
                    dismiss();
                }
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (completed != null) {
                    completed.completed(tv_woman.getText().toString().trim());
                    dismiss();
                }
            }
        });

        // A tap on rootViewBg always closes the popup, and below API 21 a tap on rootView does
        // too.
        rootViewBg.setOnClickListener(view -> dismiss());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rootView.setOnClickListener(view -> dismiss());
        }
    }

    public void setArrowImageView(ImageView ivArrowView) {
        this.ivArrowView = ivArrowView;
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            // On API 24 the popup is placed manually at the anchor's y in its window plus the
            // anchor's height, at x 0. Other levels use the standard drop-down placement.
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
            } else {
                super.showAsDropDown(anchor);
            }
            isDismiss = false;

            // ivArrowView is not null-checked, so setArrowImageView is expected to have been
            // called before showing.
            ivArrowView.setImageDrawable(drawableUp);
            AnimUtils.rotateArrow(ivArrowView, true);

            // The background fades in over 250 ms, starting 250 ms after the call. A failure
            // anywhere in this block is printed and swallowed.
            rootViewBg.animate().alpha(1f).setDuration(250).setStartDelay(250).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // isDismiss is true only during super.dismiss, which makes a nested call return without
        // repeating the fade or the arrow reset.
        if (isDismiss) {
            return;
        }
        rootViewBg.animate().alpha(0f).setDuration(50).start();

        // Also expects the arrow view to have been set.
        ivArrowView.setImageDrawable(drawableDown);
        AnimUtils.rotateArrow(ivArrowView, false);

        isDismiss = true;
        super.dismiss();
        // Reset so that a later show can be dismissed again.
        isDismiss = false;
    }

    private SelectorSexPopWindow.completed completed;

    public void setSelector(SelectorSexPopWindow.completed completed) {
        this.completed = completed;
    }

    /**
     * Receives the trimmed text of whichever of the three options was tapped.
     */
    public interface completed {
        void completed(String str);
    }
}
