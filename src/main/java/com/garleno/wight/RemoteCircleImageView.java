package com.garleno.wight;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * A RemoteImageView whose every load (URL or resource) is centre-cropped into a circle, as for
 * avatars.
 */
public class RemoteCircleImageView extends RemoteImageView {

    public RemoteCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RemoteCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteCircleImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        transformation = new CropCircleTransformation();
    }
}
