package ygg.supper.picture.photoview;

/**
 * Told when the finger that touched the view is lifted (or the touch is cancelled).
 */
public interface OnUpClickListener {

    void onUp(boolean isUp);
}
