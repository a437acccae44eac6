/*
 * Callback for a tap on an item's view, given its position.
 */
package ygg.supper.picture.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
