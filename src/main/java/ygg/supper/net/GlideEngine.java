/*
 * Loads images into views with Glide through one shared, lazily created instance. The plain
 * loadImage serves the ImageEngine contract, the PhotoView variants apply the caller's options,
 * and loadImageWithCallback also brackets the load with the callback's show and hide loading
 * calls.
 */
package ygg.supper.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ygg.supper.picture.engine.ImageEngine;
import ygg.supper.picture.listener.OnImageCompleteCallback;
import ygg.supper.picture.photoview.PhotoView;

/**
 * Loads the app's pictures (files or URLs) with Glide, for the picture selector and the
 * preview screens.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Builds the instance on the first call and hands the same one to every later caller; the
     * inner null check stops two racing callers from each creating one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads with the caller's options (placeholder, blur, cache key...).
     */
    public void loadImage(Context context, String url, RequestOptions options, PhotoView imageView) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Loads with the caller's options, telling the callback when loading starts and when it has
     * ended, loaded or failed.
     */
    public void loadImageWithCallback(Context context, String url, PhotoView imageView, RequestOptions options,
                           final OnImageCompleteCallback callback) {
        // onShowLoading runs before the request starts, so the matching hide must come from one of
        // the two listener methods below.
        if (callback != null) {
            callback.onShowLoading();
        }
        Glide.with(context).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Returning false leaves Glide to apply its own failure handling to the view, such
                // as an error drawable set in the options; the callback only learns that loading
                // has ended.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // False again, so Glide still puts the drawable into the view; returning true
                // would leave the view unset.
                return false;
            }
        }).into(imageView);
    }
}
