// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry):
// a footer view shown below the content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** active: the layout is loading more; otherwise idle or being pulled. */
    void onStateChanged(boolean active);

    void setPrimaryColors(int... colors);
}
