/*
 * Builds the home tab: a three-page list pager with a title indicator, plus filters for sex,
 * online-only and city, backed by a location client. initViews loads saved sex and coordinates
 * from the shared preferences store, creates HomeFragmentPageAdapter, builds the tab titles,
 * requests location permissions and loads the province list for the city popup. Filter state lives
 * in the fields sex, isSelectorIsOnlie, isSelectorCity/selectorCity and lat/lan, and every change
 * pushes those values into the adapter through setDate. The location client exists only after
 * permissions are granted; onResume starts it, onPause stops it and onDestroyView destroys it. A
 * profile request can open an invite-code dialog, whose success calls checkInviteCode and then
 * setDialog.
 */
package com.garleno.moudle.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.garleno.R;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.JsonBean;
import com.garleno.bean.UserInfoEntity;
import com.garleno.moudle.general.DialogFactory;
import com.garleno.moudle.general.InputInviteCodeDialogFragment;
import com.garleno.moudle.general.SelectorCityPopwindow;
import com.garleno.wight.RemoteCircleImageView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONArray;

import ygg.supper.commone.BaseFragment;
import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.picker_view.utils.GetJsonDataUtil;
import ygg.supper.utils.PermissionUtil;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * The adapter's setDate always takes the same five filter values in the same order: online-only,
 * sex, chosen city or null, latitude, longitude.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Tapping this toggles sex between "男" and "女". It shows ic_woman_1 when sex is "男" and
     * ic_sir_1 otherwise.
     */
    @BindView(R.id.iv_selector_sex)
    ImageView iv_selector_sex;
    @BindView(R.id.iv_user_img)
    RemoteCircleImageView iv_user_img;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.mi_home)
    MagicIndicator mi_home;
    @BindView(R.id.vp_content)
    ViewPager vp_content;
    /**
     * Online-only toggle. Its background and text colour show whether isSelectorIsOnlie is set.
     */
    @BindView(R.id.tv_is_onliy)
    TextView tv_is_onliy;
    /**
     * Shown when permission is refused or a location fix fails, and hidden again on the next
     * successful fix.
     */
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * Created once in initViews. Later filter changes call setDate on this same instance instead
     * of replacing it.
     */
    private HomeFragmentPageAdapter homeContentAdapter;
    /**
     * Title at index 2 is rewritten whenever sex changes, so the list must keep at least three
     * entries.
     */
    private List<String> mTitleDataList;

    /**
     * Only "男" and "女" are handled by the toggles. Any other stored value leaves the icon and the
     * third title as they are.
     */
    private String sex = "男";
    private boolean isSelectorIsOnlie = false;
    private SelectorCityPopwindow selectorCityPopwindow;
    /**
     * Filled from preferences and from the first location fix. Within this class it is read only
     * by the location log line.
     */
    private String city;
    /**
     * Meaningful only while isSelectorCity is true; otherwise null is sent to the adapter in its
     * place.
     */
    private String selectorCity;
    private String lat;
    /**
     * Longitude, kept as a string alongside lat and passed unchanged to the adapter.
     */
    private String lan;
    /**
     * Empty until initJsonData parses the province data. The city popup is built only from a
     * non-empty list.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * Stays false until the first successful fix has been handled. After that, every later fix
     * calls updateLocation instead of refreshing the adapter.
     */
    private boolean isFirstLocation = false;//是否是首次定位
    /**
     * Only the first failed fix refreshes the adapter, using whatever lat/lan already held. Later
     * failures only show the tip.
     */
    private boolean isFirstLocationFail=false;//定位失败是否是第一次
    private boolean isSelectorCity=false;//是否选择了城市
    /**
     * Replaced by the profile response. "N", together with sex "女" and no stored isInputInviteCode
     * flag, opens the invite-code dialog.
     */
    private String dialog="Y";//是否需要填写邀请码，N是需要填写

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        getUserInfo();
        sex=SPUtils.getInstance("com.torleria.lantern").getString("sex", "男");
        city=SPUtils.getInstance("com.torleria.lantern").getString("city");
        lat=SPUtils.getInstance("com.torleria.lantern").getString("lat");
        lan=SPUtils.getInstance("com.torleria.lantern").getString("lan");

        // The adapter starts with no city, and with whatever latitude and longitude were last
        // saved, which may be empty before any fix.
        homeContentAdapter = new HomeFragmentPageAdapter(getChildFragmentManager(),
                isSelectorIsOnlie,
                SPUtils.getInstance("com.torleria.lantern").getString("sex", "男"),
                null,
                SPUtils.getInstance("com.torleria.lantern").getString("lat"),
                SPUtils.getInstance("com.torleria.lantern").getString("lan"));
        tv_city.setText("附近");
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add("附近");
        mTitleDataList.add("新注册");

        // The third title is the opposite of the stored sex: "男" gives "女神", anything else gives
        // "男神".
        mTitleDataList.add(SPUtils.getInstance("com.torleria.lantern").getString("sex", "男").equals("男") ? "女神" : "男神");
        // Keeps up to three pages on each side alive, so switching tabs does not recreate the
        // lists.
        vp_content.setOffscreenPageLimit(3);
        vp_content.setAdapter(homeContentAdapter);

        if (sex.equals("男"))
            iv_selector_sex.setImageResource(R.mipmap.ic_woman_1);
        else
            iv_selector_sex.setImageResource(R.mipmap.ic_sir_1);

        // Must run after mTitleDataList is filled and the pager has its adapter, because the
        // navigator reads the titles and is bound to the pager.
        initMagicIndicator();
        // Location starts only from the permission result, so mLocationClient stays null if
        // permission is refused.
        checkLocation();
        initJsonData();

    }



    @Override
    public void onResume() {
        super.onResume();

        if (SPUtils.getInstance("com.torleria.lantern").getBoolean("is_first_regist", false)){
            city=SPUtils.getInstance("com.torleria.lantern").getString("city");
            iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
        }
        // Restarts the client that onPause stopped. Before permission is granted the client is
        // null, and this does nothing.
        if (null != mLocationClient)
            mLocationClient.startLocation();
    }

    /**
     * Re-reads avatar, sex and coordinates from preferences, then reapplies the icon, the third
     * title and the adapter filters.
     */
    public void updataData() {

        iv_user_img.setImageUri(SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
        sex=SPUtils.getInstance("com.torleria.lantern").getString("sex", "男");
        city=SPUtils.getInstance("com.torleria.lantern").getString("city");
        lat=SPUtils.getInstance("com.torleria.lantern").getString("lat");
        lan=SPUtils.getInstance("com.torleria.lantern").getString("lan");
        if (sex.equals("男"))
            iv_selector_sex.setImageResource(R.mipmap.ic_woman_1);
        else
            iv_selector_sex.setImageResource(R.mipmap.ic_sir_1);

        // Changing index 2 needs notifyDataSetChanged to redraw the titles. If the navigator was
        // never built, it is built here instead.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("女")) {
                mTitleDataList.set(2, "男神");
                if (mCommonNavigatorAdapter!=null)
                    mCommonNavigatorAdapter.notifyDataSetChanged();
                else
                    initMagicIndicator();

            } else if (sex.equals("男")) {
                mTitleDataList.set(2, "女神");
                if (mCommonNavigatorAdapter!=null)
                    mCommonNavigatorAdapter.notifyDataSetChanged();
                else
                    initMagicIndicator();

            }
        }
        // Unlike the other setDate calls, a chosen city here sends "0" for both coordinates. For
        // example, with selectorCity set and isSelectorCity true, the adapter gets that city with
        // "0"/"0" rather than the saved lat/lan.
        if (homeContentAdapter != null)
            homeContentAdapter.setDate(isSelectorIsOnlie,
                    SPUtils.getInstance("com.torleria.lantern").getString("sex", "男"),
                    isSelectorCity?selectorCity:null,
                    isSelectorCity?"0":SPUtils.getInstance("com.torleria.lantern").getString("lat"),
                    isSelectorCity?"0":SPUtils.getInstance("com.torleria.lantern").getString("lan"));
    }



    /**
     * 检测定位
     */
    private void checkLocation(){
        // requestEachCombined emits one result for all four permissions. It is granted only if
        // every permission is granted, and it asks for a rationale if any was refused without
        // "don't ask again".
        RxPermissions mRxPermission = new RxPermissions(this);
        mRxPermission.requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.READ_PHONE_STATE)//permission.shouldShowRequestPermissionRationale    用户拒绝权限并且没有勾选“不再询问”
                .subscribe(permission -> {
                    if (permission.granted) {
                        // Creates and starts the location client only once every requested
                        // permission is granted.
                        startLocaton();
                    } else if (permission.shouldShowRequestPermissionRationale) {//拒绝但没有勾选“不再询问”
                        tv_tip.setVisibility(View.VISIBLE);
                        // A refusal without "don't ask again" offers an explanation dialog whose
                        // confirm button asks again.
                        showLocationPermissionDialog();
                    } else {//拒绝了并且勾选了“不再询问”
                        tv_tip.setVisibility(View.VISIBLE);
                        // After "don't ask again" the system no longer prompts, so the user is
                        // pointed to the app settings screen instead.
                        openSettingSystemPermission(getResources().getString(R.string.tip_permission_tip));
                    }
                });
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // Success and failure both leave tv_city showing the chosen city, or "附近" when no city is
        // chosen.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

                try {
                    // An error code of 0 marks a successful AMap fix. A null location is treated
                    // as a failure.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        tv_tip.setVisibility(View.GONE);

                        lat= String.valueOf(aMapLocation.getLatitude());//获取纬度
                        lan= String.valueOf(aMapLocation.getLongitude());//获取经度
                        // Fixes go to separate location_* keys. The lat/lan/city keys read by
                        // initViews and updataData change only after the server accepts them in
                        // updateLocation.
                        SPUtils.getInstance("com.torleria.lantern").put("location_lan",lan);//定位用户经度
                        SPUtils.getInstance("com.torleria.lantern").put("location_lat",lat);//定位用户纬度
                        SPUtils.getInstance("com.torleria.lantern").put("location_city",aMapLocation.getCity());//定位用户当前城市

                        Logger.v("经纬度:"+lat+"/"+lan+"城市"+city);

                        // The first fix refreshes the adapter with the new coordinates. Later
                        // fixes, every 20 seconds, only report the position to the server.
                        if (!isFirstLocation){//首次定位
                            city = aMapLocation.getCity();
                            tv_city.setText(isSelectorCity?selectorCity:"附近");
                            if (homeContentAdapter!=null)
                                homeContentAdapter.setDate(isSelectorIsOnlie, sex, isSelectorCity?selectorCity:null, lat, lan);
                        }else  updateLocation();

                        isFirstLocation=true;

                    } else {
                        //定位失败
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_city.setText(isSelectorCity?selectorCity:"附近");
                        // The nested ifs mean the adapter is refreshed only on the first failure,
                        // and only if it exists.
                        if (!isFirstLocationFail)
                        if (homeContentAdapter!=null)
                            homeContentAdapter.setDate(isSelectorIsOnlie, sex, isSelectorCity?selectorCity:null, lat, lan);

                        isFirstLocationFail=true;
                    }
                } catch (Exception e) {
                    // Any exception inside the handler is logged and not passed back to the
                    // location client's callback.
                    Logger.e(e.getMessage());
                }


        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * High-accuracy mode with address lookup, so getCity is filled in. The 20000 ms interval gives
     * a fix every 20 seconds until stopLocation is called.
     */
    private void startLocaton(){
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(20000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /********************检测权限*************************/
    /**
     * 打开系统权限界面的弹出框
     */
    private void openSettingSystemPermission(String tip) {
        // The confirm button opens the system settings page for this app. The other button only
        // closes the dialog. A toast repeats the tip either way.
        DialogFactory.showAlertDialog(getActivity(), tip, getResources().getString(R.string.tip_permission_open), "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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


    private void showLocationPermissionDialog() {
        // The confirm button re-runs checkLocation, which asks for the same four permissions
        // again. Cancel leaves location off and the tip visible.
        DialogFactory.showAlertDialog(getActivity(), getResources().getString(R.string.tip_permission_location_)+"/"+getResources().getString(R.string.tip_permission_read_phone_status_), getResources().getString(R.string.tip_permission_tip_1), getResources().getString(R.string.tip_permission_open), getResources().getString(R.string.cancal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkLocation();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    /********************************检测权限结束*****************************************/

    private HomeTabNavigatorAdapter mCommonNavigatorAdapter;

    /**
     * Adjust mode spreads the three titles evenly across the width.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);

        // Keeping the adapter in a field lets the sex toggles refresh the titles without building
        // a new navigator.
        commonNavigator.setAdapter(mCommonNavigatorAdapter= new HomeTabNavigatorAdapter());
        mi_home.setNavigator(commonNavigator);
        // Binds the indicator to the pager, so swipes move the indicator and the selected title
        // follows the current page.
        ViewPagerHelper.bind(mi_home, this.vp_content);
    }

    public class HomeTabNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // Reports zero titles while the list is null, so the navigator draws nothing instead
            // of failing.
            return mTitleDataList == null ? 0 : mTitleDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
            colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
            // Index matches the pager position, so the title at index 2 labels the third page.
            colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captured index: tapping a title jumps the pager straight to that page.
                    vp_content.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            BezierPagerIndicator indicator = new BezierPagerIndicator(context);
            // The same colour for all five slots keeps the Bezier indicator one colour while it
            // stretches between tabs.
            indicator.setColors(Color.parseColor("#FE7676"),Color.parseColor("#FE7676"),Color.parseColor("#FE7676"),Color.parseColor("#FE7676"),Color.parseColor("#FE7676"));
            return indicator;
        }
    }

    @OnClick({R.id.tv_city, R.id.iv_user_img,R.id.iv_selector_sex,R.id.tv_is_onliy})
            public void onClick(View view){
        switch (view.getId()) {
            case R.id.tv_is_onliy://是否只显示在线
                // The style is chosen from the state before the flip below. If the filter was off,
                // it is switched on with a black background and light text.
                if (!isSelectorIsOnlie) {
                    tv_is_onliy.setBackgroundResource(R.drawable.shape_rect_10_bg_black);
                    tv_is_onliy.setTextColor(getResources().getColor(R.color.text_ff));
                } else {
                    tv_is_onliy.setBackgroundResource(R.drawable.shape_rect_10_bg_grey);
                    tv_is_onliy.setTextColor(getResources().getColor(R.color.text_99));
                }
                // Flipped after styling, then sent to the adapter together with the current sex,
                // city and coordinates.
                isSelectorIsOnlie=!isSelectorIsOnlie;
                if (homeContentAdapter != null)
                    homeContentAdapter.setDate(isSelectorIsOnlie, sex, isSelectorCity?selectorCity:null, lat, lan);
                break;
            case R.id.iv_user_img:
                // Opens the personal home page through its ARouter path.
                ARouter.getInstance().build("/app/module/user/personalHomeActivity").navigation(getActivity());
                break;
            case R.id.iv_selector_sex://切换性别
                // Flips sex and the third title together, so the icon, the title and the list
                // filter stay in step. An empty sex skips the flip, but the adapter is still
                // refreshed below.
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals("男")) {
                        iv_selector_sex.setImageResource(R.mipmap.ic_sir_1);
                        sex="女";
                        mTitleDataList.set(2, "男神");
                        if (mCommonNavigatorAdapter!=null)
                            mCommonNavigatorAdapter.notifyDataSetChanged();
                        else
                            initMagicIndicator();

                    } else if (sex.equals("女")) {
                        iv_selector_sex.setImageResource(R.mipmap.ic_woman_1);
                        sex="男";
                        mTitleDataList.set(2, "女神");
                        if (mCommonNavigatorAdapter!=null)
                            mCommonNavigatorAdapter.notifyDataSetChanged();
                        else
                            initMagicIndicator();
                    }
                }
                if (homeContentAdapter != null)
                    homeContentAdapter.setDate(isSelectorIsOnlie,sex, isSelectorCity?selectorCity:null, lat, lan);

                break;
            case R.id.tv_city://选择城市
                //城市数据缺失时重新加载
                if (selectorCityPopwindow!=null&&options1Items!=null&&options1Items.size()>0) {
                    if (selectorCityPopwindow.isShowing())
                        selectorCityPopwindow.dismiss();
                    else
                        selectorCityPopwindow.showAsDropDown(tv_city);
                }
                else
                    initJsonData();

               break;
        }
    }

    /**********************************邀请码弹框*********************************************/
    private void showInputInviteCodeDialogFragment(){
        // showNow adds the dialog at once. The listener set afterwards receives the typed code,
        // and empty input is ignored.
        InputInviteCodeDialogFragment inputInviteCodeDialogFragment = new InputInviteCodeDialogFragment();
        inputInviteCodeDialogFragment.showNow(getChildFragmentManager(),"InputInviteCodeDialogFragment");
        inputInviteCodeDialogFragment.setSelector(new InputInviteCodeDialogFragment.completed() {
            @Override
            public void completed(String phone) {
                // 输入邀请码
                if (!TextUtils.isEmpty(phone)){
                    checkInviteCodeAction(phone,inputInviteCodeDialogFragment);
                }
            }
        });
    }

    private void checkInviteCodeAction(String inviteCode, InputInviteCodeDialogFragment inputInviteCodeDialogFragment){
        // Does nothing when offline. Otherwise the progress dialog stays up until the request
        // fails or completes.
        if (SystemUtils.isConnectedAndToast(getActivity())){
            showProgressDialog();
            RetrofitManager.getInstance().Apiservice().checkInviteCode(inviteCode)
                    .subscribeOn(Schedulers.newThread())             //请求在新的线程中执行
                    .retryWhen(new RetryWithDelay(1,15 * 1000))
                    .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程更显UI
                    .as(bindLifecycle())
                    .subscribe(new DefaultObserver<BaseEntity<String>>() {
                        @Override
                        public void OnSuccess(BaseEntity<String> userInfoEntityBaseEntity) {
                            // Only code 200 closes the dialog and records the answer through
                            // setDialog. Any other code shows the server message and leaves the
                            // dialog open.
                            if (userInfoEntityBaseEntity.getCode()==200){
                                if (inputInviteCodeDialogFragment!=null){
                                    inputInviteCodeDialogFragment.dismiss();
                                    setDialog();
                                }

                            }else
                                UiUtils.showToast(getActivity(),userInfoEntityBaseEntity.getMessage());

                        }

                        @Override
                        public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                            dismissProgressDialog();
                            UiUtils.showToast(getActivity(),throwable.message);
                        }

                        @Override
                        public void OnCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void OnDisposable(Disposable d) {
                        }
                    });
        }
    }

    private void setDialog(){
        // Reports "Y" for the stored userId. The preference flag is set only on code 200; a failed
        // request leaves it unset.
        RetrofitManager.getInstance().Apiservice().setDialog(SPUtils.getInstance("com.torleria.lantern").getString("userId"),"Y")
                .subscribeOn(Schedulers.newThread())             //请求在新的线程中执行
                .retryWhen(new RetryWithDelay(1,15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程更显UI
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> userInfoEntityBaseEntity) {
                        if (userInfoEntityBaseEntity.getCode()==200)
                                SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode",true);
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    }

                    @Override
                    public void OnCompleted() {
                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                        //添加到管理器 Activity destroy时关闭网络请求
                        SubscriptionManager.getInstance().add(d);
                    }
                });
    }
    /**********************************邀请码弹框*****************************************/


    //Json解析出来的数据集
    private void initJsonData() {//解析数据
        // The province JSON is cached under cityJSON. The asset file is read only when the cache
        // is missing or empty.
        String JsonData="";
       //先查询本地缓存,否则读assets文件
        if (SPUtils.getInstance("com.torleria.lantern").getString("cityJSON")!=null&&!SPUtils.getInstance("com.torleria.lantern").getString("cityJSON").isEmpty()){
            JsonData=SPUtils.getInstance("com.torleria.lantern").getString("cityJSON");
            options1Items = parseData(JsonData);

            // Any existing popup holds the old list, so it is dismissed and dropped before a new
            // one is built.
            if (selectorCityPopwindow!=null){
                selectorCityPopwindow.dismiss();
                selectorCityPopwindow=null;
            }
            initSelectorCityPopWindow();
        } else{

            try {
                JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");
                // The asset text is cached before it is checked. The list is then parsed from the
                // cache, which holds the same text.
                SPUtils.getInstance("com.torleria.lantern").put("cityJSON",JsonData);//寄存数据到本地
                if (JsonData!=null&&!JsonData.isEmpty()){
                    options1Items = parseData(SPUtils.getInstance("com.torleria.lantern").getString("cityJSON"));

                    if (selectorCityPopwindow!=null){
                        selectorCityPopwindow.dismiss();
                        selectorCityPopwindow=null;
                    }
                    initSelectorCityPopWindow();
                }

            }catch (Exception e){

            }
        }
    }

    /**
     * Parse errors are caught, so entries read before a bad element are kept. For example, if
     * element 3 is not an object, optJSONObject returns null, toString throws, and elements 0–2
     * come back.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void initSelectorCityPopWindow(){//初始化城市选择popupWindow
        // Built with the current options1Items and the stored resideCity value. Rebuilding it is
        // the only way to change the list.
        selectorCityPopwindow =new SelectorCityPopwindow(getActivity(),options1Items,true,
                SPUtils.getInstance("com.torleria.lantern").getString("resideCity"));
        selectorCityPopwindow.setArrowImageView(null);
        selectorCityPopwindow.setSelector(new SelectorCityPopwindow.completed() {
            @Override
            public void completed(String addressStr) {//选中后回调
                tv_city.setText(addressStr);
                // Picking "附近" clears the city filter. Any other text becomes selectorCity and is
                // sent to the adapter in place of null.
                if (!addressStr.equals("附近")){
                    isSelectorCity=true;
                    selectorCity=addressStr;
                }else isSelectorCity=false;

                if (homeContentAdapter != null)
                    homeContentAdapter.setDate(isSelectorIsOnlie, sex, isSelectorCity?selectorCity:null, lat, lan);
            }
        });
    }

    /**************************更新定位纬度**********************************/
    private void updateLocation(){
        // The pattern gives local time to the second on a 24-hour clock, and it is sent as the
        // online time.
        SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date         curDate   =   new Date(System.currentTimeMillis());//获取当前时间


        // Sends the location_* values saved by the listener, not the lat/lan fields, together with
        // the stored userId.
        RetrofitManager.getInstance().Apiservice().updateLocation(SPUtils.getInstance("com.torleria.lantern").getString("location_lan")
                ,SPUtils.getInstance("com.torleria.lantern").getString("location_lat"),formatter.format(curDate), SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                .subscribeOn(Schedulers.newThread())             //请求在新的线程中执行
                .retryWhen(new RetryWithDelay(1,15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程更显UI
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {

                    @Override
                    public void OnSuccess(BaseEntity<String> userInfoEntityBaseEntity) {
                        Logger.v("定位经纬度:"+SPUtils.getInstance("com.torleria.lantern").getString("location_lat")
                                +"/"+SPUtils.getInstance("com.torleria.lantern").getString("location_lan"));
                        Logger.v("在线时间:"+formatter.format(curDate));
                        // On code 200, copies location_city, location_lan and location_lat into
                        // the city, lan and lat keys that initViews and updataData read.
                        if (userInfoEntityBaseEntity.getCode()==200) {
                            SPUtils.getInstance("com.torleria.lantern").put("city",SPUtils.getInstance("com.torleria.lantern").getString("location_city"));
                            SPUtils.getInstance("com.torleria.lantern").put("lan",SPUtils.getInstance("com.torleria.lantern").getString("location_lan"));
                            SPUtils.getInstance("com.torleria.lantern").put("lat",SPUtils.getInstance("com.torleria.lantern").getString("location_lat"));

                       }

                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                    }

                    @Override
                    public void OnCompleted() {

                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                    }
                });

    }
    /**************************更新定位纬度**********************************/



    /*******************释放定位客户端*****************************************************/
    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the client, so no location updates arrive while the fragment
        // is not resumed; onResume starts it again.
        if (null != mLocationClient){
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is dropped with the view. The client is stopped and destroyed below, and a
        // later resume finds a null client.
        mAMapLocationListener=null;
        // The null check lets this run when location was never started.
        if (null != mLocationClient){
            mLocationClient.stopLocation();
            //销毁定位客户端
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }
    /*******************释放定位客户端*****************************************************/
    private boolean isLocationEnabled(){
        int locationMode = 0;
        String locationProviders;
        if(Build.VERSION.SDK_INT>= 19){
            try {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(),Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return  false;
            }
            return locationMode!= Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders =Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return  !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Left empty: all loading starts from initViews and onResume.
     */
    @Override
    protected void lazyFetchData() {

    }

    /**********************************获取个人信息************************************************/
    private void getUserInfo() {


        // Fetches the profile for the stored userId. It decides whether the invite-code dialog
        // opens and which avatar is shown.
        RetrofitManager.getInstance().Apiservice().getUserInfo(SPUtils.getInstance("com.torleria.lantern").getString("userId"))
                .subscribeOn(Schedulers.newThread())             //请求在新的线程中执行
                .retryWhen(new RetryWithDelay(1,15 * 1000))
                .observeOn(AndroidSchedulers.mainThread())      //请求完成后在主线程更显UI
                .as(bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<UserInfoEntity>>() {

                    @Override
                    public void OnSuccess(BaseEntity<UserInfoEntity> userInfoEntityBaseEntity) {
                        if (userInfoEntityBaseEntity.getCode()==200){
                            // The dialog field and the sex check decide the invite prompt. Sex
                            // "女", no stored flag and "N" open it.
                            dialog=userInfoEntityBaseEntity.getData().getDialog();

                            if (sex.equals("女")&&!SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode",false)&&dialog.equals("N"))
                                showInputInviteCodeDialogFragment();

                            iv_user_img.setImageResource(userInfoEntityBaseEntity.getData().getUserIcon());
                        }

                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable throwable) {
                        //添加头像
                        iv_user_img.setImageResource(SPUtils.getInstance("com.torleria.lantern").getString("user_img"));
                    }

                    @Override
                    public void OnCompleted() {

                    }

                    @Override
                    public void OnDisposable(Disposable d) {
                    }
                });

    }
    /**********************************获取个人信息************************************************/



}
