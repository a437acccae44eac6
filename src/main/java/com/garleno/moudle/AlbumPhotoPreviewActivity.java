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
import com.garleno.bean.BaseEntity;
import com.garleno.moudle.general.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picture.photoview.OnViewTapListener;
import ygg.supper.picture.photoview.PhotoView;
import ygg.supper.picture.tools.JumpUtils;
import ygg.supper.picture.widget.PreviewViewPager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Shows the photos of the signed-in user's own album, one page each. Extras: "images" (the album's
 * AlbumPhotoListEntity.list items), "position" (the page to open at) and "isSelector" (opened while
 * choosing a red-envelope photo: view only). A photo that has not passed review shows the violation
 * mark; a video opens the player when tapped, a picture closes the screen. Otherwise the owner can
 * turn burn-after-view on or off (pic/photo/type) and delete the photo (pic/delete); after a change
 * the callers' refresh result (200) is set.
 */
public class AlbumPhotoPreviewActivity extends BaseTitleActivity {

    PreviewViewPager viewPager;
    TextView tv_number;
    TextView tv_self;
    TextView tv_burn;
    private boolean manage;

    private List<AlbumPhotoListEntity.list> images = new ArrayList<>();
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_photo_preview;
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
        tv_burn = findViewById(R.id.tv_burn);
        manage = !getIntent().getBooleanExtra("isSelector", false);
        if (manage) {
            title_right_layout.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText("删除");
            title_right_layout.setOnClickListener(v -> DialogFactory.showAlertDialog(this, null, "确定删除这张照片吗？", "删除",
                    (dialog, which) -> delete(), (dialog, which) -> dialog.dismiss()));
            tv_burn.setOnClickListener(v -> burn());
        }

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
            tv_burn.setVisibility(View.GONE);
            return;
        }
        AlbumPhotoListEntity.list item = images.get(mPosition);
        tv_number.setText(getString(R.string.picture_preview_image_num, mPosition + 1, images.size()));
        tv_self.setVisibility("Y".equals(item.getIsSelf()) ? View.VISIBLE : View.GONE);
        boolean burnShown = manage && "PASS".equals(item.getVerifyStatus())
                && !SPUtils.getInstance("com.torleria.lantern").getString("isShow", "show").equals("hide");
        tv_burn.setVisibility(burnShown ? View.VISIBLE : View.GONE);
        tv_burn.setText(String.valueOf(item.getViewType()).endsWith("burn") ? "取消阅后即焚" : "设为阅后即焚");
    }

    /** normal <-> burn and PAY <-> PAY_burn: burn-after-view on or off, a red-envelope price kept. */
    private void burn() {
        final AlbumPhotoListEntity.list item = images.get(mPosition);
        String viewType = String.valueOf(item.getViewType());
        final String type = viewType.endsWith("burn") ? (viewType.startsWith("PAY") ? "PAY" : "normal")
                : (viewType.startsWith("PAY") ? "PAY_burn" : "burn");
        change(RetrofitManager.getInstance().Apiservice().photoType(item.getId(), type), () -> {
            item.setViewType(type);
            UiUtils.showToast(this, "设置成功");
        });
    }

    private void delete() {
        change(RetrofitManager.getInstance().Apiservice().deletePic(images.get(mPosition).getId()), () -> {
            images.remove(mPosition);
            if (images.isEmpty()) {
                finish();
                return;
            }
            mPosition = Math.min(mPosition, images.size() - 1);
            viewPager.setAdapter(new SimpleFragmentAdapter());
            viewPager.setCurrentItem(mPosition);
        });
    }

    /** Sends a change of the shown photo; on success applies it and sets the refresh result. */
    private void change(Observable<BaseEntity<String>> request, final Runnable applied) {
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> entity) {
                        if (entity.getCode() == 200) {
                            setResult(200);
                            applied.run();
                            showPosition();
                        } else {
                            UiUtils.showToast(AlbumPhotoPreviewActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        dismissProgressDialog();
                        UiUtils.showToast(AlbumPhotoPreviewActivity.this, throwable.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }
                });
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
                GlideEngine.createGlideEngine().loadImage(contentView.getContext(), url, options, imageView);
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
