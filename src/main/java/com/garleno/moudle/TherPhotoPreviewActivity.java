/*
 * Shows another user's album as a swipeable full-screen pager of images and mp4 videos, and gates
 * each item by its view type. Unpaid pay items show blurred behind a pay layer. Burn items show
 * blurred and are revealed only while the user presses, under a countdown, after which they are
 * marked viewed and reported to the server. initViews reads the list and start index from the
 * Intent, fetches the balance and config values in the background, and builds the adapter. Paying
 * goes through insertLookhis; on error code -1 it opens the recharge and pay dialogs, which run
 * the Alipay, WeChat or internal-balance flow. Any successful server update sets isEvent, so
 * closing the screen returns result 200.
 */
package com.garleno.moudle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.AlbumPhotoListEntity;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.ArgEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.PayResult;
import com.garleno.bean.RechargeProceListEntity;
import com.garleno.bean.WeixinPayEntity;
import com.garleno.moudle.general.PayDialog;
import com.garleno.moudle.general.RechargeDialog;
import com.garleno.wight.CircleProgressbar;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ygg.supper.YggApplication;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picture.PictureVideoPlayActivity;
import ygg.supper.picture.config.PictureSelectionConfig;
import ygg.supper.picture.photoview.OnUpClickListener;
import ygg.supper.picture.photoview.PhotoView;
import ygg.supper.picture.tools.JumpUtils;
import ygg.supper.picture.widget.PreviewViewPager;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Screen-level state here is shared between the pager adapter's touch listeners and the network
 * callbacks, which all run on the main thread.
 */
public class TherPhotoPreviewActivity extends BaseTitleActivity {

    /**
     * Custom ViewPager subclass bound by ButterKnife; the base activity is expected to have bound
     * views before initViews runs.
     */
    @BindView(R.id.preview_pager)
    PreviewViewPager viewPager;
    /**
     * Page counter text, rewritten on start and on every page change.
     */
    @BindView(R.id.tv_number)
    TextView tv_number;
    /**
     * Tag shown only when the current item's isSelf flag is "Y".
     */
    @BindView(R.id.tv_self)
    TextView tv_self;

    /**
     * Item list from the Intent; network callbacks set isView and isPay on its entries in place,
     * and the adapter reads those flags whenever it rebuilds a page.
     */
    List<AlbumPhotoListEntity.list> images;
    /**
     * Index of the page currently shown; the touch listeners, insertLookhis and the video launch
     * read this field, not the adapter position, so they act on whichever page is visible.
     */
    private int mPosition = 0;

    private SimpleFragmentAdapter adapter;

    /**
     * Red-packet amount shown on each page; it keeps "120" until sysMsg replaces it, and a page
     * only picks up the new value when it is instantiated again.
     */
    private String redPacketMoney="120";
    /**
     * Glide signature key shared by all pages; incrementing it gives later loads a new cache
     * identity, so Glide does not reuse an earlier blurred result.
     */
    private int mCachekey=0;

    /**
     * Virtual-coin balance as returned by getBalance, handed to the recharge dialog.
     */
    private String virtual = "0.0";
    /**
     * Withdrawable cash balance from getBalance, handed to the pay dialog.
     */
    private String cash = "0.0";
    /**
     * Set once a view or pay report succeeds, so setResult and onBackPressed send 200 back to the
     * caller.
     */
    private boolean isEvent=false;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both requests run before the Intent is read; their callbacks only write fields on the
        // main thread, so the order does not matter for the setup below.
        getBalance();
        sysMsg();

        StaturBarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_1e));
        if (getIntent() != null) {
            // Callers must pass a non-null "images" list, because the size call below dereferences
            // it; a missing "position" extra falls back to the first item.
            images = (List<AlbumPhotoListEntity.list>)getIntent().getSerializableExtra("images");
            mPosition = getIntent().getIntExtra("position", 0);
        }
        // The counter is one-based: for index 2 in a list of 5, the format receives 3 and 5.
        tv_number.setText(getString(R.string.picture_preview_image_num, mPosition + 1, images.size()));
        initViewPageAdapterData();

        // getIsSelf must be non-null for every item, because equals is called on it directly.
        if (images.get(mPosition).getIsSelf().equals("Y")) {
            tv_self.setVisibility(View.VISIBLE);
        } else {
            tv_self.setVisibility(View.GONE);
        }
    }

    private void initViewPageAdapterData() {

        // A single adapter instance is kept so the network callbacks can call notifyDataSetChanged
        // on it.
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        // The start page is set after the adapter is attached; before that the pager has no items
        // to select.
        viewPager.setCurrentItem(mPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Repeats the counter and self-tag logic from initViews for the newly selected
                // page.
                tv_number.setText(getString(R.string.picture_preview_image_num, position + 1, images.size()));
                // Later long-press, release, video-tap and pay actions depend on this field
                // tracking the visible page.
                mPosition = position;
                if (images.get(mPosition).getIsSelf().equals("Y")) {
                    tv_self.setVisibility(View.VISIBLE);
                } else {
                    tv_self.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });

    }

    /**
     * Inflates one page view per position and caches it in a SparseArray keyed by position. Every
     * instantiateItem call re-binds the view from the current item's flags. Because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager destroy and
     * re-create all live pages, which re-runs that binding with updated isView or isPay values.
     */
    public class SimpleFragmentAdapter extends PagerAdapter {
        /**
         * Entries are evicted only after the cache holds more than this many positions.
         */
        private static final int MAX_CACHE_SIZE = 20;
        private SparseArray<View> mCacheView = new SparseArray<>();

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
        public int getItemPosition(Object object) {
            // Reporting every page as changed forces a full re-instantiation on
            // notifyDataSetChanged; without it, paid or burned pages would keep their stale
            // overlays.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of a crash.
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container, but its cache entry survives so scrolling back reuses
            // it.
            container.removeView((View) object);

            // remove the cache
            if (mCacheView.size() > MAX_CACHE_SIZE) {
                mCacheView.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view keeps whatever visibility and text earlier bindings gave it; the
            // branches below reset those that matter for its current type.
            View contentView = mCacheView.get(position);

            if (contentView == null) {
                contentView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.picture_image_personal_home_page, container, false);
                // Cached under the adapter position so later visits to the same page reuse this
                // view.
                mCacheView.put(position, contentView);
            }

            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            ImageView iv_play = contentView.findViewById(R.id.iv_play);
            LinearLayout ly_fire=contentView.findViewById(R.id.ly_fire);
            TextView tv_fire_tip=contentView.findViewById(R.id.tv_fire_tip);
            TextView tv_open_one=contentView.findViewById(R.id.tv_open_one);
            LinearLayout ly_red_skip=contentView.findViewById(R.id.ly_red_skip);
            CircleProgressbar tv_red_skip=contentView.findViewById(R.id.tv_red_skip);
            ImageView title_center=contentView.findViewById(R.id.title_center);
            FrameLayout fy_pay=contentView.findViewById(R.id.fy_pay);
            TextView tv_pay_one=contentView.findViewById(R.id.tv_pay_one);
            TextView tv_hb_tip=contentView.findViewById(R.id.tv_hb_tip);
            // The coin-suffixed amount reflects redPacketMoney at the moment this page is bound.
            tv_hb_tip.setText(redPacketMoney+"币");

            if (images != null && images.size() > 0) {
                final String url = images
                        .get(position).getUrl();
                // A null URL skips all binding and listeners; the bare inflated layout is still
                // added to the pager.
                if (url != null) {
                    images.get(mPosition).getUrl().endsWith("mp4");
                    // The play icon appears only for URLs ending in "mp4".
                    iv_play.setVisibility(url.endsWith("mp4") ? View.VISIBLE
                            : View.GONE);

                    RequestOptions options;

                    // unpaid or burn-after-reading media is shown blurred
                    if ((images.get(position).getViewType().equals("PAY") && images.get(position).getIsPay().equals("N"))
                            || images.get(position).getViewType().equals("burn")
                            || images.get(position).getViewType().equals("PAY_burn")) {
                        // Blurred options with radius 70 apply to unpaid pay items and to every
                        // burn or pay-burn item, viewed or not; a burn image is shown clear only
                        // by the long-press reload below.
                        options = new RequestOptions()
                                .placeholder(R.drawable.shape_defult_bg)
                                .error(R.drawable.shape_defult_bg)
                                .signature(new ObjectKey(mCachekey));
                       options.transform(new BlurTransformation(70));
                    } else {
                        // The same placeholder and signature without blur, so paid, normal and
                        // other items load clear.
                        options = new RequestOptions()
                                .placeholder(R.drawable.shape_defult_bg)
                                .error(R.drawable.shape_defult_bg)
                                .signature(new ObjectKey(mCachekey));

                    }


                    // Only items whose verify status is "PASS" load from the network; any other
                    // status shows the ic_breach_02 image and registers no Glide request.
                    if (images.get(position).getVerifyStatus().equals("PASS")){
                        GlideEngine.createGlideEngine()
                                .loadImage(contentView.getContext(), url,
                                        options, imageView);
                    }else{
                        imageView.setImageResource(R.mipmap.ic_breach_02);
                    }

                    // Opens the member-center route; this button is made visible only when a burn
                    // item has been burned for a user who gets the two-second limit.
                    tv_open_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance()
                                    .build("/app/module/user/memberCenterActivity")
                                    .navigation(TherPhotoPreviewActivity.this);

                        }
                    });

                    // Pays for the item at mPosition, which is the visible page, not necessarily
                    // the page this button belongs to.
                    tv_pay_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            insertLookhis();
                        }
                    });

                    // Four branches by view type: "PAY" shows the pay layer until paid, "burn"
                    // shows the burn overlay, "PAY_burn" needs payment before the burn overlay,
                    // and any other type hides all overlays.
                    if (images.get(position).getViewType().equals("PAY")){
                        title_center.setVisibility(View.GONE);
                        ly_fire.setVisibility(View.GONE);
                        ly_red_skip.setVisibility(View.GONE);
                        // Only "N" counts as unpaid; any other isPay value hides the pay layer.
                        if (images.get(position).getIsPay().equals("N")){
                            fy_pay.setVisibility(View.VISIBLE);
                        }else{
                            fy_pay.setVisibility(View.GONE);
                        }
                    }else  if (images.get(position).getViewType().equals("burn")){

                        // When the stored isShow flag is "hide", the burn overlay is skipped
                        // entirely and the views keep their inflated state or whatever an earlier
                        // binding of a cached view left.
                        if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")){

                            // A user whose stored sex is 男 and whose isVip is not 1 gets a
                            // two-second reveal; everyone else gets six seconds.
                            if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip")!=1){
                                tv_fire_tip.setText("按住屏幕查看(2s)");
                                tv_red_skip.setText("2s");
                                tv_red_skip.setTimeMillis(2000);
                                // Progress counts tens of milliseconds: 200 matches the 2000 ms
                                // countdown, as 600 below matches 6000 ms.
                                tv_red_skip.setProgress(200);
                            }else{
                                tv_fire_tip.setText("按住屏幕查看(6s)");
                                tv_red_skip.setText("6s");
                                tv_red_skip.setProgress(600);
                                tv_red_skip.setTimeMillis(6000);
                            }
                            // The countdown ring stays hidden until a long press starts it.
                            ly_red_skip.setVisibility(View.GONE);
                            title_center.setVisibility(View.VISIBLE);
                            ly_fire.setVisibility(View.VISIBLE);
                            fy_pay.setVisibility(View.GONE);
                            // An already viewed item shows the gray icon and burned text; an
                            // unviewed one shows the active icon and the hold-to-view hint.
                            if (images.get(position).getIsView().equals("Y")){
                                title_center.setImageResource(R.mipmap.ic_fire_gray);
                                if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip")!=1){
                                    tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                    tv_open_one.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fire_tip.setText("照片已焚毁");
                                }
                            }else{
                                if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip")!=1){
                                    tv_fire_tip.setText("按住屏幕查看(2s)");
                                }else{
                                    tv_fire_tip.setText("按住屏幕查看(6s)");
                                }
                                title_center.setImageResource(R.mipmap.ic_fire);
                            }
                        }
                    }else if (images.get(position).getViewType().equals("PAY_burn")){
                        // For pay-burn items, payment comes first: an unpaid item shows only the
                        // pay layer, and the burn overlay below is built only after isPay is no
                        // longer "N".
                        title_center.setVisibility(View.GONE);
                        ly_red_skip.setVisibility(View.GONE);
                        ly_fire.setVisibility(View.GONE);
                        if (images.get(position).getIsPay().equals("N")){
                            fy_pay.setVisibility(View.VISIBLE);
                            ly_fire.setVisibility(View.GONE);
                        }else{
                            // The burn overlay follows the same isShow, viewed and
                            // two-versus-six-second rules as the plain burn branch.
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")) {
                                title_center.setVisibility(View.VISIBLE);
                                ly_fire.setVisibility(View.VISIBLE);
                                fy_pay.setVisibility(View.GONE);

                                if (images.get(position).getIsView().equals("Y")) {
                                    title_center.setImageResource(R.mipmap.ic_fire_gray);
                                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip")!=1) {
                                        tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                        tv_open_one.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_fire_tip.setText("照片已焚毁");
                                    }

                                } else {
                                    if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip")!=1) {
                                        tv_fire_tip.setText("按住屏幕查看(2s)");
                                    } else {
                                        tv_fire_tip.setText("按住屏幕查看(6s)");
                                    }
                                    title_center.setImageResource(R.mipmap.ic_fire);
                                }
                            }
                        }
                    }else {
                        // Normal and any unrecognised types show no overlay at all.
                        title_center.setVisibility(View.GONE);
                        ly_fire.setVisibility(View.GONE);
                        fy_pay.setVisibility(View.GONE);
                        ly_red_skip.setVisibility(View.GONE);
                    }

                    // The anonymous listeners below need an effectively final reference to this
                    // page's view to get a Context for the reload.
                    final View finalContentView = contentView;
                    // holding an unviewed burn-after-reading photo reveals it until the countdown ends
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A reveal starts only when isShow is not "hide", the visible item is
                            // an unviewed burn or pay-burn, its status is "PASS", and its URL is
                            // not a video.
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")){

                                if ((images.get(mPosition).getViewType().equals("burn") && images.get(mPosition).getIsView()
                                        .equals("N"))
                                        || (images.get(mPosition).getViewType().equals("PAY_burn") && images.get(mPosition).getIsView()
                                        .equals("N"))
                                ){
                                    if (images.get(mPosition).getVerifyStatus().equals("PASS")) {
                                        if (!url.endsWith("mp4")) {
                                            ly_red_skip.setVisibility(View.VISIBLE);
                                            title_center.setVisibility(View.GONE);
                                            ly_fire.setVisibility(View.GONE);
                                            // The countdown restarts from the duration set when
                                            // the page was bound.
                                            tv_red_skip.reStart();
                                            // a new cache key forces Glide to reload the image without blur
                                            mCachekey = mCachekey + 1;
                                            // Without the blur transform and with the newly
                                            // incremented key, this load brings up the clear image
                                            // in place of the blurred one.
                                            RequestOptions options1 = new RequestOptions()
                                                    .placeholder(R.drawable.shape_defult_bg)
                                                    .error(R.drawable.shape_defult_bg)
                                                    .signature(new ObjectKey(mCachekey));
                                            GlideEngine.createGlideEngine()
                                                    .loadImage(finalContentView.getContext(), url,
                                                            options1, imageView);
                                            // Each long press registers a fresh listener; every
                                            // tick sets isFire, so a release that comes after the
                                            // first tick burns the item early.
                                            tv_red_skip.setCountdownProgressListener(0,
                                                    new CircleProgressbar.OnCountdownProgressListener() {
                                                        @Override
                                                        public void onProgress(int what, int progress) {
                                                            isFire=true;
                                                            // Reaching zero burns the item: the ring hides, the
                                                            // burned overlay returns, the item is marked viewed
                                                            // locally and the view is reported to the server.
                                                            if (progress == 0) {
                                                                isFire=false;
                                                                ly_red_skip.setVisibility(View.GONE);
                                                                tv_red_skip.stop();
                                                                ly_fire.setVisibility(View.VISIBLE);
                                                                title_center.setVisibility(View.VISIBLE);
                                                                if (SPUtils.getInstance("com.torleria.lantern").getString("sex")
                                                                        .equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                                                    tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                                                    tv_open_one.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    tv_fire_tip.setText("照片已焚毁");
                                                                }
                                                                images.get(mPosition).setIsView("Y");
                                                                if (images.get(mPosition).getIsView().equals("Y")){
                                                                    title_center.setImageResource(R.mipmap.ic_fire_gray);
                                                                }else{
                                                                    title_center.setImageResource(R.mipmap.ic_fire);
                                                                }
                                                                // On success updateLookhis refreshes the adapter,
                                                                // which re-binds this page with the blurred options
                                                                // and the viewed overlay.
                                                                updateLookhis(images.get(mPosition).getId(), mPosition);

                                                            } else {
                                                                try {
                                                                    // Converts ticks to seconds for the ring label,
                                                                    // since progress times 10 gives milliseconds: 150
                                                                    // ticks give 1500 ms, shown as 1.5s. A formatting
                                                                    // failure keeps the previous label.
                                                                    tv_red_skip.setText(UiUtils.div(progress * 10, 1000.0, 1) + "s");
                                                                }catch (Exception e){

                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                }

                            }

                            // Returning false leaves the long press unconsumed, so other touch
                            // handling on the photo view still runs.
                            return false;
                        }
                    });

                    // Releasing the finger during an active countdown burns the item at once, just
                    // as if the countdown had reached zero.
                    imageView.setOnUpClickListener(new OnUpClickListener() {
                        @Override
                        public void onUp(boolean isUp) {
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")) {

                                if ((images.get(mPosition).getViewType().equals("burn") && images.get(mPosition).getIsView()
                                        .equals("N"))
                                        || (images.get(mPosition).getViewType().equals("PAY_burn") && images.get(mPosition).getIsView()
                                        .equals("N"))
                                ) {
                                    if (images.get(mPosition).getVerifyStatus().equals("PASS")) {
                                        if (!url.endsWith("mp4")) {
                                            // isFire is set only by countdown ticks, so a release
                                            // before the first tick does not take this branch.
                                            if (isFire) {
                                                ly_red_skip.setVisibility(View.GONE);
                                                tv_red_skip.stop();
                                                ly_fire.setVisibility(View.VISIBLE);
                                                title_center.setVisibility(View.VISIBLE);
                                                if (SPUtils.getInstance("com.torleria.lantern").getString("sex").equals("男") && SPUtils.getInstance("com.torleria.lantern").getInt("isVip") != 1) {
                                                    tv_fire_tip.setText("照片已焚毁，会员可将查看时长延至6s");
                                                    tv_open_one.setVisibility(View.VISIBLE);
                                                } else {
                                                    tv_fire_tip.setText("照片已焚毁");
                                                }

                                                images.get(mPosition).setIsView("Y");
                                                if (images.get(mPosition).getIsView().equals("Y")) {
                                                    title_center.setImageResource(R.mipmap.ic_fire_gray);
                                                } else {
                                                    title_center.setImageResource(R.mipmap.ic_fire);
                                                }
                                                // The same report the countdown end sends; both
                                                // paths reset isFire so a later release on another
                                                // page does not burn again.
                                                updateLookhis(images.get(mPosition).getId(), mPosition);
                                                isFire = false;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    });

                    // Video pages get a tap handler that opens a player, either the configured
                    // custom callback or the built-in player activity.
                    if (url.endsWith("mp4")) {
                        imageView.setOnClickListener(v -> {
                            // Playback is allowed for unviewed burn or pay-burn videos and for
                            // normal videos with "PASS" status, and only while isShow is not
                            // "hide".
                            if (!SPUtils.getInstance("com.torleria.lantern").getString("isShow","show").equals("hide")
                                    && ((images.get(mPosition).getViewType().equals("burn") && images.get(mPosition).getIsView().equals("N"))
                                    || (images.get(mPosition).getViewType().equals("PAY_burn") && images.get(mPosition).getIsView().equals("N"))
                                    || (images.get(mPosition).getViewType().equals("normal") && images.get(mPosition).getVerifyStatus().equals("PASS")))) {
                                if (PictureSelectionConfig.customVideoPlayCallback != null) {
                                    PictureSelectionConfig.customVideoPlayCallback
                                            .startPlayVideo(images.get(mPosition).getUrl());
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("videoPath", images.get(mPosition).getUrl());
                                    // && binds tighter than ||, so isBurn is true exactly for an
                                    // unviewed burn or an unviewed pay-burn item.
                                    bundle.putBoolean("isBurn", images.get(mPosition).getViewType().equals("burn") && images.get(mPosition).getIsView().equals("N") || images.get(mPosition).getViewType().equals("PAY_burn") && images.get(mPosition).getIsView().equals("N"));
                                    bundle.putString("id", images.get(mPosition).getId());
                                    bundle.putInt("mPosition", mPosition);
                                    // Request code 166 is matched in onActivityResult to report
                                    // the video as viewed.
                                    JumpUtils.startPictureVideoPlayActivity(TherPhotoPreviewActivity.this,
                                            bundle, 166);
                                }
                            }
                        });
                    }
                    // A tap closes the preview on image pages, and on video pages only once the
                    // video is viewed; unviewed videos leave the tap to the play handler.
                    imageView.setOnViewTapListener((view, x, y) -> {
                        if ((!url.endsWith("mp4") || images.get(position).getIsView().equals("Y"))) {
                            finish();
                            exitAnimation();
                        }
                    });
                }


            }
            // Inserted at child index 0; the pager lays pages out by position, not by child order.
            container.addView(contentView, 0);
            return contentView;
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ther_photo_preview;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText("查看图片");
    }


    /**
     * Handler for the title bar's close action; it reports 200 when any view or pay update
     * succeeded, then closes with the fade-out transition.
     */
    @Override
    protected void setResult() {
        if (isEvent){
            setResult(200);
        }
        finish();
        exitAnimation();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The player returns RESULT_VIEWED with the item id and index it was given; both come from
        // the result Intent, so that Intent must be present for this code.
        if (requestCode==166 && resultCode==PictureVideoPlayActivity.RESULT_VIEWED){
            updateLookhis(data.getStringExtra("id"),data.getIntExtra("mPosition",0));
        }
    }

    /**
     * Reports an item as viewed. The index parameter hides the field of the same name, so the
     * local update marks the item at the given index even if the user has since swiped. The
     * progress dialog closes in OnFail or OnCompleted.
     */
    private void updateLookhis(String id,int mPosition) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .updateLookhis(id)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                isEvent=true;
                                // The local flag is set again here in case the report came from
                                // the video player, which never changed it in this list.
                                images.get(mPosition).setIsView("Y");
                                adapter.notifyDataSetChanged();
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * Buys access to the item at mPosition with its id and view type; success marks it paid, and
     * failure code -1 starts the recharge flow.
     */
    private void insertLookhis() {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .insertLookhis(images.get(mPosition).getId(),images.get(mPosition).getViewType(),SPUtils.getInstance().getString("userId"))
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                //刷新页面
                                isEvent=true;
                                // After the refresh, a pay item loads unblurred with its pay layer
                                // hidden, and a pay-burn item shows its burn overlay.
                                images.get(mPosition).setIsPay("Y");
                                adapter.notifyDataSetChanged();
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            // Error code -1 opens the recharge dialogs instead of a toast; all
                            // other failures just show the message.
                            if (e.code == -1){
                                getRechargeProce();
                            }else{
                                UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                            }
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }


    /**
     * Loads config arguments and keeps only the red-packet amount. The request is tied to the
     * activity lifecycle through bindLifecycle and shows no progress dialog.
     */
    private void sysMsg() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .args()
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<ArgEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<ArgEntity> entity) {
                            if (entity.getCode() == 200) {
                                redPacketMoney = entity.getData().getRedPacketMoney();
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }

    /**
     * Fetches the recharge price options and runs the dialog chain: RechargeDialog picks amounts,
     * then PayDialog picks the payment method. It is only called after insertLookhis has already
     * closed its progress dialog.
     */
    private void getRechargeProce() {
        RetrofitManager.getInstance().Apiservice()
                .getRechargeProce()
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(1, 15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseEntity<List<RechargeProceListEntity>>>() {
                    @Override
                    public void OnSuccess(BaseEntity<List<RechargeProceListEntity>> entity) {
                        if (entity.getCode() == 200) {
                            RechargeDialog rechargeDialog = new RechargeDialog();
                            Bundle bundle = new Bundle();
                            // The dialog receives the virtual balance from the last getBalance
                            // response, or "0.0" if none has arrived.
                            bundle.putString("balance",virtual);
                            bundle.putSerializable("data", (Serializable) entity.getData());
                            rechargeDialog.setArguments(bundle);
                            rechargeDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment");
                            // The listener is set after showNow, which adds the dialog
                            // synchronously, so it is attached before the user can pick anything.
                            rechargeDialog.setSelector(new RechargeDialog.completed() {
                                @Override
                                public void completed(String blance, String virMoney) {
                                    PayDialog payDialog = new PayDialog();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("balance", blance);
                                    bundle2.putString("virMoney", virMoney);
                                    bundle2.putString("type", "火种币充值");
                                    bundle2.putString("cash",cash);
                                    payDialog.setArguments(bundle2);
                                    payDialog.showNow(getSupportFragmentManager(), "ProgressBarDialogFragment1");
                                    payDialog.setSelector(new PayDialog.completed() {
                                        @Override
                                        public void completed(String blance, String virMoney, int payType) {
                                            // Payment types map as 0 to Alipay, 1 to WeChat and 2
                                            // to paying from the internal cash balance; any other
                                            // value does nothing.
                                            if (payType == 0) {
                                                alipay(blance, virMoney);
                                            } else if (payType == 2) {
                                                payment(blance,virMoney);
                                            } else if (payType == 1) {
                                                weixinPay(blance, virMoney);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        dismissProgressDialog();
                        UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        SubscriptionManager.getInstance().add(d);
                    }
                });

    }


    /**
     * Pays from the internal balance in two steps: a debit request, then, only on code 200,
     * recharge credits the coins, which in turn refreshes the balance.
     */
    private void payment(String blance,String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            // blance must parse as a double: "12.5" becomes 12.5, its longValue sends 12 as the
            // numeric amount, and the string "-12.5" is sent alongside it.
            double d = Double.parseDouble(blance);
            RetrofitManager.getInstance().Apiservice()
                    .payment("inside","recharge",SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                            new Double(d).longValue(),"-"+blance,"充值火种币")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                recharge(blance,virMoney);
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * Credits coins for the paid amount, tagged with the "android" platform string; on success it
     * refreshes the balance fields used by later dialogs.
     */
    private void recharge(String blance,String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .recharge(SPUtils.getInstance("com.torleria.lantern").getString("userId"),
                            blance,virMoney,"充值火种币","android")
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> entity) {
                            if (entity.getCode() == 200) {
                                getBalance();
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * Requests a WeChat prepay order stamped with getTime, then builds a PayReq from the returned
     * fields and hands it to the app-wide WeChat API instance.
     */
    private void weixinPay(String blance,String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .wxpay(getTime(), "android", "充值火种币", blance, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), "0",virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<WeixinPayEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<WeixinPayEntity> entity) {
                            if (entity.getCode() == 200) {
                                // The wxpay_type value 0 is stored in the named preference store
                                // before the payment request is sent.
                                SPUtils.getInstance("com.torleria.lantern").put("wxpay_type", 0);
                                PayReq request = new PayReq();
                                request.appId = entity.getData().getAppid();
                                request.partnerId = entity.getData().getMchId();
                                request.prepayId = entity.getData().getPrepayId();
                                // "Sign=WXPay" is the fixed package value the WeChat open SDK
                                // expects for app payments.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = entity.getData().getNonceStr();
                                request.timeStamp = entity.getData().getTimestamp();
                                request.sign = entity.getData().getSign();

                                YggApplication.getInstance();
                                YggApplication.getWxapi().sendReq(request);
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }

    /**
     * Requests an Alipay order string from the server and runs payV2 on a new thread; the result
     * map travels back to the main thread through mHandler.
     */
    private void alipay(String blance,String virMoney) {
        if (SystemUtils.isConnectedAndToast(this)) {
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice()
                    .alipay(getTime(), "android", "充值火种币", blance, "recharge", SPUtils.getInstance("com.torleria.lantern").getString("userId"), "0",virMoney)
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<AlipayEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<AlipayEntity> entity) {
                            if (entity.getCode() == 200) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(TherPhotoPreviewActivity.this);
                                        Map<String, String> result = alipay.payV2(entity.getData().getBody(), true);
                                        Message msg = new Message();
                                        // The what code lets handleMessage tell pay results apart
                                        // from any other message.
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }
                    });
        }
    }
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during activity construction on the main thread, so the no-argument Handler uses the
     * main looper and its toasts run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        UiUtils.showToast(TherPhotoPreviewActivity.this, "支付成功");
                        // Only the balance is refreshed; the item stays unpaid until the user taps
                        // pay again, which calls insertLookhis with the new balance.
                        getBalance();
                    } else if (TextUtils.equals(resultStatus, "6001")){
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        UiUtils.showToast(TherPhotoPreviewActivity.this, "支付未完成"+payResult);
                    } else if (TextUtils.equals(resultStatus, "8000")){
                        // 判断resultStatus 为8000，代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        UiUtils.showToast(TherPhotoPreviewActivity.this, "支付结果确认中"+payResult);
                    }else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        UiUtils.showToast(TherPhotoPreviewActivity.this, "支付失败"+payResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Returns a 14-digit local-time string in year, month, day, hour, minute, second order, used
     * as the order time for the WeChat and Alipay requests.
     */
    private String getTime() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        String time = format.format(date);
        return time;
    }

    /**
     * Loads withdrawable cash and virtual coins into the fields read by the recharge and pay
     * dialogs, and is called again after each recharge or Alipay success.
     */
    private void getBalance() {
        if (SystemUtils.isConnectedAndToast(this)) {
            RetrofitManager.getInstance().Apiservice()
                    .getBalance()
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<BalanceEntity>>() {
                        @Override
                        public void OnSuccess(BaseEntity<BalanceEntity> entity) {
                            if (entity.getCode() == 200) {
                                cash = entity.getData().getWithdrawCash();
                                virtual = entity.getData().getVirtual();
                            } else {
                                UiUtils.showToast(TherPhotoPreviewActivity.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            UiUtils.showToast(TherPhotoPreviewActivity.this, e.message);
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                            SubscriptionManager.getInstance().add(d);
                        }

                        @Override
                        public void OnCompleted() {
                        }
                    });
        }
    }


    /**
     * Sets result 200 before the base class finishes, so the caller sees it; the pending
     * transition then swaps in the fade exit.
     */
    @Override
    public void onBackPressed() {
        if (isEvent){
          setResult(200);
        }
        super.onBackPressed();
        finish();
        exitAnimation();
    }

    /**
     * One flag for the whole screen, set by countdown ticks and cleared when an item burns,
     * telling the release handler whether a reveal is in progress.
     */
    boolean isFire=false;

    /**
     * Must run right after finish so the system uses these animations for the closing transition.
     */
    private void exitAnimation() {
        overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_exit);
    }
}
