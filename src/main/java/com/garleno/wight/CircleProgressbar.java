package com.garleno.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round countdown: a ring that empties as time runs out, with a text (set by the caller) in
 * its middle.
 * <p>
 * Progress counts the time left in hundredths of a second: setTimeMillis(2000) gives a full ring
 * of 200 steps. reStart() fills the ring and then lowers the progress by one every 10 ms, calling
 * the listener with each new value; the last call has progress 0 and ends the countdown.
 * stop() halts it where it is.
 */
public class CircleProgressbar extends TextView {

    /** Length of one progress step in milliseconds. */
    private static final int STEP_MILLIS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long timeMillis = 3000;
    /** Time left, in steps of STEP_MILLIS. */
    private int progress = (int) (timeMillis / STEP_MILLIS);

    private int listenerWhat;
    private OnCountdownProgressListener countdownProgressListener;
    private boolean running;

    private int fillColor = Color.parseColor("#80000000");
    private int trackColor = Color.parseColor("#66FFFFFF");
    private int ringColor = Color.parseColor("#FF4B4B");
    private float ringWidth;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            progress = Math.max(0, progress - 1);
            invalidate();
            if (progress == 0) {
                running = false;
            } else {
                handler.postDelayed(this, STEP_MILLIS);
            }
            if (countdownProgressListener != null) {
                countdownProgressListener.onProgress(listenerWhat, progress);
            }
        }
    };

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER);
    }

    /**
     * Length of a full countdown. It takes effect at the next reStart().
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = Math.max(0, timeMillis);
        invalidate();
    }

    /**
     * Sets the time left, in hundredths of a second (200 = 2 s), and redraws the ring.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    /**
     * The listener gets every step of the countdown, with what passed back unchanged.
     */
    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.countdownProgressListener = listener;
    }

    /**
     * Fills the ring from the time set with setTimeMillis and starts counting down. The first step
     * comes 10 ms later, so a listener set right after this call gets every step.
     */
    public void reStart() {
        handler.removeCallbacks(tick);
        progress = (int) (timeMillis / STEP_MILLIS);
        running = true;
        invalidate();
        handler.postDelayed(tick, STEP_MILLIS);
    }

    /**
     * Halts the countdown; the ring keeps the progress it had.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        if (radius > 0) {
            float cx = width / 2f;
            float cy = height / 2f;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawCircle(cx, cy, radius - ringWidth, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setColor(trackColor);
            float ringRadius = radius - ringWidth / 2f;
            canvas.drawCircle(cx, cy, ringRadius, paint);

            int max = (int) (timeMillis / STEP_MILLIS);
            float fraction = max <= 0 ? 0f : Math.min(1f, progress / (float) max);
            arcRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            paint.setColor(ringColor);
            canvas.drawArc(arcRect, -90, 360 * fraction, false, paint);
        }
        super.onDraw(canvas);
    }

    public interface OnCountdownProgressListener {
        /**
         * @param what     the value given with the listener
         * @param progress time left in hundredths of a second; 0 when the countdown is over
         */
        void onProgress(int what, int progress);
    }
}
