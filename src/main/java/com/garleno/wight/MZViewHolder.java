package com.garleno.wight;

import android.content.Context;
import android.view.View;

/**
 * One page of MZBannerView: createView builds the page's view, onBind fills it with the item at
 * position of the list given to setPages.
 */
public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
