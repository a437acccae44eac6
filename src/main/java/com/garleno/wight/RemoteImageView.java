/*
 * An ImageView that loads every image, whether a URI string or a resource id, through Glide with a
 * placeholder, an error image, optional crop-circle, blur and rounded-corner transformations and a
 * 300 ms cross-fade. The public setters only record state in fields, and the load methods read
 * those fields when a load starts. Transformations and default or error resources must therefore
 * be set before calling setImageUri, setImageResource or setUpdateImageUri. setUpdateImageUri
 * differs from the others only by adding a cache signature built from a caller-supplied string.
 */
package com.garleno.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.garleno.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RemoteImageView extends ImageView {
    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The resources shown while loading and on failure both start as the same avatar. They are
     * read at each load, so changing them affects only later loads.
     */
    protected int mDefaultImageRes = R.mipmap.ic_avatar01;
    protected int mErrorImageRes = R.mipmap.ic_avatar01;

    //加载网络图片
    public void setImageUri(String uri) {
        // Each call starts a fresh Glide request bound to this view's context, and Glide's
        // into(this) replaces any request still running for this view.
        loadWithConfig(Glide.with(getContext()).load(uri));
    }

    public void setUpdateImageUri(String uri, String time) {
        // The time string becomes part of the cache key, so the same URI loaded with time "1" and
        // then "2" misses the cache and fetches again, while repeating "1" can reuse the cached
        // result.
        loadWithConfig1(Glide.with(getContext()).load(uri), time);
    }

    /**
     * These are package-private so that subclasses in this package, such as the rounded-corner
     * view, can preset them; null means that transformation is not used.
     */
    CropCircleTransformation transformation;
    BlurTransformation blurTransformation;
    RoundedCornersTransformation roundedCornersTransformation;

    public void setTransformation(CropCircleTransformation transformation) {
        this.transformation = transformation;
    }

    public void setTransformation(BlurTransformation blurTransformation) {
        this.blurTransformation = blurTransformation;
    }

    public void setTransformation(RoundedCornersTransformation roundedCornersTransformation) {
        this.roundedCornersTransformation = roundedCornersTransformation;
    }


    public void setDefaultImageResource(Integer res) {
        this.mDefaultImageRes = res;
    }

    public void setErrorImageResource(Integer res) {
        this.mErrorImageRes = res;
    }

    @Override
    public void setImageResource(int resId) {
        // Overridden so plain resource ids also go through Glide and pick up the placeholder,
        // transformations and fade, instead of being set directly on the view.
        loadWithConfig(Glide.with(getContext()).load(resId));
    }

    public void setImageResource(String uri) {
        loadWithConfig(Glide.with(getContext()).load(uri));
    }

    private void loadWithConfig(RequestBuilder requestCreator) {

        // The options are rebuilt on every load from the current field values, so nothing carries
        // over between loads except the fields themselves.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(mDefaultImageRes)
                .error(mErrorImageRes);

        if (transformation != null) {
            requestOptions.centerCrop();
            requestOptions.transform(transformation);
        }

        // With both blur and rounded corners set, this block and the next both build the list
        // CenterCrop, rounded corners, blur, so the resulting combined transformation is the same
        // either way.
        if (blurTransformation != null) {
            // When rounded corners are set, the set blur and rounded instances are combined here.
            if (roundedCornersTransformation != null) {
                List transformations = new ArrayList<>();
                transformations.add(new CenterCrop());
                transformations.add(roundedCornersTransformation);
                transformations.add(blurTransformation);
                requestOptions.transform(new MultiTransformation(transformations));
            } else {
                requestOptions.centerCrop();
                requestOptions.transform(blurTransformation);
            }
        }

        // Rounded corners alone give the two-step list CenterCrop then rounded corners; blur is
        // appended only when it is set.
        if (roundedCornersTransformation != null) {
            List transformations = new ArrayList<>();
            transformations.add(new CenterCrop());
            transformations.add(roundedCornersTransformation);
            if (blurTransformation != null) {
                transformations.add(blurTransformation);
            }
            requestOptions.transform(new MultiTransformation(transformations));
        }

        // A 300 ms fade with cross-fade enabled, so the placeholder fades out while the loaded
        // image fades in.
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        requestCreator.apply(requestOptions)
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory));
        requestCreator.into(this);
    }

    /**
     * Same as loadWithConfig, plus the time signature. In the combined lists CenterCrop comes
     * first, so the rounded corners it would cut are drawn after it.
     */
    private void loadWithConfig1(RequestBuilder requestCreator, String time) {

        // Unlike loadWithConfig, centerCrop is set up front here, so the crop-circle branch below
        // does not set it again.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(mDefaultImageRes)
                .error(mErrorImageRes)
                .signature(new ObjectKey(time));

        if (transformation != null) {
            requestOptions.transform(transformation);
        }

        if (blurTransformation != null) {
            if (roundedCornersTransformation != null) {
                List transformations = new ArrayList<>();
                transformations.add(new CenterCrop());
                transformations.add(roundedCornersTransformation);
                transformations.add(blurTransformation);
                requestOptions.transform(new MultiTransformation(transformations));
            } else {
                requestOptions.centerCrop();
                requestOptions.transform(blurTransformation);
            }
        }

        if (roundedCornersTransformation != null) {
            List transformations = new ArrayList<>();
            transformations.add(new CenterCrop());
            transformations.add(roundedCornersTransformation);
            if (blurTransformation != null) {
                transformations.add(blurTransformation);
            }
            requestOptions.transform(new MultiTransformation(transformations));
        }

        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        requestCreator.apply(requestOptions)
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory));
        requestCreator.into(this);
    }


}
