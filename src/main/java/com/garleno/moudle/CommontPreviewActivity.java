package com.garleno.moudle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.garleno.BaseTitleActivity;
import com.garleno.R;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.net.GlideEngine;
import ygg.supper.picture.photoview.OnViewTapListener;
import ygg.supper.picture.photoview.PhotoView;
import ygg.supper.picture.widget.PreviewViewPager;
import ygg.supper.utils.StaturBarColorUtil;

/**
 * Shows the pictures of a post or a sign-up, one page each. Extras: "images" (the picture urls) and
 * "position" (the page to open at). A tap on a picture closes the screen.
 */
public class CommontPreviewActivity extends BaseTitleActivity {

    PreviewViewPager viewPager;
    TextView tv_number;

    private List<String> images = new ArrayList<>();
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ther_photo_preview;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("查看图片");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StaturBarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_1e));
        viewPager = findViewById(R.id.preview_pager);
        tv_number = findViewById(R.id.tv_number);

        ArrayList<String> list = getIntent().getStringArrayListExtra("images");
        if (list != null) {
            images = list;
        }
        mPosition = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), images.size() - 1));

        viewPager.setAdapter(new SimpleFragmentAdapter());
        viewPager.setCurrentItem(mPosition);
        setNumber();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setNumber();
            }
        });
    }

    private void setNumber() {
        if (images.isEmpty()) {
            tv_number.setText("");
        } else {
            tv_number.setText(getString(R.string.picture_preview_image_num, mPosition + 1, images.size()));
        }
    }

    public class SimpleFragmentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.picture_image_preview, container, false);
            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_defult_bg)
                    .error(R.drawable.shape_defult_bg);
            GlideEngine.createGlideEngine().loadImage(contentView.getContext(), images.get(position), options, imageView);
            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                    overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_exit);
                }
            });
            container.addView(contentView, 0);
            return contentView;
        }
    }
}
