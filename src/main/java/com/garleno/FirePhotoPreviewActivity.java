/*
 * Previews one burn-after-reading image passed as the "image" extra, inside a single-page pager.
 * The image first loads blurred; a long press starts a countdown set to 2000 ms on the circular
 * progress bar, and every tick reloads the image through GlideEngine.loadImage without the blur
 * and updates a seconds label. At zero the blurred image is loaded again, result code 200 is set
 * and the screen finishes. Leaving by the back key or title arrow while the countdown runs stops
 * it and also returns 200; a tap on the image closes with no result.
 */
package com.garleno;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.garleno.wight.CircleProgressbar;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ygg.supper.net.GlideEngine;
import ygg.supper.picture.listener.OnImageCompleteCallback;
import ygg.supper.picture.photoview.PhotoView;
import ygg.supper.picture.widget.PreviewViewPager;
import ygg.supper.picture.widget.longimage.SubsamplingScaleImageView;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.UiUtils;

//阅后即焚图片预览
public class FirePhotoPreviewActivity extends BaseTitleActivity {

    /**
     * Image source handed to Glide; null when the extra is absent, which leaves the pager with no
     * pages.
     */
    String image;



    @BindView(R.id.ly_setting)
    LinearLayout ly_setting;
    @BindView(R.id.tv_red_skip)
    CircleProgressbar tv_red_skip;
    @BindView(R.id.ly_progress)
    LinearLayout ly_progress;

    private SimpleFragmentAdapter adapter;
    /**
     * Last selected pager page; with at most one page it stays 0.
     */
    private int position = 0;
    /**
     * True while the countdown is ticking: set on every tick and reset at zero; it gates the long
     * press and decides whether leaving returns 200.
     */
    private boolean isFire = false;
    @BindView(R.id.preview_pager)
    PreviewViewPager viewPager;

    @Override
    protected void setTitleLayout() {
        title_name.setText("阅后即焚图片");


    }

    @Override
    protected void initViews(Bundle savedInstanceState) {


        ly_setting.setVisibility(View.GONE);
        ly_progress.setVisibility(View.VISIBLE);
        // Countdown length for the long-press reveal; the bar is only started later by reStart in
        // the long-click handler.
        tv_red_skip.setTimeMillis(0 + 2000);
        StaturBarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_1e));

        if (getIntent() != null) {
            image = getIntent().getStringExtra("image");
        }
        initViewPageAdapterData();


    }

    private void initViewPageAdapterData() {

        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further tick runs against a destroyed screen.
        if (tv_red_skip!=null){
            tv_red_skip.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Result 200 is set only once the countdown has ticked; otherwise the caller gets the
        // default result.
        if (isFire){
            tv_red_skip.stop();
            Intent intent = new Intent();
            setResult(200, intent);
        }
        super.onBackPressed();
        // finish and the exit animation follow super.onBackPressed so the custom fade replaces the
        // default transition.
        finish();
        exitAnimation();
    }

    @Override
    protected void setResult() {
        if (isFire){
            tv_red_skip.stop();
            Intent intent = new Intent();
            setResult(200, intent);
        }
        finish();
        exitAnimation();
    }

    private void exitAnimation() {
        overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_photo_previe;
    }

    public class SimpleFragmentAdapter extends PagerAdapter {
        /**
         * Once more views than this are cached, destroyItem starts evicting entries.
         */
        private static final int MAX_CACHE_SIZE = 20;
        /**
         * Inflated page views keyed by pager position, reused by instantiateItem.
         */
        private SparseArray<View> mCacheView;

        public SimpleFragmentAdapter() {
            mCacheView = new SparseArray<>();
        }

        private void clear() {
            if (mCacheView != null) {
                mCacheView.clear();
                mCacheView = null;
            }
        }

        public void removeCacheView(int position) {
            if (mCacheView != null && position < mCacheView.size()) {
                mCacheView.removeAt(position);
            }
        }

        @Override
        public int getCount() {
            // Exactly one page when an image was passed, none otherwise.
            return image != null ? 1 : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

            // The destroyed view stays cached unless more than 20 are held; only then is the entry
            // for that position removed.
            if (mCacheView.size() > MAX_CACHE_SIZE) {
                mCacheView.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached view for this position, inflating and caching one only on first
            // use.
            View contentView = mCacheView.get(position);
            if (contentView == null) {
                contentView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.picture_image_preview, container, false);
                mCacheView.put(position, contentView);
            }

            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            SubsamplingScaleImageView longImg = contentView.findViewById(R.id.longImg);

            final String path = image;
            if (path != null) {
                imageView.setVisibility(View.VISIBLE);
                longImg.setVisibility(View.GONE);


                    // The initial load is blurred at radius 90, with the cache signature taken
                    // from isFire, so false and true map to different cached results.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.shape_defult_bg)
                            .error(R.drawable.shape_defult_bg)
                            .dontAnimate();
                    options.transform(new BlurTransformation(90));
                    options.signature(new ObjectKey(isFire));
                    GlideEngine.createGlideEngine().loadImageWithCallback(contentView.getContext(), path, imageView, options, new OnImageCompleteCallback() {
                        @Override
                        public void onShowLoading() {

                        }

                        @Override
                        public void onHideLoading() {

                        }
                    });


                // Effectively final copy needed because the listener below captures it.
                View finalContentView = contentView;
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Ignored while a countdown is already running, so repeated presses do not
                        // restart it.
                        if (!isFire){
                            tv_red_skip.reStart();
                            tv_red_skip.setCountdownProgressListener(0, new CircleProgressbar.OnCountdownProgressListener() {
                                @Override
                                public void onProgress(int what, int progress) {
                                    // Any tick marks the image as revealed, so back or the arrow
                                    // will return 200 from here on.
                                    isFire = true;
                                   // Progress 0 ends the reveal: the image is reloaded blurred
                                   // under a separate signature so the sharp copy is not served
                                   // from cache, then 200 is returned and the screen finishes.
                                   if (progress ==0){
                                       isFire = false;
                                       tv_red_skip.stop();
                                       RequestOptions options = new RequestOptions()
                                               .centerCrop()
                                               .placeholder(R.drawable.shape_defult_bg)
                                               .error(R.drawable.shape_defult_bg)
                                               .dontAnimate();
                                       options.transform(new BlurTransformation(90));
                                       options.signature(new ObjectKey("不显示"));
                                       Glide.with(finalContentView.getContext()).load(path).apply(options).into(imageView);

                                       Intent intent = new Intent();
                                       setResult(200, intent);
                                       finish();
                                       return;
                                   }else {
                                       // Passes progress times 10 and 1000.0 with one decimal to
                                       // UiUtils.div, so progress 150 passes 1500 and reads as
                                       // 1.5s.
                                       tv_red_skip.setText(UiUtils.div(progress * 10, 1000.0, 1)+"s");
                                   }

                                    RequestOptions options = new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.drawable.shape_defult_bg)
                                            .error(R.drawable.shape_defult_bg)
                                            .dontAnimate();
                                    options.signature(new ObjectKey("显示"));
                                    // Each tick loads the path again through
                                    // GlideEngine.loadImage, which is given no blur transform.
                                    GlideEngine.createGlideEngine().loadImage(finalContentView.getContext(), path, imageView);
                                }
                            });
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                // A tap closes without setting a result, even in the middle of a countdown.
                imageView.setOnViewTapListener((view, x, y) -> {

                    finish();
                    exitAnimation();
                });

            }

            container.addView(contentView, 0);
            return contentView;
        }


        @Override
        public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild its pages on every data change instead of
                // keeping them.
                return POSITION_NONE;
        }


    }

}
