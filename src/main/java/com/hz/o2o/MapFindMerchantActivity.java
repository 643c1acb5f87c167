/*
 * Shows merchants near a search point on a map and refetches them as that point or the filter
 * changes. onCreate initializes the map SDK, sets up a location client that stops after each fix,
 * registers the map listeners and asks for a first fix. Mylistener centers the map and updates
 * lat, lng and city, then starts LocationDataRequestTask, which fetches merchants for that point,
 * city and type in the background and replaces the marker overlays on the UI thread. Dragging the
 * map far enough, choosing a merchant type or picking a landmark also refetch, and tapping a
 * marker opens an info window that leads to the merchant page. lat, lng, city, stype, zoom and
 * isMarkerClick are shared by all these callbacks.
 */
package com.hz.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.request.O2OMerchantListRequest;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.MapUtility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商家地图服务
 *
 */
public class MapFindMerchantActivity extends AbstractAsyncActivity {
    /**
     * Each instance adds itself in onCreate and removes itself in onDestroy; being public and
     * static, it can be read from any class.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    private MapView mapView = null;

    private BaiduMap          mBaiduMap  = null;

    private TextView m_title;
    /**
     * The search point and city start from the configured defaults until a location fix or a map
     * drag replaces them; every merchant request and every marker distance uses them.
     */
    private double lng = Constant.LOCATION_LNGPOINT;
    private double lat = Constant.LOCATION_LATPOINT;
    private String city = Constant.LOCATION_CITY;

    InfoWindow.OnInfoWindowClickListener listener = null;
    boolean isNavigator;
    private InfoWindow mInfoWindow;
    private String address = "";
    /**
     * Last recorded zoom; onMapStatusChangeFinish compares against it to tell a zoom from a pan.
     */
    private float zoom = 17;
    /**
     * Set before a camera move made by code, such as a marker tap or centering on a fix, so the
     * next finish with unchanged zoom is not taken as a user drag; that finish clears it.
     */
    private boolean isMarkerClick = false;
    private boolean isLocation = false;
    /**
     * Overlays now on the map, kept so they can be removed before new markers are added.
     */
    List<Overlay> listMarkers = new ArrayList<Overlay>();
    private BitmapDescriptor bitmap ;
    /**
     * Stays 0 until a type is chosen in the filter screen, and is sent with every request.
     */
    private int stype = 0;//商家类型
    private TextView tv_map_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK has to be initialized before setContentView inflates the MapView from the
        // layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_find_merchant_layout);
        activityList.add(this);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_tag_ico);
        m_title = (TextView) findViewById(R.id.m_title);
        mapView = (MapView) findViewById(R.id.bdmapsView);

        mBaiduMap = mapView.getMap();

        //设置是否显示定位标志
        mBaiduMap.setMyLocationEnabled(true);
        // The client asks for high accuracy with GPS and an address in the result, which
        // Mylistener uses for the title text.
        mLoClient = new LocationClient(getApplicationContext());
        mLoClient.registerLocationListener(new Mylistener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //高精度
        option.setOpenGps(true);//打开gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLoClient.setLocOption(option);



        // Relies on each marker carrying the "merchant" bundle that loadListViewMerchants puts
        // into its extra info.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker){
                isMarkerClick = true;
                final Merchant merchant = (Merchant) marker.getExtraInfo().getSerializable("merchant");
                View view = LayoutInflater.from(MapFindMerchantActivity.this).inflate(R.layout.map_m_info_item,
                        null);
                ImageViewEx vi_imgview = (ImageViewEx) view.findViewById(R.id.vi_imgview);
                vi_imgview.setImageURL(merchant.getMlogo());

                TextView name = (TextView) view.findViewById(R.id.m_txt_Name);
                name.setText(merchant.getMerchantname());
                TextView tvAddress = (TextView) view.findViewById(R.id.m_tv_address);
                tvAddress.setText(merchant.getAddress());
                TextView tv_distance = (TextView) view.findViewById(R.id.m_tv_distance);
                // Measured from the search point in lat and lng, which is the last fix or the last
                // dragged map center, not necessarily where the device is.
                long distance = MapUtility.GetDistance(lat, lng, merchant.getLatpoint(), merchant.getLongpoint());
                tv_distance.setText(MapUtility.distanceFormat(distance));

                // Tapping the info window opens the merchant page with the search point and the
                // merchant id.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        Intent intent = new Intent(MapFindMerchantActivity.this, MerchantIndexActivity.class);
                        intent.putExtra("nowLat", lat);
                        intent.putExtra("nowLng", lng);
                        intent.putExtra("merchantid", merchant.getMerchantid());
                        startActivity(intent);
                    }
                });
                LatLng ll = marker.getPosition();
                mInfoWindow = new InfoWindow(view, ll, -67);

                mBaiduMap.showInfoWindow(mInfoWindow);

                // isMarkerClick was set above, so the status-change finish this animation causes
                // clears the flag instead of triggering a refetch.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, zoom);
                mBaiduMap.animateMapStatus(u);
                return false;
            }
        });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch( MotionEvent motionEvent ) {
                // Any touch on the map closes the open info window.
                mBaiduMap.hideInfoWindow();
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，深度改变开始时调用。
             * @param status 地图缩放状态
             */
            @Override
            public void  onMapStatusChangeStart(MapStatus status){
            }
            /**
             * 地图状态改变结束
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus map) {
                // A finish with a new zoom only records the level and never refetches. With the
                // same zoom, a finish caused by a marker tap or location centering just clears the
                // flags; otherwise it is a pan, which refetches only when the new center is at
                // least 1000 m from the search point, so a 600 m drag keeps the old markers and
                // the old lat and lng.
                if (zoom != map.zoom) {
                    zoom = map.zoom;
                } else {
                    if (isMarkerClick || isLocation) {
                        isMarkerClick = false;
                        isLocation = false;
                    } else {
                        LatLng p1 = new LatLng(lat, lng);
                        LatLng p2 = new LatLng(map.target.latitude, map.target.longitude);
                        if (DistanceUtil.getDistance(p1, p2) < 1000) {

                            return;
                        }

                        // The search point moves to the map center before the task starts, because
                        // doInBackground reads lat and lng.
                        lat = map.target.latitude;
                        lng = map.target.longitude;
                        new LocationDataRequestTask().execute();
                    }
                }


            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status){

            }
        });

        // Asks for a fix at startup; tapping the title asks again.
        requstlocation();

        m_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                requstlocation();
            }
        });

        tv_map_type = (TextView) findViewById(R.id.tv_map_type);
        findViewById(R.id.tv_map_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent();
                intent.setClass(MapFindMerchantActivity.this, MerchantTypeFilterActivity.class);
                // Request codes 1000 for the type filter and 10001 for the landmark search are
                // matched in onActivityResult.
                MapFindMerchantActivity.this.startActivityForResult(intent, 1000);
            }
        });

        findViewById(R.id.btn_icon_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent();
                intent.setClass(MapFindMerchantActivity.this, LandmarkSearchActivity.class);
                MapFindMerchantActivity.this.startActivityForResult(intent, 10001);
            }
        });
    }


    /**
     * Starts the client if it is stopped, then asks for a fix; Mylistener stops the client again
     * when the answer arrives.
     */
    public void requstlocation() {
        if (mLoClient != null) {
            Toast.makeText(this, "正在定位..", Toast.LENGTH_LONG).show();
            if (!mLoClient.isStarted())
                mLoClient.start();
            mLoClient.requestLocation();
        }
    }

    private LocationClient mLoClient;
    @Override
    protected void onDestroy() {
        // Stops location updates and leaves activityList before the map is torn down; mapView is
        // set to null so a late onReceiveLocation or onPostExecute sees null and skips map work.
        mLoClient.stop();
        activityList.remove(this);
        //清除地图对象
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent, such as a back-out, is ignored for both request codes.
        if (data != null) {
            if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                // The chosen type id, 0 if absent, and its label are applied, the old markers are
                // removed, and merchants are refetched around the unchanged lat and lng.
                stype = data.getIntExtra("mtypeId", 0);
                String typeName = data.getStringExtra("mtypeName");
                tv_map_type.setText(typeName);
                if (listMarkers != null && listMarkers.size() > 0) {
                    for (Overlay marker : listMarkers) {
                        marker.remove();
                    }
                }
                new LocationDataRequestTask().execute();
            }
            if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
                // The map animates to the chosen place while the task starts with the current lat
                // and lng; the status-change finish that follows may move the search point to the
                // new center and refetch again if it is 1000 m or more away.
                Merchant poiInfo = (Merchant) data.getSerializableExtra("poiInfo");
                if (listMarkers != null && listMarkers.size() > 0) {
                    for (Overlay marker : listMarkers) {
                        marker.remove();
                    }
                }
                LatLng ll = new LatLng(poiInfo.getLatpoint(),
                        poiInfo.getLongpoint());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, zoom);
                mBaiduMap.animateMapStatus(u);

                new LocationDataRequestTask().execute();
            }
        }
    }

    public class Mylistener implements BDLocationListener {
        @Override
        public void onReceiveLocation( BDLocation location ) {
            // Stopping on each fix makes every requstlocation call yield a single fix.
            mLoClient.stop();
            if (location == null || mapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();

            // The address is the street plus the street number if there is one, or null when the
            // street is empty, in which case the title shows the unknown-place text.
            address = TextUtils.isEmpty(location.getStreet()) ? null
                    : location.getStreet() + (location.getStreetNumber() == null ? "" : location.getStreetNumber());
            //地址未知显示地点未知
            m_title.setText(address == null ? "地点未知" : address);
            mBaiduMap.setMyLocationData(locData);
            lat = location.getLatitude();
            lng = location.getLongitude();
            String locationCity = location.getCity();
            // The map is recentered at zoom 17 only when the fix has no city, or its city with 市
            // removed equals the current one. For a fix in another city, lat and lng still change
            // and the refetch still runs, but the camera and city stay as they were. isMarkerClick
            // is set so the finish that the recentering causes is not taken as a drag.
            if (TextUtils.isEmpty(locationCity) || city.equals(locationCity.replace("市", ""))){
                city = TextUtils.isEmpty(locationCity) ? city : locationCity.replace("市", "");
                isMarkerClick = true;
                zoom = 17;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
                mBaiduMap.animateMapStatus(u);
            }
            new LocationDataRequestTask().execute();
        }

    }



    /**
     * 周边商家库
     *
     */
    private class LocationDataRequestTask extends AsyncTask<Void, Void, DataResponse<PageDataResponse<Merchant>>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected DataResponse<PageDataResponse<Merchant>> doInBackground(Void... params) {
            // Asks for page 1 with 20 merchants in the current city and type, the other arguments
            // being fixed values; setLocation adds the search point with a radius of 2000.
            O2OMerchantListRequest request = new O2OMerchantListRequest(1, 20, city, stype, 1, "", 0);
            request.setLocation(lat, lng, 2000);
            return DataInterface.GetMerchantByLocation(request);
        }

        @Override
        protected void onPostExecute(DataResponse<PageDataResponse<Merchant>> result) {
            // Skips the UI work once onDestroy has set mapView to null.
            if (mapView != null)
                loadListViewMerchants(result);

        }

    }

    /**
     * A null result shows the network error toast, and any status other than 0 shows the server's
     * message. On status 0, the markers are replaced only when the page holds merchants, so an
     * empty page leaves the old markers.
     */
    private void loadListViewMerchants(DataResponse<PageDataResponse<Merchant>> result) {
        if (result == null) {
            Toast.makeText(MapFindMerchantActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
        if (result != null && result.getStatus() == 0) {
            PageDataResponse<Merchant> pageRes = result.getData();
            if (pageRes != null) {
                List<Merchant> mDatas = pageRes.getDatas();
                if (mDatas != null && mDatas.size() > 0) {
                    if (listMarkers != null && listMarkers.size() > 0) {
                        for (Overlay marker : listMarkers) {
                            marker.remove();
                        }
                    }
                    List<OverlayOptions> list = new ArrayList<OverlayOptions>();
                    for (Merchant merchant : mDatas) {
                        // Null entries are skipped, and each marker carries its merchant in a
                        // bundle for the marker click listener.
                        if (merchant == null)
                            continue;
                        LatLng mLL = new LatLng(merchant.getLatpoint(),
                                merchant.getLongpoint());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("merchant", merchant);

                        OverlayOptions u = new MarkerOptions()
                                .extraInfo(bundle)
                                .position(mLL)
                                .animateType(MarkerOptions.MarkerAnimateType.grow)
                                .icon(bitmap)
                                .zIndex(9);
                        list.add(u);
                    }
                    // The overlays that addOverlays returns are kept so that the next load or
                    // filter change can remove them.
                    listMarkers = mBaiduMap.addOverlays(list);
                }
            }
            return;
        }
        if (result != null) {
            Toast.makeText(MapFindMerchantActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
