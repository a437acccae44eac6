/*
 * Displays a two-line progress dialog: tv_shenhe counts the 审核 step and tv_bidui the 真人比对 step,
 * each as result/total. onCreate picks a no-title style, onCreateView inflates the layout and
 * keeps the two TextViews, and onStart sizes the window to 85% of the screen width. Callers push
 * updates through setProgress and reset both lines to 0/10 through regain.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garleno.R;

public class UpadaProgressDialog extends DialogFragment  {
    private TextView tv_shenhe, tv_bidui;
    private completed completed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.dialog_update_progress, container, false);

        tv_shenhe = view.findViewById(R.id.tv_shenhe);
        tv_bidui = view.findViewById(R.id.tv_bidui);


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
            // Width is a fraction of the display, e.g. a 1080 px wide screen gives (int)(1080 *
            // 0.85) = 918 px; the height follows the content.
            window.setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Writes to the TextViews directly, so it may only be called after onCreateView has assigned
     * them. type 0 makes the 审核 line dark (text_33), greys the other line and updates the 审核
     * count. Any other type does the reverse on the 真人比对 line. E.g. setProgress(0, 3, 10) shows
     * 审核（3/10）.
     */
    public void setProgress(int type, int result, int gress) {

        if (type == 0) {
            tv_shenhe.setTextColor(getResources().getColor(R.color.text_33));
            tv_bidui.setTextColor(getResources().getColor(R.color.text_99));
            tv_shenhe.setText("审核（" + result + "/" + gress + "）");
        } else {
            tv_shenhe.setTextColor(getResources().getColor(R.color.text_99));
            tv_bidui.setTextColor(getResources().getColor(R.color.text_33));
            tv_bidui.setText("真人比对（" + result + "/" + gress + "）");
        }
    }

    public void regain() {
        // The isAdded check guards the getResources calls, which need the fragment to be attached.
        if (isAdded()) {
            tv_shenhe.setTextColor(getResources().getColor(R.color.text_33));
            tv_bidui.setTextColor(getResources().getColor(R.color.text_99));
            tv_shenhe.setText("审核（" + "0" + "/" + "10）");
            tv_bidui.setText("真人比对（" + "0" + "/" + "10）");
        }
    }

    public interface completed {
        void completed(String str);
    }

    public void setSelector(completed completed) {
        this.completed = completed;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
