package com.garleno.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a row of pages in a ViewPager, the side pages peeking in at the edges and shrunk a
 * little (ScaleYTransformer), with a row of dots at the bottom that marks the page shown.
 * <p>
 * setPages(list, creator) builds one page per item through the holder the creator makes. start()
 * moves to the next page every DELAY_MILLIS, going round without end when there is more than one
 * page; a touch holds the turning until the finger is lifted, and pause() stops it.
 */
public class MZBannerView<T> extends RelativeLayout {

    /** Time a page stays before the banner turns to the next one. */
    private static final int DELAY_MILLIS = 3000;
    /** Pages offered on each side of the first, so the row can go round in both directions. */
    private static final int LOOP_COUNT = 500;

    private final CustomViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    private final List<View> mIndicators = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MZPagerAdapter<T> mAdapter;
    private final List<T> mDatas = new ArrayList<>();
    private boolean mIsAutoPlay = false;
    private boolean mIsCanLoop = true;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsAutoPlay || mAdapter == null || mDatas.size() <= 1) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getCount()) {
                mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
            } else {
                mViewPager.setCurrentItem(next, true);
            }
            mHandler.postDelayed(this, DELAY_MILLIS);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mViewPager = new CustomViewPager(context);
        int sidePadding = dp(30);
        mViewPager.setPadding(sidePadding, 0, sidePadding, 0);
        mViewPager.setPageMargin(dp(10));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(false, new ScaleYTransformer());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(mIndicatorContainer, indicatorParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(toRealPosition(position));
            }
        });
    }

    /**
     * Shows one page per item of datas, each made by a holder from creator.
     */
    public void setPages(List<T> datas, MZHolderCreator creator) {
        if (datas == null || creator == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(datas);
        mIsCanLoop = mDatas.size() > 1;
        mAdapter = new MZPagerAdapter<>(mDatas, creator, mIsCanLoop);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        buildIndicators();
    }

    /**
     * The adapter that feeds the pages; null before setPages.
     */
    public PagerAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Shows or hides the dots under the pages.
     */
    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Starts turning the pages by themselves (only when there is more than one page).
     */
    public void start() {
        if (mAdapter == null) {
            return;
        }
        mIsAutoPlay = mIsCanLoop;
        mHandler.removeCallbacks(mLoopRunnable);
        if (mIsAutoPlay) {
            mHandler.postDelayed(mLoopRunnable, DELAY_MILLIS);
        }
    }

    /**
     * Stops turning the pages.
     */
    public void pause() {
        mIsAutoPlay = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsAutoPlay) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeCallbacks(mLoopRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mLoopRunnable);
                    mHandler.postDelayed(mLoopRunnable, DELAY_MILLIS);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoPlay) {
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, DELAY_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps mIsAutoPlay, so the pages turn again once the banner is back on screen.
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private int toRealPosition(int position) {
        return mDatas.isEmpty() ? 0 : position % mDatas.size();
    }

    private void buildIndicators() {
        mIndicatorContainer.removeAllViews();
        mIndicators.clear();
        int size = dp(6);
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicatorContainer.addView(dot, params);
            mIndicators.add(dot);
        }
        updateIndicators(toRealPosition(mViewPager.getCurrentItem()));
    }

    private void updateIndicators(int selected) {
        for (int i = 0; i < mIndicators.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == selected ? Color.WHITE : Color.parseColor("#66FFFFFF"));
            drawable.setStroke(1, Color.parseColor("#33000000"));
            mIndicators.get(i).setBackground(drawable);
            mIndicators.get(i).setSelected(i == selected);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Gives the ViewPager its pages. With more than one item it offers the items over and over
     * (LOOP_COUNT rounds each way), so the banner can always turn further.
     */
    private static class MZPagerAdapter<T> extends PagerAdapter {
        private final List<T> mDatas;
        private final MZHolderCreator mCreator;
        private final boolean mCanLoop;

        MZPagerAdapter(List<T> datas, MZHolderCreator creator, boolean canLoop) {
            mDatas = datas;
            mCreator = creator;
            mCanLoop = canLoop;
        }

        int getStartPosition() {
            return mCanLoop ? mDatas.size() * LOOP_COUNT : 0;
        }

        @Override
        public int getCount() {
            if (mDatas.isEmpty()) {
                return 0;
            }
            return mCanLoop ? mDatas.size() * LOOP_COUNT * 2 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int realPosition = position % mDatas.size();
            MZViewHolder<T> holder = (MZViewHolder<T>) mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Rebuilds every page when the data changes, not only added or removed ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
