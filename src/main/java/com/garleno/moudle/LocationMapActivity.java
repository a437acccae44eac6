/*
 * Shows one destination, passed as the lat, lng and site intent extras, on an AMap map with a
 * marker and its reverse-geocoded address, plus a button that hands the route to an installed map
 * app. initViews reads the extras, places the title bar, wires the buttons and starts the
 * reverse-geocode query, whose answer comes back in onRegeocodeSearched. The map is set up only
 * after the offline map manager reports that verification is complete; that callback runs
 * initMapConfig, which creates the map view, moves the camera and drops the marker. Navigation
 * tries the com.autonavi.minimap app first and then com.baidu.BaiduMap, checking a package-name
 * list that initPackageManager fills at the start of initViews.
 */
package com.garleno.moudle;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.garleno.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.commone.BaseComoneAcvity;
import ygg.supper.utils.SPUtils;
import ygg.supper.utils.StaturBarColorUtil;
import ygg.supper.utils.UiUtils;

/**
 * Acts as its own geocode listener, so query results arrive in the two callbacks at the end of the
 * class.
 */
public class LocationMapActivity extends BaseComoneAcvity implements GeocodeSearch.OnGeocodeSearchListener {
    AMap aMap;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.ry_title)
    RelativeLayout ry_title;
    @BindView(R.id.tv_left_back)
    ImageView tv_left_back;
    @BindView(R.id.iv_move_location)
    ImageView iv_move_location;
    @BindView(R.id.tv_adress)
    TextView tv_adress;
    @BindView(R.id.tv_detail_adress)
    TextView tv_detail_adress;
    @BindView(R.id.iv_navigation)
    ImageView iv_navigation;
    /**
     * These are the raw extras, kept as strings and parsed where used; initMapConfig also compares
     * them with the text 0.0.
     */
    String lat;
    String lng;
    String site;
    /**
     * Set only when initMapConfig draws the marker and left null otherwise, which makes the
     * recenter button do nothing.
     */
    LatLng latLng;
    Marker screenMarker;
    private GeocodeSearch geocoderSearch;
    private OfflineMapManager offlineMapManager;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_map;
    }
    /**
     * Holds the package names of the installed apps as read by initPackageManager; it is static,
     * so every instance of this activity shares it.
     */
    private static List<String> mPackageNames = new ArrayList<>();
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before the navigation click handler calls haveGaodeMap and haveBaideMap.
        initPackageManager();
        if (getIntent()!=null){
            lat = getIntent().getStringExtra("lat");
            lng = getIntent().getStringExtra("lng");
            site = getIntent().getStringExtra("site");
        }
        StaturBarColorUtil.ftranslucentStatusBar(this, true);
        // The title bar is 45dp tall and is pushed down by the status bar height, because the
        // status bar is made translucent on the line above and would otherwise overlap it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiUtils.dip2px(this, 45));
        layoutParams.setMargins(0, StaturBarColorUtil.getStatusBarHeight(this), 0, 0);
        ry_title.setLayoutParams(layoutParams);
        // This only registers a listener; the map view is created later from onVerifyComplete, so
        // aMap is still null right after this call.
        initOfflineMap(savedInstanceState);


        tv_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationMapActivity.this.finish();
            }
        });
        iv_move_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // aMap and latLng stay null until verification finishes and a non-zero position is
                // drawn, so a tap before then is ignored.
                if (aMap != null && latLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                }
            }
        });

        iv_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (haveGaodeMap()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");

                    intent.addCategory("android.intent.category.DEFAULT");
                    Log.i("高德定位：", "经度：" + lat + " ,纬度：" + lng);


                    if (SPUtils.getInstance("com.torleria.lantern").getString("location_lat") == null
                            || SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty()
                            || SPUtils.getInstance("com.torleria.lantern").getString("location_lan") == null
                            || SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty()
                            || (SPUtils.getInstance("com.torleria.lantern").getString("location_lat") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("location_lan") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty() && Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lat")) == 0 || Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lan")) == 0)) {
                        intent.setData(Uri.parse("androidamap://route?" +
                                "sourceApplication=amap&dlat=" + lat + "&dlon=" + lng + "" +
                                "&dname=" + site + "&dev=0&t=1"));
                    } else {
                        intent.setData(Uri.parse("androidamap://route?" +
                                "sourceApplication=amap" +
                                "&slat=" + SPUtils.getInstance("com.torleria.lantern").getString("location_lat") + "&slon=" + SPUtils.getInstance("com.torleria.lantern").getString("location_lan") +
                                "&dlat=" + lat + "&dlon=" + lng + "" +
                                "&dname=" + site + "&dev=0&t=1"));
                    }

                    startActivity(intent);

                } else if (haveBaideMap()) {
                    StringBuffer stringBuffer = new StringBuffer(
                            "baidumap://map/geocoder?location=");
                    if (SPUtils.getInstance("com.torleria.lantern").getString("location_lat") == null
                            || SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty()
                            || SPUtils.getInstance("com.torleria.lantern").getString("location_lan") == null
                            || SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty()
                            || (SPUtils.getInstance("com.torleria.lantern").getString("location_lat") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lat").isEmpty() && SPUtils.getInstance("com.torleria.lantern").getString("location_lan") != null && !SPUtils.getInstance("com.torleria.lantern").getString("location_lan").isEmpty() && Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lat")) == 0 || Double.parseDouble(SPUtils.getInstance("com.torleria.lantern").getString("location_lan")) == 0)) {
                        stringBuffer.append(lat);
                        stringBuffer.append(",");
                        stringBuffer.append(lng);
                        stringBuffer.append("&type=TIME");
                    } else {
                        stringBuffer.append(lat);
                        stringBuffer.append(",");
                        stringBuffer.append(lng);
                        stringBuffer.append("&type=TIME");
                    }
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(stringBuffer.toString()));
                    // Setting the package makes the intent open only that app, not any other
                    // handler of the scheme.
                    intent.setPackage("com.baidu.BaiduMap");
                    startActivity(intent);

                } else {
                    UiUtils.showToast(LocationMapActivity.this,  "暂无可用的导航");
                }
            }
        });
geocoderSearch = new GeocodeSearch(this);
        // Reverse-geocodes the destination with radius 0 in the autonavi coordinate type, so lat
        // and lng must be present numeric strings at this point. The query runs asynchronously and
        // its result reaches onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Double.parseDouble(lat),Double.parseDouble(lng)), 0,
                "autonavi");
geocoderSearch.setOnGeocodeSearchListener(this);
geocoderSearch.getFromLocationAsyn(query);
    }
    private void initOfflineMap(Bundle savedInstanceState) {
        final OfflineMapManager amapManager = new OfflineMapManager(this, null);
        offlineMapManager = amapManager;
        // The listener captures savedInstanceState so the deferred map setup can still restore
        // state.
        amapManager.setOnOfflineLoadedListener(new OfflineMapManager.OfflineLoadedListener() {
            @Override
            public void onVerifyComplete() {
                //离线地图校验完成后再初始化地图
                List<OfflineMapCity> cacheList = amapManager.getDownloadOfflineMapCityList();
                if(cacheList != null) {
                    for (OfflineMapCity cache : cacheList) {
                        cache.getCity();
                    }
                }

                // Map creation waits for this callback; if verification never completes, no map or
                // marker appears.
                initMapConfig(savedInstanceState);

            }
        });
    }
    /**
     * Creates the map view from the saved state, fetches aMap only once, and applies fixed UI
     * settings: no scale bar, no tilt or rotate gestures, and zoom buttons as enableZoomControl
     * decides.
     */
    protected void initMapConfig(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        tv_adress.setText(site);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(2);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(enableZoomControl());
        uiSettings.setTiltGesturesEnabled(false);//手势倾斜禁
        uiSettings.setRotateGesturesEnabled(false);//旋转倾斜禁
        // The extras are compared as text: a value of exactly 0.0 in either one leaves the camera
        // where it is and draws no marker.
        if(!lat.equals("0.0")&&!lng.equals("0.0")) {
            latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
            // Zoom 15 is the same level the recenter button returns to.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            // 绘制一个大头针
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            //设置是否可以拖动，默认false
            markerOptions.draggable(false);
            //设置Marker覆盖物的图标
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_marker_common_ic)));
            // 设置Marker可翻转
            markerOptions.setFlat(true);
            screenMarker = aMap.addMarker(markerOptions);
        }
    }



    /**
     * Protected hook that subclasses may override to show zoom buttons; here they are off.
     */
    protected boolean enableZoomControl() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();

        }
        // Clearing the field after destroy keeps a later pass from destroying the manager twice.
        if (offlineMapManager != null) {
            offlineMapManager.destroy();
            offlineMapManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs each activity lifecycle event passed on to it.
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the map view write its state into the bundle that a later initMapConfig passes to
        // onCreate.
        mMapView.onSaveInstanceState(outState);

    }

    /**
     * -----------------------------------------------------------------------
     * 是否安装百度地图
     *
     * @return true 安装 false 没有
     */
    public boolean haveBaideMap() {
        if (mPackageNames.contains("com.baidu.BaiduMap")) {
            return true;
        }
        return false;
    }


    /**
     * 是否安装高德地图
     *
     * @return true 安装 false 没有
     */
    public boolean haveGaodeMap() {

        if (mPackageNames.contains("com.autonavi.minimap")) {
            return true;
        }
        return false;
    }
    /**
     * Reads the installed packages with no extra flags and appends each package name to
     * mPackageNames.
     */
    public void initPackageManager() {

        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                mPackageNames.add(packageName);
            }
        }
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only a success code with a non-null address updates the detail text; otherwise the view
        // keeps its layout text.
        if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            tv_detail_adress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // This activity issues only reverse queries, so this forward-geocode callback just logs.
        Logger.v(geocodeResult.getGeocodeAddressList().toString());
    }
}
