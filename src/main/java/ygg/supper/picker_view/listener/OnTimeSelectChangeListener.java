package ygg.supper.picker_view.listener;

import java.util.Date;

/**
 * The date as it stands each time the user turns a column.
 */
public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
