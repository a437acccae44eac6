// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry):
// the same plain text header as ClassicsHeader.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class BezierRadarHeader extends ClassicsHeader {
    public BezierRadarHeader(Context context) {
        this(context, null);
    }

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
