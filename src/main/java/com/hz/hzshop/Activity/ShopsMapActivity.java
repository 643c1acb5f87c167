/*
 * Shows one shop on a Baidu map and, on request, plans a driving route from the device's current
 * position to it. onCreate reads the shop's coordinates, rating, address, name and phone from the
 * launching Intent, fills the header views, centres the map on the shop and drops a marker there.
 * The navigation button calls launchNavigator(null), which first initialises the navigation engine
 * if needed and then starts a one-shot location request. The location listener feeds the fix back
 * into launchNavigator, which hands a two-node route to the navigation manager. The initNavi and
 * isNavigator flags carry this progress between the asynchronous callbacks.
 */
package com.hz.hzshop.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.hz.hzshop.R;
import com.hz.o2o.BNDemoGuideActivity;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShopsMapActivity extends AbstractAsyncActivity {

    /**
     * 存放Activity的队列
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    private MapView mapView = null;
    private BaiduMap mBaiduMap = null;
    private String merchantName = "";
    private String mPhone = "";
    /**
     * Shop coordinates from the Intent, defaulting to 0 when absent; they position the marker and
     * form the route's end node.
     */
    private double lng = 0;
    private double lat = 0;
    InfoWindow.OnInfoWindowClickListener listener = null;
    private InfoWindow mInfoWindow;
    /**
     * 位置监听
     */
    private LocationClient mLoClient;
    private BitmapDescriptor bitmap;
    private Marker mMarker;

    /**
     * 是否调用了导航的标记
     */
    boolean isNavigator = false;
    private float pj = 0;
    private String address = "";

    /**
     * True once the engine's init callback has reported either success or failure; until then
     * launchNavigator only starts initialisation.
     */
    private boolean initNavi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before setContentView inflates
        // the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.shop_map_layout);
        activityList.add(this);

        // Missing extras give 0 for the numbers and null for the strings, so a missing "lat"/"lng"
        // puts the marker at 0,0.
        lng = getIntent().getDoubleExtra("lng", 0);
        lat = getIntent().getDoubleExtra("lat", 0);
        pj = getIntent().getFloatExtra("pj", 0);
        address = getIntent().getStringExtra("address");
        merchantName = getIntent().getStringExtra("merchantName");
        mPhone = getIntent().getStringExtra("mPhone");

        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.map_tag_ico);

        TextView txt_shopname = (TextView) findViewById(R.id.txt_shopname);
        TextView txt_pingjia = (TextView) findViewById(R.id.txt_pingjia);
        TextView txt_address = (TextView) findViewById(R.id.txt_address);
        RatingBar m_ratingBar = (RatingBar) findViewById(R.id.m_ratingBar);
        txt_address.setText(address);

        txt_shopname.setText(merchantName);
        // Shows the rating with a 分 suffix, e.g. pj 4.5 becomes "4.5分".
        txt_pingjia.setText(pj + "分");
        m_ratingBar.setRating(pj);

        mapView = (MapView) findViewById(R.id.bdmapsView);
        Button navigation = (Button) findViewById(R.id.button_navigation);
        navigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null means no location is known yet, so launchNavigator either starts engine
                // initialisation or requests a fresh fix.
                launchNavigator(null);

            }
        });

        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // The client is configured here but not started; requstlocation starts it only when
        // navigation asks for a position.
        mLoClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        mLoClient.registerLocationListener(new Mylistener());
        // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度; LocationMode. Battery_Saving：低功耗;
        // LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        // 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        mLoClient.setLocOption(option);

        LatLng ll = new LatLng(lat, lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17f);
        // Zoom 17 shows the shop closely; a later location fix pans to the user without changing
        // the zoom.
        mBaiduMap.animateMapStatus(u);

        OverlayOptions ooA = new MarkerOptions()
                .position(ll).icon(bitmap)
                .zIndex(9);
        mMarker = (Marker) (mBaiduMap.addOverlay(ooA));

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(Marker marker) {
                // Returning false reports the marker click as not handled.
                return false;
            }
        });

        // Prepares the storage directory that initNavi passes to the navigation engine; with no
        // mounted storage mSDCardPath stays null.
        initDirs();
    }

    /**
     * 导航使用的目录
     */
    private String mSDCardPath = null;
    private final String APP_FOLDER_NAME = "gohihi";

    /**
     * Creates APP_FOLDER_NAME under the external storage root when it does not exist; returns
     * false when storage is not mounted or mkdir throws.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Starts engine initialisation with the path from initDirs; the outcome arrives only through
     * the listener callbacks.
     */
    private void initNavi() {

        // The listener callbacks drive the navigation flow. initSuccess calls launchNavigator
        // again, so the first tap goes on to navigation once the engine is ready.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
            }

            public void initSuccess() {
                // The flag is set before calling launchNavigator, otherwise that call would start
                // initialisation again instead of requesting a location.
                initNavi = true;
                //百度导航引擎初始化成功
                initSetting();
                launchNavigator(null);
                Toast.makeText(ShopsMapActivity.this, "导航引擎初始化成功", Toast.LENGTH_SHORT).show();
            }

            public void initStart() {
                Toast.makeText(ShopsMapActivity.this, "导航引擎初始化开始", Toast.LENGTH_SHORT).show();
                //百度导航引擎初始化开始
            }

            // Failure also sets initNavi, so later taps skip re-initialisation. launchNavigator
            // still checks isNaviInited before planning a route.
            public void initFailed() {
                //百度导航引擎初始化失败
                initNavi = true;
                initSetting();
                Toast.makeText(ShopsMapActivity.this, "导航引擎初始化失败", Toast.LENGTH_SHORT).show();

            }
        }, null);
    }

    public class Mylistener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The listener can fire after onDestroy has nulled mapView; such fixes are dropped.
            if (location == null || mapView == null)
                return;
            // Builds the data for the my-location layer enabled in onCreate, using the fix's
            // radius as its accuracy.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            StringBuilder sb = new StringBuilder();
            sb.append(
                    String.format(
                            "百度定位  位置 Lat=%s Lng=%s 城市：%s  精度：%s",
                            location.getLatitude(),
                            location.getLongitude(),
                            location.getAddrStr(),
                            location.getRadius()));
            DebugLog.i("ShopsMap", sb.toString());
            mBaiduMap.setMyLocationData(locData);
            LatLng l2 = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(l2);
            mBaiduMap.animateMapStatus(u);
            // Stopping after the first fix makes each requstlocation a one-shot lookup; the next
            // request restarts the client.
            mLoClient.stop();
            //导航
            if (isNavigator) {
                // Only a fix requested through launchNavigator(null) goes on to route planning,
                // and launchNavigator clears isNavigator first, so this runs once per request.
                launchNavigator(locData);
            }
        }
    }

    /**
     * Shows a toast, starts the client if it is stopped and asks for a fix; the result arrives in
     * Mylistener.onReceiveLocation.
     */
    public void requstlocation() {
        if (mLoClient != null) {
            Toast.makeText(this, "正在定位", Toast.LENGTH_LONG).show();
            if (!mLoClient.isStarted()) {
                mLoClient.start();
            }
            mLoClient.requestLocation();
        }
    }

    /**
     * Stops location, leaves activityList and tears down the MapView; nulling mapView makes late
     * location callbacks return early.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLoClient.stop();
        activityList.remove(this);
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The MapView is paused and resumed along with the activity.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Receives the outcome of route planning and keeps the start node so it can be passed to the
     * guide screen.
     */
    public class MapRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public MapRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Skips starting the guide screen when an activity whose class name ends in
            // BNDemoGuideActivity is already in activityList.
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(ShopsMapActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(ShopsMapActivity.this, "导航失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Works in three stages: without a finished init it only starts initialisation; with a null
     * location it sets isNavigator and requests a fix; with a fix and an engine that reports
     * itself ready it plans a route to the shop. A first tap, for example, runs init, then
     * initSuccess calls back with null, a fix is requested, and Mylistener calls back with that
     * fix to launch the route.
     */
    private void launchNavigator(MyLocationData locData) {
        if (!initNavi) {
            initNavi();
            return;
        }
        isNavigator = false;
        if (locData == null) {
            isNavigator = true;
            requstlocation();
        } else {
            if (BaiduNaviManager.isNaviInited()) {
                // Longitude is passed before latitude, in the bd09ll coordinates that the location
                // client was told to return.
                BNRoutePlanNode sNode = new BNRoutePlanNode(locData.longitude, locData.latitude, "所在位置", "bd09ll");
                BNRoutePlanNode eNode = new BNRoutePlanNode(lng, lat, merchantName, "bd09ll");
                if (sNode != null && eNode != null) {
                    List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                    list.add(sNode);
                    list.add(eNode);
                    // The start node goes first in the list and the shop last; the listener gets
                    // the start node for the guide screen.
                    BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new MapRoutePlanListener(sNode));
                }
            }
        }
    }

    /**
     * Applies fixed navigator preferences once the engine has answered, called from both
     * initSuccess and initFailed.
     */
    private void initSetting() {
        // 设置昼夜模式
        BNaviSettingManager.setDayNightMode(2);

        // 设置是否显示路况
        BNaviSettingManager.setShowTotalRoadConditionBar(1);

        // 设置语音模式
        BNaviSettingManager.setVoiceMode(1);

        // 设置省电模式
        BNaviSettingManager.setPowerSaveMode(2);

        // 设置实时路况条
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Returns the external storage root only when its state is mounted, otherwise null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
}
