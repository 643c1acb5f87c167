/*
 * Home screen of a nearby-merchants module: it gets a map-SDK location fix, sends the city and
 * coordinates to the backend, and shows the returned merchants in a list whose three tabs
 * (distance, discount, rating) each own a separate list and adapter, plus a category grid. Control
 * runs from getLocation to the location listener, then getLocationMerchanrs, then
 * LocationDataRequestTask, then loadListViewMerchants, which refills the shared lists and
 * refreshes the visible adapter. The fields city, latPoint, lngPoint and customCity are shared
 * state: picking a city, picking a landmark and pull-to-refresh all rewrite them before starting a
 * new request task, and the task reads them on its background thread.
 */
package com.hz.o2o;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.hz.hzshop.Adapter.LocationMerchantAdapter;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.CustomGridView;
import com.hz.hzshop.widget.ImageViewEx;
import com.hz.hzshop.widget.ScrollViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.O2OIndex;
import com.telbevio.xpshop.entity_new.request.O2OIndexRequest;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.DebugLog;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class O2OIndexActivity extends AbstractAsyncActivity implements View.OnClickListener{
	private String TAG = O2OIndexActivity.class.getSimpleName();
	private View btn_icon_search;
	private double latPoint=0,lngPoint=0;
	/**
	 * Search radius passed with every index request; its unit is not defined here.
	 */
	private int distance = 2000;
	private String city = Constant.LOCATION_CITY,locationCity = "";// 当前定位城市
	private String locationType = "GPS";
	/**
	 * True when the shown city is one the user chose rather than the located one; requests then
	 * send this flag so the backend can ignore the coordinates.
	 */
	private boolean customCity = true;
	private TextView loacTextView,txt_city;
	private ScrollViewEx scrollViewEx;
	/**
	 * Tab indices; nowItem picks which list, adapter and sort code the click handlers and refresh
	 * use.
	 */
	private final int ITEM_DISTANCE = 0,ITEM_DISCOUNT = 1,ITEM_EVALUATE = 2;
	private int nowItem = ITEM_DISTANCE;
	private List<Merchant> distances = new ArrayList<Merchant>(),discounts = new ArrayList<Merchant>(),evaluates = new ArrayList<Merchant>();
	private LocationMerchantAdapter distanceAdapter, discountAdapter, evaluateAdapter;
	private List<MerchantType> navigations = new ArrayList<MerchantType>();
	private GAdapter navigationAdapter ;
	private ListView listView;
	private CustomGridView navigationGV;
	private BDLocation currentLocation; //当前定位点
	private LocationClient mLocClient;
	/**
	 * Fallback icons for grid cells, picked by position modulo the array length.
	 */
	private int[] defaultIcons = new int[] { R.drawable.v_cate,
			R.drawable.v_shoping, R.drawable.v_recreation, R.drawable.v_beauty,
			R.drawable.v_ktv, R.drawable.v_grogshop, R.drawable.v_life,
			R.drawable.v_more };
	/**
	 * Set while a pull-to-refresh load is running so the request task skips the modal progress
	 * dialog.
	 */
	private boolean isTopRefresh = false;
	private final int selectCity_Code = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2oindex_layout);
		txt_city = (TextView) findViewById(R.id.txt_city);
		btn_icon_search = findViewById(R.id.btn_icon_search);
		//--------显示数据列表或九宫格部分-----------
		RadioGroup rg_menus = (RadioGroup) findViewById(R.id.rg_menus);
		rg_menus.setOnCheckedChangeListener(menuListener);
		distanceAdapter = new LocationMerchantAdapter(this, distances);
		discountAdapter = new LocationMerchantAdapter(this, discounts);
		evaluateAdapter = new LocationMerchantAdapter(this, evaluates);
		// Must run before GAdapter is built so the grid already has its trailing entry on first
		// draw.
		defaultMerchantType();
		
		navigationAdapter = new GAdapter(this,navigations);
		navigationGV = (CustomGridView) findViewById(R.id.gv_o2oIndex);
		navigationGV.setIsShowAll(true);
		navigationGV.setAdapter(navigationAdapter);
		navigationGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position check keeps a stale or footer position from reading past the end of
				// navigations.
				if(position<navigations.size()){
					MerchantType mType = navigations.get(position);
					if(mType!=null){
						Intent intent = new Intent();
						intent.putExtra("mType", mType);
						// The same flag is sent twice, once as 1/0 and once as a boolean, so the
						// target screen can read either key.
						intent.putExtra("customCity", customCity?1:0);
						intent.putExtra("isCustom", customCity);
						intent.setClass(getBaseContext(), VicinityActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		
		View footerView =  getLayoutInflater().inflate(R.layout.o2oindex_butt_layout, null);
		View moreView =  footerView.findViewById(R.id.but_to_more);
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Maps the current tab to the sort code VicinityActivity expects: distance 1,
				// rating 2, discount 3; any other nowItem leaves 0.
				int sort = 0;
				switch (nowItem) {
				case ITEM_DISTANCE:
					sort = 1;
					break;
				case ITEM_DISCOUNT:
					sort = 3;
					break;
				case ITEM_EVALUATE:
					sort = 2;
					break;	
				}
				intent.putExtra("sort", sort);
				intent.putExtra("customCity",1);
				intent.putExtra("isCustom", customCity);
				intent.setClass(getBaseContext(), VicinityActivity.class);
				startActivity(intent);
			}
		});
		
		listView= ((ListView) findViewById(R.id.vici_listview));
		// The footer is added as not selectable, so its taps go only to the button's own listener
		// and never to listVItemClickListener.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(distanceAdapter);
		listView.setOnItemClickListener(listVItemClickListener);
		//----------操作部分------------
		loacTextView = (TextView) findViewById(R.id.tv_luvkydesc);
		loacTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Strips the city suffix character from the located name before comparing, because
				// city is stored without it. If the shown city is the located one, tapping
				// re-locates; otherwise it opens landmark search, whose result comes back as
				// request 10001.
				if(!TextUtils.isEmpty(locationCity) && city.equals(locationCity.replace("市", ""))){
					getLocation();
				}else{
					Intent intent = new Intent();
					intent.putExtra("Search_City", city);
					intent.setClass(O2OIndexActivity.this, LandmarkSearchActivity.class);
					startActivityForResult(intent, 10001);
				}
			}
		});
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stops the client after the first callback so each getLocation call yields one
				// fix; getLocation restarts it.
				mLocClient.stop();
				if (location == null) {
					loacTextView.setText("定位失败..");
				} else {
					String info = String.format("百度定位  位置 Lat=%s Lng=%s 城市：%s", location.getLatitude(),
							location.getLongitude(), location.getCity());
					DebugLog.i(TAG, info);
					currentLocation = location;
					// A fresh fix means results are centred on the device again, not on a chosen
					// city.
					customCity = false;
					getLocationMerchanrs();
				}

			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// Starts the first location request; the list stays empty until the listener fires and the
		// request task finishes.
		getLocation();
		inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		btn_icon_search.setOnClickListener(this);
		txt_city.setOnClickListener(this);
		txt_city.setText(city);
		findViewById(R.id.btn_icon_scan).setOnClickListener(this);
		
		scrollViewEx = (ScrollViewEx)findViewById(R.id.scrollview_index);
		scrollViewEx.setOnOverScrollListener(new ScrollViewEx.OnOverScrollListener() {
			
			@Override
			public boolean onTopOverScrolling(int progress) {
				// The pull only counts as a refresh once the over-scroll progress exceeds 80;
				// smaller pulls spring back without loading.
				return progress > 80;
			}
			
			@Override
			public boolean onLoading() {	
				// Set before the task starts so its onPreExecute sees it and shows no dialog;
				// onLoaded clears it.
				isTopRefresh = true;
				new LocationDataRequestTask().execute();
				return true;
			}
			
			@Override
			public void onLoaded() {
				isTopRefresh = false;
			}
		});	
	}
	
	private void defaultMerchantType(){
		for(int i=0;i<7;i++){
			MerchantType type1 = new MerchantType();
			switch (i) {
			case 0:
				type1.setName("美食");
				break;
			case 1:
				type1.setName("购物");
				break;
			case 2:
				type1.setName("休闲娱乐");
				break;
			case 3:
				type1.setName("丽人");
				break;
			case 4:
				type1.setName("亲子");
				break;
			case 5:
				type1.setName("酒店");
				break;
			case 6:
				type1.setName("生活服务");
				break;
			}
		}
		// The trailing entry appended here always comes after any server-supplied types, because
		// loadListViewMerchants clears and refills navigations before calling this method.
		MerchantType type1 = new MerchantType();
		type1.setName("更多");
		navigations.add(type1);
	}
	
	InputMethodManager inputMethodManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_icon_search:
			// 搜索页面
			Intent intent2=new Intent(this,KeywordsActivity.class);
			intent2.putExtra("IS_Index", true);
			startActivity(intent2);	
			break;
		case R.id.txt_city:
			Intent intent = new Intent(this,CitysListActivity.class);
			intent.putExtra("nowCity", city);
			intent.putExtra("locationCity", locationCity);
			intent.putExtra("locationType", locationType);
			// The chosen city comes back in onActivityResult under selectCity_Code, which decides
			// between a city-only and a location-based reload.
			startActivityForResult(intent, selectCity_Code);
			break;
		case R.id.btn_icon_scan : //扫描
			Intent intent1=new Intent(this,CaptureActivity.class);
			startActivity(intent1);	
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the listener cannot touch views after the activity is
		// destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	private void getLocation() {
		loacTextView.setText("正在定位..");
		// start() is needed on every call because the listener stops the client after each fix.
		mLocClient.start();
		mLocClient.requestLocation();
	}

	RadioGroup.OnCheckedChangeListener menuListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbut_distance:
				nowItem = ITEM_DISTANCE;
				// Swapping the adapter shows that tab's list right away; its data were already
				// loaded with the others by loadListViewMerchants.
				listView.setAdapter(distanceAdapter);
				break;
			case R.id.rbut_discount:
				nowItem = ITEM_DISCOUNT;
				listView.setAdapter(discountAdapter);
				break;
				case R.id.rbut_evaluate:
					nowItem = ITEM_EVALUATE;
					listView.setAdapter(evaluateAdapter);
					break;
			default:
				break;
			}
		}
	};
	/**
	 * With no fix yet it starts locating and returns; the listener calls back in here once a fix
	 * arrives. With a fix it publishes coordinates and city to Constant, updates labels and all
	 * three adapters, then starts the request task.
	 */
	private void getLocationMerchanrs() {
		if(currentLocation==null)
			getLocation();
		else{
			locationType = currentLocation.getNetworkLocationType();
			// The network type "wf" is renamed "Wifi" before it is passed to the city list screen
			// as locationType.
			if (("wf").equals(locationType)) {
				locationType ="Wifi";
			}
			Constant.LOCATION_LATPOINT = currentLocation.getLatitude();
			Constant.LOCATION_LNGPOINT = currentLocation.getLongitude();
			locationCity  = currentLocation.getCity();		
			// An empty city from the fix keeps the previous city rather than blanking the label.
			if(!TextUtils.isEmpty(locationCity)){
				city = locationCity.replace("市", ""); 
				Constant.LOCATION_CITY = city;
			}
			
			txt_city.setText(city);
			// Address is the street plus the optional street number; with no street it is null and
			// the label shows the unknown-place text.
			String address = currentLocation.getStreet()==null?null:currentLocation.getStreet()+(currentLocation.getStreetNumber()==null?"":currentLocation.getStreetNumber());
			loacTextView.setText(address==null?"地点未知":address);
			latPoint = currentLocation.getLatitude();
			lngPoint = currentLocation.getLongitude();
			// All three adapters get the new point, not only the visible one, so switching tabs
			// shows distances from the same location.
			discountAdapter.setNowLocation(latPoint, lngPoint);
			distanceAdapter.setNowLocation(latPoint, lngPoint);
			evaluateAdapter.setNowLocation(latPoint, lngPoint);
			new LocationDataRequestTask().execute();
		}
	}
	/**
	 * Runs one index request off the UI thread using the current field values, then hands the
	 * response to loadListViewMerchants on the UI thread.
	 */
	private class LocationDataRequestTask extends AsyncTask<Void, Void, DataResponse<O2OIndex>>{
		@Override
		protected DataResponse<O2OIndex> doInBackground(Void... params) {
			O2OIndexRequest request = new O2OIndexRequest(city);
			// customCity tells the backend whether these coordinates belong to the shown city;
			// after a manual city pick they are still the last located point.
			request.setLocation(latPoint, lngPoint, distance,customCity);
			return DataInterface.getO2OIndex(request);
		}

		@Override
		protected void onPreExecute() {
			if(!isTopRefresh)
				showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(DataResponse<O2OIndex> result) {	
			// Hides the pull-to-refresh indicator whichever way the request was started, so a
			// failed refresh does not leave it spinning.
			scrollViewEx.heidOverScrollLoading();
			loadListViewMerchants(result);
			dismissProgressDialog();
		}
	}

	/**
	 * A null response means a network failure and a non-zero status shows the server's message;
	 * both leave the lists unchanged. On success all three lists are cleared and refilled, and a
	 * missing sub-list leaves that tab empty.
	 */
	private void loadListViewMerchants(DataResponse<O2OIndex> result){
		if (result!=null) {
			if(result.getStatus()!=0){
				Toast.makeText(this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				O2OIndex index = result.getData();
				if(index!=null){
					discounts.clear();
					distances.clear();
					evaluates.clear();
					if(index.getDiscounts()!=null)
						discounts.addAll(index.getDiscounts());
					if(index.getDistances()!=null)
						distances.addAll(index.getDistances());
					if(index.getEvaluates()!=null)
						evaluates.addAll(index.getEvaluates());
					// Navigation types are replaced only when the server sends them, and the
					// trailing entry is appended again after the refill.
					if(index.getNavigations()!=null){//商户导航
						navigations.clear();
						navigations.addAll(index.getNavigations());
						defaultMerchantType();
						navigationAdapter.notifyDataSetChanged();
					}
					//更新商户信息列表
					switch (nowItem) {
					case ITEM_DISTANCE:
						distanceAdapter.notifyDataSetChanged();
						break;
					case ITEM_DISCOUNT:
						discountAdapter.notifyDataSetChanged();
						break;
					case ITEM_EVALUATE:
						evaluateAdapter.notifyDataSetChanged();
						break;	
					}		
				}
			}
		}else {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case selectCity_Code:
				city = data.getStringExtra("city").replace("市", "");
				txt_city.setText(city);
				// Example: located city "X市", chosen city "X": after stripping the suffix they
				// match, so customCity is false and results follow the device location again.
				// Choosing "Y" clears the address label, sets customCity and reloads by city
				// alone.
				if(!TextUtils.isEmpty(locationCity) && !city.equals(locationCity.replace("市", ""))){
					loacTextView.setText("地点未知");		
					customCity = true;
					new LocationDataRequestTask().execute();
				}else{
					customCity = false;
					getLocationMerchanrs();
				}
				// Written after either branch so other screens read the chosen city even if the
				// reload is still running.
				Constant.LOCATION_CITY = city;
				break;
				// Result of the landmark search started from the location label: the picked
				// merchant's coordinates replace the device location.
				case 10001:
					Merchant poiInfo = (Merchant)data.getSerializableExtra("poiInfo");
					LatLng ll = new LatLng(poiInfo.getLatpoint(), poiInfo.getLongpoint());
					customCity = false;
					Constant.LOCATION_CITY = city;
					Constant.LOCATION_LATPOINT = ll.latitude;
					Constant.LOCATION_LNGPOINT = ll.longitude;
					String address = poiInfo.getAddress();
					loacTextView.setText(address==null?"地点未知":address);
					// Keeps currentLocation in step with the picked landmark so the merchant
					// detail screen gets these coordinates as nowLat/nowLng.
					if(currentLocation!=null){
						currentLocation.setLatitude(ll.latitude);
						currentLocation.setLongitude(ll.longitude);
					}
					latPoint = ll.latitude;
					lngPoint = ll.longitude;
					discountAdapter.setNowLocation(latPoint, lngPoint);
					distanceAdapter.setNowLocation(latPoint, lngPoint);
					evaluateAdapter.setNowLocation(latPoint, lngPoint);
					new LocationDataRequestTask().execute();
					break;	
			}
			
		}
		
	}
	
	
	/**
	 * Grid adapter over the shared navigations list; it keeps that list instead of a copy, so
	 * notifyDataSetChanged after refilling navigations is enough to redraw.
	 */
	class GAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<MerchantType> list;
		
		
		public GAdapter(Context context,List<MerchantType> list) {
			this.inflater =LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled cells through the ViewHolder tag so findViewById runs only when a
			// cell is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.o2o_gride_item, null);
				holder.ivex = (ImageViewEx) convertView.findViewById(R.id.imagev);
				holder.tView = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			MerchantType mType = list.get(position);
			if(mType == null)
				return null;
			String contentString =mType.getName();
			String  icoUrl = mType.getIcon();
			// Example: position 9 with eight icons uses icon index 1 as the placeholder until an
			// icon URL loads.
			int defaultId = defaultIcons[position % defaultIcons.length];
			if(holder!=null){
				holder.tView.setText(contentString);
				holder.ivex.setDefaultBG(defaultId);
				// The default background is set on every bind, so a reused cell with no icon URL
				// shows the placeholder.
				if(!TextUtils.isEmpty(icoUrl)){
					holder.ivex.setImageURL(icoUrl);
				}
			}	
			return convertView;
		}
		
		private class ViewHolder{
			ImageViewEx ivex;
			TextView tView;
		}
		
	}
	AdapterView.OnItemClickListener listVItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Merchant merchant = null;
			// The list shows the tab's adapter, so position indexes the matching list; the footer
			// is not selectable, so no position beyond the list arrives here.
			switch (nowItem) {
			case ITEM_DISTANCE:
				merchant = distances.get(position);
				break;
			case ITEM_DISCOUNT:
				merchant = discounts.get(position);
				break;
			case ITEM_EVALUATE:
				merchant = evaluates.get(position);
				break;	
			default:
				return;
			}
			
			Intent intent1 = new Intent(O2OIndexActivity.this,
					MerchantIndexActivity.class);
			// With no fix yet the detail screen gets 0,0 as the current position.
			double nowLat = 0,nowLng = 0;
			if(currentLocation!=null){
				nowLat = currentLocation.getLatitude();
				nowLng = currentLocation.getLongitude();
			}
			intent1.putExtra("nowLat", nowLat);
			intent1.putExtra("nowLng", nowLng);
			intent1.putExtra("merchantid", merchant.getMerchantid());
			startActivity(intent1);
		}
		
	};
}
