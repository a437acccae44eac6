/*
 * Decodes a picture file at a power-of-two reduced size close to the screen width, then draws it
 * scaled to the view's width. Its height is kept in proportion, and it is centred vertically when
 * it is shorter than the view.
 */
package ygg.supper.picture.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a (long) picture from a file path at the view's width, read at a reduced size so a
 * very large file does not run the memory out.
 */
public class SubsamplingScaleImageView extends View {

    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null path clears the picture. An unreadable file leaves the bitmap null, so nothing is
     * drawn.
     */
    public void setImagePath(String path) {
        bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int target = getResources().getDisplayMetrics().widthPixels;
            int sample = 1;
            // The sample size doubles while the halved width still reaches the screen width. For
            // example, with a 4000 px wide file and a 1080 px screen, 4000/2=2000 is at least 1080
            // so the sample becomes 2; then 4000/4=1000 is below 1080, so the loop stops and the
            // image decodes 2000 px wide.
            while (options.outWidth / (sample * 2) >= target) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.getWidth() == 0) {
            return;
        }
        int width = getWidth();
        // The height is scaled by the same ratio as the width. A 2000×6000 bitmap in a view 1080
        // wide gives a height of 6000*1080/2000=3240.
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        // A picture taller than the view starts at the top and is clipped below.
        int top = height < getHeight() ? (getHeight() - height) / 2 : 0;
        dst.set(0, top, width, top + height);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
