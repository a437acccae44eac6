/*
 * Builds a bottom-anchored dialog with camera, photo-album and cancel buttons through its nested
 * Builder. Callers register listeners with setCamera and setPhone, then call create or show.
 * create inflates the layout, connects each button to its listener and to dismissal, and sizes the
 * window to the screen width at the bottom of the screen. The dialog class adds nothing beyond
 * Dialog's two constructors.
 */
package com.garleno.moudle.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.R;

import ygg.supper.picture.tools.ScreenUtils;

public class SelectorImgDialog extends Dialog {

    public SelectorImgDialog(Context context) {
        super(context);
    }

    public SelectorImgDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the button listeners before create. Each setter returns the builder so that calls
     * can be chained.
     */
    public static class Builder {
        private Context                           context;
        private View                              contentView;
        private DialogInterface.OnClickListener cameraButtonClickListener;
        private DialogInterface.OnClickListener photoButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCamera(DialogInterface.OnClickListener listener) {
            this.cameraButtonClickListener = listener;
            return this;
        }

        /**
         * Registers the listener for the photo-album button.
         */
        public Builder setPhone(DialogInterface.OnClickListener listener) {
            this.photoButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog with the popwindowDialog theme. context must be an
         * Activity, because it is cast to one to read the display metrics.
         */
        public SelectorImgDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SelectorImgDialog dialog = new SelectorImgDialog(context, R.style.popwindowDialog);
            View layout = inflater.inflate(R.layout.dialog_selector_img, null);
            // Back presses and outside touches can cancel the dialog without calling any listener.
            dialog.setCancelable(true);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView camera = layout.findViewById(R.id.tv_camera);
            camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The camera listener gets BUTTON_POSITIVE and the photo listener gets
                    // BUTTON_NEGATIVE, so one shared listener can tell the two apart by its which
                    // argument. The dialog closes after either tap, even when no listener is set.
                    if (cameraButtonClickListener != null) {
                        cameraButtonClickListener
                                .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            TextView photo = layout.findViewById(R.id.tv_photo_album);
            photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (photoButtonClickListener != null) {
                        photoButtonClickListener
                                .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            // Cancel only closes the dialog and calls no listener.
            TextView cancel = layout.findViewById(R.id.cancle);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // The screen width from ScreenUtils replaces the MATCH_PARENT width set just
                // above, and BOTTOM gravity pins the window to the lower edge.
                dialogWindow.setLayout(ScreenUtils.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);//设置窗口宽度
                dialogWindow.setGravity(Gravity.BOTTOM);//设置窗口显示位置
                dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
            }
            return dialog;
        }

        /**
         * Shortcut for create followed by show that returns the dialog already on screen so the
         * caller can keep it or dismiss it.
         */
        public SelectorImgDialog show() {
            SelectorImgDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
