package ygg.supper.picture.photoview;

import android.view.View;

/**
 * A single tap on the view, with where it landed.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
