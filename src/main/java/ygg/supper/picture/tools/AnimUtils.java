package ygg.supper.picture.tools;

import android.widget.ImageView;

public class AnimUtils {

    private static final long DURATION = 250;

    private AnimUtils() {
    }

    /**
     * Turns the arrow half a circle, ending upright. Callers swap the arrow's picture (up when
     * opening, down when closing) just before, so the turn starts from the old look.
     */
    public static void rotateArrow(ImageView arrow, boolean opening) {
        arrow.animate().cancel();
        arrow.setRotation(opening ? 180f : -180f);
        arrow.animate().rotation(0f).setDuration(DURATION).start();
    }
}
