package ygg.supper.picker_view.listener;

import android.view.View;

/**
 * The confirmed row of each column (0 where a column is absent), and the view the picker was
 * shown for (null if none).
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
