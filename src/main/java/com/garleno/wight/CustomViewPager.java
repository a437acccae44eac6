/*
 * ViewPager that orders its children for drawing by their distance from its own horizontal center:
 * the farthest child comes first and the nearest last, so the nearest is on top. Padding is not
 * clipped, and the overscroll effect is turned off.
 */
package com.garleno.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class CustomViewPager extends ViewPager {

    private ArrayList<Integer> childCenterXAbs = new ArrayList<>();

    private SparseArray<Integer> childIndex = new SparseArray<>();

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    // Children closer to the pager's horizontal center are drawn last (on top)
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The order is recomputed at the start of each pass (i == 0) or when the child count has
        // changed; otherwise the cached lists are reused.
        if (i == 0 || childIndex.size() != childCount) {

            childCenterXAbs.clear();
            childIndex.clear();

            int vpCenterX = getViewCenterX(this);

            for (int pos = 0; pos < childCount; pos++) {
                View child = getChildAt(pos);
                int childCenterX = getViewCenterX(child);
                // This is the distance in screen pixels between the pager's center and the child's
                // center.
                int childCenterXAbs = Math.abs(vpCenterX - childCenterX);

                // An equal distance is bumped by one to keep the SparseArray key distinct. If two
                // children are both 200 px away, the second is stored as 201.
                if (childIndex.get(childCenterXAbs) != null) {
                    childCenterXAbs++;
                }
                this.childCenterXAbs.add(childCenterXAbs);
                childIndex.append(childCenterXAbs, pos);
            }
            Collections.sort(this.childCenterXAbs);
        }
        // The distances are sorted ascending, so i = 0 takes the largest. For distances 0, 300 and
        // 310, passes 0, 1 and 2 draw the children at 310, 300 and 0.
        return childIndex.get(childCenterXAbs.get(childCount - 1 - i));
    }

    private int getViewCenterX(View v) {
        int[] b = new int[2];
        v.getLocationOnScreen(b);
        // The center is the left edge on screen plus half the width; a left edge of 100 with width
        // 400 gives 300.
        int vCenterX = b[0] + v.getWidth() / 2;
        return vCenterX;
    }
}
