// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry):
// a header view shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** active: the layout is refreshing; otherwise idle or being pulled. */
    void onStateChanged(boolean active);

    void setPrimaryColors(int... colors);
}
