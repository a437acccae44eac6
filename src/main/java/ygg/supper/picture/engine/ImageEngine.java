package ygg.supper.picture.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the selector's pictures (thumbnails of the grid) into their views.
 */
public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
