/*
 * An image view that turns a confirmed single tap into an OnViewTapListener call with the tap's
 * coordinates, and tells the OnUpClickListener whenever a touch ends. Every touch goes first
 * through a GestureDetector and then through the normal ImageView handling, so click and
 * long-click listeners keep working.
 */
package ygg.supper.picture.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of a preview page. A single tap goes to the OnViewTapListener; lifting the finger
 * (after a long press, say) goes to the OnUpClickListener. Clicks and long clicks work as on any
 * ImageView.
 */
public class PhotoView extends AppCompatImageView {

    private OnViewTapListener onViewTapListener;
    private OnUpClickListener onUpClickListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDown must return true, or the detector ignores the rest of the gesture and never
        // reports a single tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // This fires only once the double-tap timeout has passed without a second tap, so it
            // is not called at the moment the finger is lifted.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }
        });
        // Long presses are the app's own (setOnLongClickListener), not the detector's.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public void setOnUpClickListener(OnUpClickListener listener) {
        this.onUpClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // super runs first and is never skipped by the || operator, so clicks and long clicks are
        // handled even when the detector has already consumed the event.
        handled = super.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        // Called on both UP and CANCEL, always with true, so a long press that the parent
        // interrupts still reports its end.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && onUpClickListener != null) {
            onUpClickListener.onUp(true);
        }
        // Claiming the event whenever a listener is set keeps the later events of the gesture,
        // including ACTION_UP, coming to this view.
        return handled || onViewTapListener != null || onUpClickListener != null;
    }
}
