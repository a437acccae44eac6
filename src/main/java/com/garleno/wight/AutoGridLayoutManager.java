package com.garleno.wight;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical grid whose RecyclerView takes the height of all its rows when it is given no fixed
 * height (wrap_content inside a scroll view or inside a list item), so every cell is laid out.
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
