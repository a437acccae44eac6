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
import com.garleno.bean.AlbumPhotoListEntity;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.net.GlideEngine;
import ygg.supper.picture.photoview.OnViewTapListener;
import ygg.supper.picture.photoview.PhotoView;
import ygg.supper.picture.tools.JumpUtils;
import ygg.supper.picture.widget.PreviewViewPager;
import ygg.supper.utils.StaturBarColorUtil;

/**
 * Shows the photos of the signed-in user's own album, one page each. Extras: "images" (the album's
 * AlbumPhotoListEntity.list items) and "position" (the page to open at). A photo that has not passed
 * review shows the violation mark; a video opens the player when tapped, a picture closes the screen.
 * Nothing is changed here, so the callers' refresh result (200) is never set.
 */
public class AlbumPhotoPreviewActivity extends BaseTitleActivity {

    PreviewViewPager viewPager;
    TextView tv_number;
    TextView tv_self;

    private List<AlbumPhotoListEntity.list> images = new ArrayList<>();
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
    @SuppressWarnings("unchecked")
    protected void initViews(Bundle savedInstanceState) {
        StaturBarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_1e));
        viewPager = findViewById(R.id.preview_pager);
        tv_number = findViewById(R.id.tv_number);
        tv_self = findViewById(R.id.tv_self);

        List<AlbumPhotoListEntity.list> list = (List<AlbumPhotoListEntity.list>) getIntent().getSerializableExtra("images");
        if (list != null) {
            images = list;
        }
        mPosition = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), images.size() - 1));

        viewPager.setAdapter(new SimpleFragmentAdapter());
        viewPager.setCurrentItem(mPosition);
        showPosition();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                showPosition();
            }
        });
    }

    /**
     * The page number, and "仅自己可见" for a photo only its owner may see.
     */
    private void showPosition() {
        if (images.isEmpty()) {
            tv_number.setText("");
            tv_self.setVisibility(View.GONE);
            return;
        }
        tv_number.setText(getString(R.string.picture_preview_image_num, mPosition + 1, images.size()));
        tv_self.setVisibility("Y".equals(images.get(mPosition).getIsSelf()) ? View.VISIBLE : View.GONE);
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
            final AlbumPhotoListEntity.list item = images.get(position);
            final String url = item.getUrl();
            final boolean isVideo = url != null && url.endsWith("mp4");

            if ("PASS".equals(item.getVerifyStatus()) && url != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.shape_defult_bg)
                        .error(R.drawable.shape_defult_bg);
                GlideEngine.createGlideEngine().loadGridImage1(contentView.getContext(), url, options, imageView);
            } else {
                imageView.setImageResource(R.mipmap.ic_breach_02);
            }

            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (isVideo && "PASS".equals(item.getVerifyStatus())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("videoPath", url);
                        JumpUtils.startPictureVideoPlayActivity(AlbumPhotoPreviewActivity.this, bundle, 166);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_exit);
                    }
                }
            });
            container.addView(contentView, 0);
            return contentView;
        }
    }
}
