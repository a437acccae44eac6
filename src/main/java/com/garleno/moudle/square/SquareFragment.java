/*
 * Shows a feed of nearby events with a banner carousel on top, three filter drop-downs (post time,
 * sex, region), eight category shortcuts and a floating publish button. nearby() does the one
 * central fetch: filter callbacks, pull-to-refresh, load-more, onResume and updateData set page as
 * needed and call it, and it reads the shared fields city, sex, release, startTime, lat, lan and
 * page. A filter drop-down opens only once the app bar is collapsed: a tap while expanded
 * collapses the bar and records a pending index, and the offset listener opens that drop-down.
 * Joining an event runs through a dialog, a permission request and a picture picker, then uploads
 * the photo with the UploadManager built in initQnConfig.
 */
package com.garleno.moudle.square;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garleno.R;
import com.garleno.bean.BannerListEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.JsonBean;
import com.garleno.bean.NearbyListEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.SelectorCityPopwindow;
import com.garleno.moudle.general.SelectorPlushTimePopWindow;
import com.garleno.moudle.general.SelectorSexPopWindow;
import com.garleno.wight.CustomPopupWindow;
import com.garleno.wight.MZBannerView;
import com.garleno.wight.MZHolderCreator;
import com.garleno.wight.MZViewHolder;
import com.garleno.wight.RemoteCircleImageView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.GlideEngine;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.picker_view.utils.GetJsonDataUtil;
import ygg.supper.picture.PictureSelector;
import ygg.supper.picture.config.PictureMimeType;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Implements both SmartRefreshLayout listeners itself, so onRefresh and onLoadMore below are what
 * the refresh layout calls once initViews registers this fragment.
 */
public class SquareFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;

    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.refresh_header)
    BezierRadarHeader refresh_header;

    @BindView(R.id.refresh_footer)
    BallPulseFooter refresh_footer;

     @BindView(R.id.iv_banner)
     MZBannerView iv_banner;// ViewPager

    @BindView(R.id.ly_plush_time)
    LinearLayout ly_plush_time;

    @BindView(R.id.ly_sex)
    LinearLayout ly_sex;

    @BindView(R.id.ly_city)
    LinearLayout ly_city;

    @BindView(R.id.tv_plush_time)
    TextView tv_plush_time;

    @BindView(R.id.tv_sex)
    TextView tv_sex;


    @BindView(R.id.tv_city)
    TextView tv_city;

    @BindView(R.id.iv_plush_time)
    ImageView iv_plush_time;


    @BindView(R.id.iv_sex)
    ImageView iv_sex;

    @BindView(R.id.iv_city)
    ImageView iv_city;

    @BindView(R.id.floatingActionButton)
    FloatingActionButton floatingActionButton;

    @BindView(R.id.tv_movie)
    TextView tv_movie;

    @BindView(R.id.tv_party)
    TextView tv_party;

    @BindView(R.id.tv_chat)
    TextView tv_chat;

    @BindView(R.id.tv_game)
    TextView tv_game;

    @BindView(R.id.tv_travel)
    TextView tv_travel;

    @BindView(R.id.tv_shopping)
    TextView tv_shopping;

    @BindView(R.id.tv_health)
    TextView tv_health;

    @BindView(R.id.tv_fine_food)
    TextView tv_fine_food;

    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;


    private SelectorCityPopwindow selectorCityPopwindow;

    private SelectorSexPopWindow selectorSexPopWindow;

    private SelectorPlushTimePopWindow selectorPlushTimePopWindow;

    /**
     * One-based page index sent to the server; every filter change and refresh resets it to 1,
     * load-more raises it, and a failed request lowers it again so the same page is asked for next
     * time.
     */
    private int page = 1;

    /**
     * release and startTime are always set as an opposite pair of "Y"/"N" flags: "Y"/"N" for the
     * post-time choice, "N"/"Y" for any other choice in the time drop-down.
     */
    private String release = "Y";

    private String startTime = "N";

    /**
     * Null means no sex filter; otherwise it holds the label picked in the sex drop-down.
     */
    private String sex = null;

    /**
     * True while the app bar is expanded or part-way; filter taps use it to decide whether to
     * collapse first or open the drop-down at once.
     */
    boolean  isExpland = true;

    /**
     * Drop-down waiting for the app bar to finish collapsing: -1 none, 0 post time, 1 sex, 2
     * region. The offset listener reads it and then clears it back to -1.
     */
    private int expland = -1;

    /**
     * Both the text shown in the region filter and the value sent to the server; nearby() sends
     * null when it equals the "不限地区" label.
     */
    private String city;

    /**
     * Set only from the first non-empty banner response; later responses leave it and the carousel
     * pages as they are.
     */
    private List<BannerListEntity> banners;

    /**
     * Coordinates read as strings from shared preferences and sent with every list request and
     * category navigation.
     */
    private String lat, lan;

    /**
     * Kept so the publish options wired in toPlush can dismiss this popup before they navigate.
     */
    private CustomPopupWindow mPopwindowPlush;


    /**
     * Package-private because UploadPictureCallback calls put on it directly; it is created in
     * initQnConfig at the start of initViews.
     */
    UploadManager uploadManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void initViews() {
        //初始化七牛
        initQnConfig();
        // Builds the region drop-down from the region list before anything can open it.
        initJsonData();
        // The "no region" label is set before any request, because nearby() calls equals on city
        // and would fail if it were still null.
        city = "不限地区";
        lat = SPUtils.getInstance("com.torleria.lantern").getString("lat");
        lan = SPUtils.getInstance("com.torleria.lantern").getString("lan");
        tv_city.setText( city);
        tv_city.setTextColor(getResources().getColor(R.color.text_33));

        getBannerList();
        // Load-more stays off until a list response reports a next page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // The adapter starts with whatever list homeListEntities holds at this point; nearby()
        // later hands it each new list through setNewData.
        squareContentAdapter = new SquareContentAdapter(R.layout.item_square, homeListEntities, getActivity(), 0);
        rv_content.setAdapter(squareContentAdapter);
        View emptyView  = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_tip_top, null);
        TextView textView = emptyView.findViewById(R.id.tv_tip);
        textView.setText("这是一片全新的领地，等你来开拓");
        squareContentAdapter.setEmptyView(emptyView);
        squareContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped item; type is 0 when the item's userId
                // matches the stored userId and 2 otherwise.
                ARouter.getInstance().build("/app/module/square/squareContentDetailActivity")
                        .withString("eventId", homeListEntities.get(position).getId())
                        .withInt("eventType",  homeListEntities.get(position).getType())
                        .withInt("type", homeListEntities.get(position).getUserId().equals(SPUtils.getInstance("com.torleria.lantern")
                                .getString("userId"))?0: 2)
                        .navigation(getActivity());

            }
        });
        // The adapter calls this when the user chooses to join an event; it starts the photo
        // dialog, permission request and upload chain.
        squareContentAdapter.setOnClickMyTextView(new SquareContentAdapter.OnClickMyTextView() {
            @Override
            public void myTextViewClick() {
                //加入活动并发送照片
                showJoinAction();
            }
        });

        // Completes filter taps made while the bar was expanded. When the bar reaches COLLAPSED,
        // the drop-down named by expland is toggled, and expland is reset so later collapses from
        // plain scrolling open nothing.
        appbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    isExpland = true;
                } else if (state == State.COLLAPSED) {
                    //滑动折叠
                    isExpland = false;
                    if (expland == 0) {
                        if (selectorPlushTimePopWindow.isShowing()) {
                            selectorPlushTimePopWindow.dismiss();
                        } else {
                            selectorPlushTimePopWindow.showAsDropDown(ly_plush_time);
                        }
                    } else if (expland == 1) {
                        if (selectorSexPopWindow.isShowing()) {
                            selectorSexPopWindow.dismiss();
                        } else {
                            selectorSexPopWindow.showAsDropDown(ly_sex);
                        }
                    } else if (expland == 2) {
                        // If the region drop-down was never built or the region list is empty,
                        // this rebuilds it from the JSON instead of showing it, so the user has to
                        // tap again.
                        if (selectorCityPopwindow == null
                                || options1Items == null
                                || options1Items.size() == 0) {
                            initJsonData();
                        } else {
                            if (selectorCityPopwindow.isShowing()) {
                                selectorCityPopwindow.dismiss();
                            } else {
                                selectorCityPopwindow.showAsDropDown(ly_city);
                            }
                        }
                    }
                    expland = -1;
                } else {
                    //中间状态
                    isExpland = true;
                }
            }
        });

        // The time and sex drop-downs are built last, after the views they anchor to and the arrow
        // icons they use have been bound.
        initSelectorPlushTimePopWindow();

        initSelectorSexPopWindow();

    }

    private void initSelectorSexPopWindow() {
        selectorSexPopWindow = new SelectorSexPopWindow(getActivity());
        selectorSexPopWindow.setArrowImageView(iv_sex);
        selectorSexPopWindow.setSelector(new SelectorSexPopWindow.completed() {
            @Override
            public void completed(String  sexName) {
                tv_sex.setText(sexName);
                // Maps the chosen label to the filter: "不限性别" clears it, "男" sets "男", and any
                // other label sets "女". The page resets to 1 so nearby() replaces the list instead
                // of appending to it.
                if (sexName.equals("不限性别")) {
                    sex = null;
                    tv_sex.setTextColor(getResources().getColor(R.color.text_33));
                } else if (sexName.equals("男")) {
                    sex = "男";
                    tv_sex.setTextColor(getResources().getColor(R.color.text_33));
                } else {
                    sex ="女";
                    tv_sex.setTextColor(getResources().getColor(R.color.text_33));
                }
                page = 1;
                nearby();

            }
        });
    }


    private void initSelectorPlushTimePopWindow() {
        selectorPlushTimePopWindow = new SelectorPlushTimePopWindow(getActivity());
        selectorPlushTimePopWindow.setArrowImageView(iv_plush_time);
        selectorPlushTimePopWindow.setSelector(new SelectorPlushTimePopWindow.completed() {
            @Override
            public void completed(String timeStamp) {
                tv_plush_time.setText(timeStamp);
                // The label "发布时间" selects ordering by post time ("Y"/"N"); any other label flips
                // both flags to "N"/"Y".
                if (timeStamp.equals("发布时间")) {
                    release = "Y";
                    startTime = "N";
                } else {
                    release = "N";
                    startTime = "Y";
                }
                page = 1;
                nearby();
            }
        });
    }


    private void initSelectorCityPopWindow() {
        // options1Items must already hold the parsed regions, which is why only initJsonData calls
        // this, right after parsing.
        selectorCityPopwindow = new SelectorCityPopwindow(getActivity(), options1Items,false, null);
        selectorCityPopwindow.setArrowImageView(iv_city);
        selectorCityPopwindow.setSelector(new SelectorCityPopwindow.completed() {
            @Override
            public void completed(String city) {
                tv_city.setText(city);
                // Qualified with SquareFragment.this because the callback parameter has the same
                // name as the field.
                SquareFragment.this.city = city;
                page = 1;
                nearby();
            }
        });
    }

    @OnClick({R.id.floatingActionButton, R.id.iv_user_img, R.id.tv_movie,
            R.id.tv_party, R.id.tv_chat, R.id.tv_game,
            R.id.tv_travel, R.id.tv_shopping, R.id.tv_health,
            R.id.tv_fine_food, R.id.ly_plush_time, R.id.ly_sex, R.id.ly_city})
    public void onClick(View view) {
                 // A single handler for every view listed in the annotation, chosen by view id.
                 switch (view.getId()) {
                    case  R.id.floatingActionButton:
                        // Swaps the icon and starts the turn animation before the popup opens; the
                        // dismiss callback swaps the icon back.
                        floatingActionButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_date));

                        rotateArrow(floatingActionButton, true);
                        int width = floatingActionButton.getMeasuredWidth();

                        // Places the popup left of and above the tapped view: x = -(button width +
                        // 55dp), y = -(190dp / 2). For example, a 168px button at density 3 gives
                        // x = -(168 + 165) = -333px and y = -285px. The logic callback passes the
                        // inflated popup view to toPlush.
                        mPopwindowPlush = new CustomPopupWindow
                                .Builder(getActivity())
                                .setWindow(getActivity().getWindow())
                                .setView(R.layout.popwindow_plush)
                                .setFocusable(true)
                                .setOutsideTouchable(false)
                                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setStyle(R.style.GisPopupStyle)
                                .create()
                                .showAtLocation(view, Gravity.NO_GRAVITY,-width - UiUtils.dip2px(getActivity(), 55), - UiUtils.dip2px(getActivity(), 190) / 2)
                                .setOnLogicCallback(new  CustomPopupWindow.OnLogicCallback() {
                                    @Override
                                    public void dealLogic(View view) {
                                        toPlush(view);
                                    }
                                })
                                .setDismissCallback(new CustomPopupWindow.OnDismissCallback() {
                                    @Override
                                    public void dismiss() {
                                        floatingActionButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_add));
                                        rotateArrow(floatingActionButton, false);
                                    }
                        });

                        break;
                     case R.id.tv_movie:
                         // Every category case opens the same theme screen with the tile's own
                         // label, a fixed type code, and the current city, lat and lan. Here city
                         // is passed as it stands, even as the "no region" label, unlike nearby(),
                         // which turns that label into null.
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_movie.getText().toString().trim())
                                 .withString("enven_type", "MOVIE")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_party:
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_party.getText().toString().trim())
                                 .withString("enven_type", "PARTY")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_chat:
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_chat.getText().toString().trim())
                                 .withString("enven_type", "CHAT")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_game:
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_game.getText().toString().trim())
                                 .withString("enven_type", "GAME")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_travel:
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_travel.getText().toString().trim())
                                 .withString("enven_type", "TRAVEL")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_shopping:
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_shopping.getText().toString().trim())
                                 .withString("enven_type", "SHOPPING")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_health:

                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_health.getText().toString().trim())
                                 .withString("enven_type", "HEALTH")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                     case R.id.tv_fine_food:
                         ARouter.getInstance().build("/app/module/square/themeProgramActivity")
                                 .withString("title", tv_fine_food.getText().toString().trim())
                                 .withString("enven_type", "FINE_FOOD")
                                 .withString("city", city)
                                 .withString("lat", lat)
                                 .withString("lan", lan)
                                 .navigation(getActivity());
                         break;
                    case R.id.iv_user_img:
                             ARouter.getInstance().build("/app/module/user/personalHomeActivity")
                                     .navigation(getActivity());

                        break;
                     case R.id.ly_plush_time:
                         //展开时先折叠
                         if (isExpland) {
                             appbarlayout.setExpanded(false);
                             expland = 0;
                         } else {
                             if (selectorPlushTimePopWindow.isShowing()) {
                                 selectorPlushTimePopWindow.dismiss();
                             } else {
                                 selectorPlushTimePopWindow.showAsDropDown(ly_plush_time);
                             }
                         }
                         break;
                         case R.id.ly_sex://必須在外面才顯示popWindow
                                 if (isExpland) {
                                     appbarlayout.setExpanded(false);
                                     expland = 1;
                                 } else {
                                     if (selectorSexPopWindow.isShowing()) {
                                         selectorSexPopWindow.dismiss();
                                     } else {
                                         selectorSexPopWindow.showAsDropDown(ly_sex);
                                     }
                                 }

                          break;
                     case R.id.ly_city:
                                 if (isExpland) {
                                     appbarlayout.setExpanded(false);
                                     expland = 2;
                                 } else {
                                     // Same guard as in the offset listener: a missing popup or an
                                     // empty region list triggers a rebuild instead of a show.
                                     if (selectorCityPopwindow == null
                                             || options1Items == null
                                             || options1Items.size() == 0) {
                                         initJsonData();
                                     } else {
                                         if (selectorCityPopwindow.isShowing()) {
                                             selectorCityPopwindow.dismiss();
                                         } else {
                                             selectorCityPopwindow.showAsDropDown(ly_city);
                                         }
                                     }
                                 }
                          break;
                default:
                    break;
                     }
    }


    private void rotateArrow(FloatingActionButton floatingActionButton, boolean opening) {
        // The turn pivots on the button's centre, computed from its laid-out size.
        float pivotX = floatingActionButton.getWidth() / 2f;
        float pivotY = floatingActionButton.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 90f;
        //旋转动画效果
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(350);

        floatingActionButton.startAnimation(animation);
    }

    private void toPlush(View view) {
        // view is the popup's inflated content, passed in by the logic callback; both options
        // close the popup before they navigate, so it is not left open behind the new screen.
        TextView  tv_activity = view.findViewById(R.id.tv_activity);
        TextView tv_mood = view.findViewById(R.id.tv_mood);
        tv_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopwindowPlush != null) {
                    mPopwindowPlush.dissmiss();
                }
                ARouter.getInstance().build("/app/module/square/plushActivitsActivity").navigation(getActivity());
            }
        });
        tv_mood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopwindowPlush != null) {
                    mPopwindowPlush.dissmiss();
                }
                ARouter.getInstance().build("/app/module/square/plushMoodActivity").navigation(getActivity());
            }
        });

    }




    /**
     * Package-private so UploadCompletionCallback can reach the adapter through the fragment.
     */
    SquareContentAdapter squareContentAdapter;
    private   List<NearbyListEntity.list> homeListEntities;

    private void getBannerList() {
        // The request starts only when SystemUtils.isConnectedAndToast returns true. The call is
        // subscribed on a new thread and its results are observed on the main thread, so the view
        // updates below run on the UI thread.
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            RetrofitManager.getInstance().Apiservice().getBannerList()
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<List<BannerListEntity>>>() {
                        @Override
                        public void OnSuccess(BaseEntity<List<BannerListEntity>> bannerListBaseEntity) {

                            // A code of 200 with a non-empty list shows the carousel, and an empty
                            // or null list hides it. Any other code shows the server's message.
                            if (bannerListBaseEntity.getCode() == 200) {
                                if (bannerListBaseEntity.getData() != null
                                        && bannerListBaseEntity.getData().size() > 0) {
                                    iv_banner.setVisibility(View.VISIBLE);
                                    // Only the first successful response builds the pages from the
                                    // banner URLs and starts the carousel. Later responses only
                                    // call notifyDataSetChanged on the current adapter, so the
                                    // banners already shown stay in place.
                                    if (banners == null || banners.size() == 0) {
                                        banners = bannerListBaseEntity.getData();
                                        List<String> bannerImgs = new ArrayList<>();
                                        for (int i = 0; i < banners.size(); i++) {
                                            bannerImgs.add(banners.get(i).getUrl());
                                        }
                                        iv_banner.setPages(bannerImgs, new MZHolderCreator<BannerPaddingViewHolder>() {
                                            @Override
                                            public BannerPaddingViewHolder createViewHolder() {
                                                return new BannerPaddingViewHolder();
                                            }
                                        });
                                        iv_banner.setIndicatorVisible(true);
                                        iv_banner.start();
                                    } else {
                                        if (iv_banner.getmAdapter() != null) {
                                            iv_banner.getmAdapter().notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    iv_banner.setVisibility(View.GONE);
                                }
                            } else {
                                UiUtils.showToast(getActivity(), bannerListBaseEntity.getMessage());
                            }

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable e) {
                            dismissProgressDialog();
                            UiUtils.showToast(getActivity(), e.message);

                        }

                        @Override
                        public void OnDisposable(Disposable d) {

                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }
                    });
         }
    }

      /**
       * An inner class rather than a static one, so onBind can call the fragment's getActivity()
       * for Glide.
       */
      public class BannerPaddingViewHolder implements MZViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context){
            // Each holder inflates its own page view and keeps its ImageView, which onBind then
            // fills.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item_padding, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            RequestOptions options = new RequestOptions();
            options.priority(Priority.HIGH);
            options.dontAnimate();
            Glide.with(getActivity())
                    .load(data)//加载图片
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        //按图片宽高比调整控件高度
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Sets the view height from the image's aspect ratio across the padded
                            // width. For example, a 1080px-wide view with 20px side padding gives
                            // vw = 1040; a 520×260 image gives scale = 2.0, vh = 520, and height =
                            // 520 plus the top and bottom padding. If the view has not been laid
                            // out yet, its width is 0, so only the padding remains.
                            if (mImageView == null) {
                                return false;
                            }
                            if (mImageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                            int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
                            float scale = (float) vw / (float) resource.getIntrinsicWidth();
                            int vh = Math.round(resource.getIntrinsicHeight() * scale);
                            params.height = vh + mImageView.getPaddingTop() + mImageView.getPaddingBottom();
                            mImageView.setLayoutParams(params);
                            // Returns false so Glide still puts the drawable into the view after
                            // the height is adjusted.
                            return false;
                        }
                    })
                    .apply(options)
                    .thumbnail(0.1f)//以0.1倍形式显示原图
                    .into(mImageView);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Avatar and coordinates are reloaded here only when is_first_regist is set, but the list
        // is refetched from page 1 on every resume.
        if (SPUtils.getInstance("com.torleria.lantern").getBoolean("is_first_regist", false)) {
            iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
            lat = SPUtils.getInstance("com.torleria.lantern").getString("lat");
            lan = SPUtils.getInstance("com.torleria.lantern").getString("lan");
        }
        page = 1;
        nearby();
    }

    /**
     * Public entry point that always reloads the avatar and coordinates. Unlike onResume, it keeps
     * the current page, so with page above 1 the response is appended to the list.
     */
    public void updateData() {
        iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
        lat = SPUtils.getInstance("com.torleria.lantern").getString("lat");
        lan = SPUtils.getInstance("com.torleria.lantern").getString("lan");
        nearby();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The fetch uses the raised page; if it fails, OnFail lowers page again.
        page++;
        nearby();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // Refresh also reloads the banners, but after the first load that request only notifies
        // the carousel adapter.
        getBannerList();
        nearby();
    }

    private void nearby() {
        if (SystemUtils.isConnectedAndToast(getActivity())) {
            // Argument order: region (null for the "no region" label), the fixed "600", page,
            // release, sex, startTime, lat, lan. A null sex sends no sex filter.
            RetrofitManager.getInstance().Apiservice().nearby(city.equals("不限地区")?  null: city , "600" , page , release , sex, startTime,lat, lan )
                    .subscribeOn(Schedulers.newThread())
                    .retryWhen(new RetryWithDelay(1, 15000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<NearbyListEntity>>() {
                @Override
                public void OnSuccess(BaseEntity<NearbyListEntity> t) {
                    if (t.getCode() == 200) {
                        // Load-more is switched on or off on each response according to the
                        // server's hasNextPage flag.
                        if (t.getData().isHasNextPage()) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Page 1 takes the response's own list as the new backing list, and later
                        // pages are appended to it. For example, ten items on page 1 plus eight on
                        // page 2 give eighteen before setNewData shows them.
                        if (page > 1) {
                            homeListEntities.addAll(t.getData().getList());
                        } else {
                          homeListEntities = t.getData().getList();
                        }
                        squareContentAdapter.setNewData(homeListEntities);
                    } else {
                        UiUtils.showToast(getActivity(), t.getMessage());
                    }

                }

                @Override
                public void OnFail(ExceptionHandle.ResponeThrowable e) {
                    // Both indicators are stopped because the same callback serves refresh and
                    // load-more.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    // Page 1 is never lowered, so page stays at 1 or above.
                    if (page > 1) {
                        page--;
                    }
                    UiUtils.showToast(getActivity(), e.message);
                }

                @Override
                public void OnDisposable(Disposable d) {

                }

                @Override
                public void OnCompleted() {
                    // Ends the pull and load animations after a request finishes normally.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
            });

        }
    }

   /**
    * Starts empty, so the null and size checks in the region paths hold before any parse.
    * initJsonData replaces it with a new list.
    */
   private  List<JsonBean> options1Items = new ArrayList<>();
    private void initJsonData() {//解析数据
        // A region JSON cached in shared preferences is used first. Only when it is missing or
        // empty is the assets file read.
        if (SPUtils.getInstance("com.torleria.lantern").getString("cityJSON")!= null
                && !SPUtils.getInstance("com.torleria.lantern").getString("cityJSON").isEmpty()) {
            options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));//用Gson 转成实体
            // The old drop-down is dismissed and dropped before a new one is built, so the visible
            // drop-down always uses the list just parsed.
            if (selectorCityPopwindow != null) {
                selectorCityPopwindow.dismiss();
                selectorCityPopwindow = null;
            }
            initSelectorCityPopWindow();
        } else {
            try {
                GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
                String JsonData = getJsonDataUtil.getJson(getActivity(),"province.json");//获取assets目录下的json文件数据
                // The assets text is written to preferences before its null or empty check, and
                // then read back from preferences for parsing.
                SPUtils.getInstance("com.torleria.lantern").put("cityJSON",  JsonData);
                if (JsonData != null && !JsonData.isEmpty()) {
                    options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));//用Gson 转成实体
                    if (selectorCityPopwindow != null) {
                        selectorCityPopwindow.dismiss();
                        selectorCityPopwindow = null;
                    }
                    initSelectorCityPopWindow();
                }
            } catch (Exception ignored) {

            }

        }

    }

    /**
     * Parses a JSON array of objects, turning each element into a JsonBean with Gson. On any
     * failure it returns the entries parsed so far, for example two entries for "[{…},{…},5]",
     * because optJSONObject gives null for 5 and the toString call then throws. An unparsable
     * string gives an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return detail;
    }


    private void showJoinAction() {
        // The first listener starts the permission request; the second only closes the dialog.
        DialogFactory.showAlertDialog( getActivity(),null, "请发一张您的照片， 对方查看2s后自动焚毁", "提交"
                , null, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initPersimiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

    }


    private void initPersimiss() {
        // requestEachCombined emits one result for all three permissions: granted only when all
        // are granted. The rationale flag is set when a denied permission may still be asked for
        // again; otherwise the user is sent to system settings.
        new RxPermissions(getActivity())
                .requestEachCombined(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .subscribe(permission -> {
                    if (permission.granted) {
                        // Opens the gallery for one image. In this lambda, this is the fragment,
                        // so UploadPictureCallback gets the fragment and can reach uploadManager
                        // and the adapter.
                        PictureSelector.create(getActivity())
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                                .maxSelectNum(1)// 最大图片选择数量
                                .circleDimmedLayer(true)// 是否圆形裁剪
                                .hideBottomControls(true)// 是否显示裁剪编辑UI 关闭 不显示底部控件
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                .isPreviewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .isPreviewImage(false)
                                .isGif(false)// 是否显示gif图片
                                .forResult(new UploadPictureCallback(this));//结果回调
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //动态再次申请权限
                        showPermissionCheckDialog();
                    } else {
                        //用户点击了“禁止并不在询问”
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_camera_storage));
                    }
                });
    }


    private void openSettingSystemPermission(String tipText) {
        // The settings dialog and the toast below are shown together; PermissionUtil.GoToSetting
        // runs only from the first listener.
        DialogFactory.showAlertDialog(getActivity(), tipText,
                getResources().getString(R.string.tip_permission_open), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //需要手动开启权限的对话框
                        PermissionUtil.GoToSetting(getActivity());

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        UiUtils.showToast(getActivity(), getResources().getString(R.string.tip_permission_tip));
    }


    private void showPermissionCheckDialog() {
        DialogFactory.showAlertDialog(getActivity(), getResources().getString(R.string.tip_permission_camera_)
                        + "/" + getResources().getString(R.string.tip_permission_storage_),
                getResources().getString(R.string.tip_permission_tip_1),
                getResources().getString(R.string.tip_permission_open),
                getResources().getString(R.string.cancal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button closes this dialog and requests the permissions
                        // again, which can lead back here or to the settings dialog.
                        dialog.dismiss();

                        initPersimiss();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    private  void  initQnConfig() {
        // Upload settings for the Qiniu client: HTTPS upload, the given connect and response
        // timeouts, no part recorder, and the fixed zone2 region.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10) // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)           // recorder 分片上传时，已上传片记录器
                .zone(FixedZone.zone2)        // 设置七牛服务器所在地区
                .build();
        // Must run before any photo is picked, because UploadPictureCallback.onResult uses this
        // field directly.
        uploadManager = new UploadManager(config, 3);
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
