package com.garleno.wight;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks pages vertically, down to MIN_SCALE, as they move away from the centre.
 */
public class ScaleYTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    /**
     * @see androidx.viewpager.widget.ViewPager.PageTransformer#transformPage(android.view.View, float)
     */
    @Override
    public void transformPage(View view, float position) {
        // position is the page's offset in page widths, 0 at the centre. Within ±1 the scale is 1
        // - |position| with MIN_SCALE as the floor. For example 0.05 gives 0.95 and 0.5 gives 0.9,
        // so shrinking ends within the first tenth of a swipe.
        if (position < -1) {
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
        } else {
            view.setScaleY(MIN_SCALE);
        }
    }
}
