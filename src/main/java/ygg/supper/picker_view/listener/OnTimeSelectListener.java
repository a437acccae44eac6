package ygg.supper.picker_view.listener;

import android.view.View;

import java.util.Date;

/**
 * The confirmed date, and the view the picker was shown for (null if none).
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
