// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator, not served by any registry):
// a dot under the current title that slides with the pager, in the colour given for that page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private List<Rect> titles = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private int position;
    private float offset;

    public BezierPagerIndicator(Context context) {
        super(context);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    /**
     * Draws one circle of fixed radius in the current page's colour, whereas MagicIndicator's
     * BezierPagerIndicator draws two circles joined by a Bézier curve, whose radii change while
     * scrolling, and blends the colour toward the next page's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        int from = Math.min(Math.max(position, 0), titles.size() - 1);
        int to = Math.min(from + 1, titles.size() - 1);
        float x = titles.get(from).exactCenterX() + (titles.get(to).exactCenterX() - titles.get(from).exactCenterX()) * offset;
        paint.setColor(colors.isEmpty() ? Color.BLACK : colors.get(from % colors.size()));
        canvas.drawCircle(x, getHeight() - radius * 2, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles = titleBounds;
        invalidate();
    }
}
