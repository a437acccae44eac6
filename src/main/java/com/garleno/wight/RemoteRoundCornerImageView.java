/*
 * An image view that loads with rounded corners by default, because each constructor presets the
 * inherited rounded-corner transformation.
 */
package com.garleno.wight;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RemoteRoundCornerImageView extends RemoteImageView {

    public RemoteRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RemoteRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteRoundCornerImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Radius 10 and margin 0; a later setTransformation call with another rounded-corner
        // instance replaces it.
        roundedCornersTransformation = new RoundedCornersTransformation(10, 0);
    }
}
