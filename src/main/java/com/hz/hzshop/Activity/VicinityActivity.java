/*
 * Shows a paged list of merchants near the device, filtered by range, merchant type, sort order,
 * city and a search keyword. onCreate wires the views and configures the Baidu location client,
 * then starts locating; the one-shot location callback stores the fix and city and calls
 * getLocationMerchanrs, which starts LocationDataRequestTask. That task builds its request from
 * activity fields (page, city, sType, sort, key, customCity, coordinates, distance) and passes the
 * response to loadListViewMerchants. Every filter change, search or city switch resets page to 1
 * and requests again, while scrolling to the bottom increments page, guarded by isLoading and
 * isLoadNextPage.
 */
package com.hz.hzshop.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.hz.hzshop.Adapter.LocationMerchantAdapter;
import com.hz.hzshop.Adapter.SpinnerAdapterEx;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ClearEditText;
import com.hz.hzshop.widget.SpinnerEx;
import com.hz.hzshop.widget.SpinnerEx.OnItemSelectedListener;
import com.hz.hzshop.widget.SpinnerExPopup;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.request.LocationMerchantRequest;
import com.telbevio.xpshop.entity_new.response.LocationMerchantResponse;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 就近商家的Activity
 */
public class VicinityActivity extends AbstractAsyncActivity implements OnClickListener{

	private String TAG = VicinityActivity.class.getSimpleName();
	
	private TextView loacTextView, txt_city;

	private View btn_icon_search, footView;
	
	private SpinnerExPopup pop;
	
	private ClearEditText edit_search;
	
	private LocationMerchantAdapter locAdapter;
	
	// ------位置获取-------
	private BDLocation currentLocation;

	private LocationClient mLocClient;
	// --------------

	private double latPoint = 0, lngPoint = 0; // 就近属性
	/**
	 * Radius in metres sent with each request; the initial 500 matches spanValues[0], the
	 * default-range entry.
	 */
	private int distance = 500;
	private String city = "", key = "" ,locationCity = "";
	/**
	 * customCity is 0 while city equals the located city and 1 after the user picks a different
	 * one. page is 1-based, and pageCount starts at 1 so no next-page load can fire before the
	 * first response sets it.
	 */
	private int customCity = 0, sType = 0, sort = 0,
	   page = 1, pageSize = 10, pageCount = 1;
	
	private List<Merchant> lMerchants = new ArrayList<>();

	private List<MerchantType> typeValues = new ArrayList<>();
	
	/**
	 * Parallel to spanValues by spinner position; the default-range entry and the 500m entry both
	 * map to 500.
	 */
	private String[] spanStrings = new String[] { "默认范围", "500m", "1km", "3km", "5km" };
	
	private int[] spanValues = new int[] { 500, 500, 1000, 3000, 5000 };

	private String[] sortStrings = new String[] { "默认排序", "离我最近", "评价最高", "价格最底", "价格最高" };
	
	/**
	 * Identity mapping, so the value sent is the selected sort position itself.
	 */
	private int[] sortValues = new int[] { 0, 1, 2, 3, 4 };
	
	/**
	 * Kept index-aligned with typeValues so a type spinner position can be looked up in
	 * typeValues; index 0 is always defaultType with id 0.
	 */
	private List<String> typeStrings = new ArrayList<>();
	
	MerchantType defaultType = null;
	
	/**
	 * isLoading blocks scroll-triggered loads while a request is in flight; isLoadNextPage is true
	 * when the last row is visible and also decides between the footer and the progress dialog in
	 * onPreExecute.
	 */
	private boolean isLoading = false, isLoadNextPage = false;
	
	InputMethodManager inputMethodManager;//隐藏系统键盘
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vicinity_layout);
		// ----------------------
		btn_icon_search = findViewById(R.id.btn_icon_search);
		txt_city = (TextView) findViewById(R.id.txt_city);
		
// ----------------------------
		
		footView = getLayoutInflater().inflate(R.layout.list_foot,
				null);
		footView.setVisibility(View.GONE);
		
		pop = (SpinnerExPopup) findViewById(R.id.spinner_popup);
		
		this.locAdapter = new LocationMerchantAdapter(this, lMerchants);
		
		ListView vici_listview = (ListView) findViewById(R.id.vici_listview);
		// The footer takes the row after the last merchant, which is why the item click handler
		// ignores positions at or beyond lMerchants.size().
		vici_listview.addFooterView(footView);
		vici_listview.setAdapter(locAdapter);
		
		vici_listview.setOnItemClickListener(listVItemClickListener);
// ------------------------------		
		SpinnerEx spinner_span = (SpinnerEx) findViewById(R.id.spinner_span);

		SpinnerAdapterEx<String> spanAdapter = new SpinnerAdapterEx<String>(
				this,R.layout.spinner_item,R.id.sp_item, spanStrings);
		spinner_span.setAdapter(spanAdapter);
		// All three spinners share one popup, which onTouchEvent dismisses on unconsumed touches.
		spinner_span.setSpinnerExPopup(pop);
		spinner_span.setOnItemSelectedListener(onItemSelectedListener);
// ------------------------------		
		defaultType =  new MerchantType();
		defaultType.setId(0);
		defaultType.setName("全类型");
		// Seeds the type spinner with the all-types entry so it has a choice before any response
		// delivers real types.
		typeStrings.add("全类型");typeValues.add(defaultType);
		
		SpinnerEx spinner_type = (SpinnerEx) findViewById(R.id.spinner_type);
		
		typeAdapter = new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item,
				typeStrings);
		spinner_type.setAdapter(typeAdapter);
		spinner_type.setSpinnerExPopup(pop);
		spinner_type.setOnItemSelectedListener(onItemSelectedListener);
// ------------------------------
		SpinnerEx spinner_sort = (SpinnerEx) findViewById(R.id.spinner_sort);
		
		SpinnerAdapterEx<String> sortAdapter = new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item,
				sortStrings);
		spinner_sort.setSpinnerExPopup(pop);
		spinner_sort.setAdapter(sortAdapter);
		spinner_sort.setOnItemSelectedListener(onItemSelectedListener);
// ------------定位---------------

		loacTextView = (TextView) findViewById(R.id.tv_luvkydesc);
		loacTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocation();
			}
		});
		 
		// 百度地图
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		// 注册监听函数
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped after each fix so locating is one-shot; getLocation starts the client
				// again when a new fix is wanted.
				mLocClient.stop();
				if (location == null) {
					loacTextView.setText("定位失败..");
					return;
				}
				String locationStr = String.format("百度定位  位置 Lat=%s Lng=%s 城市：%s",location.getLatitude(),location.getLongitude(),location.getCity());
				DebugLog.i(TAG, locationStr);
				currentLocation = location;
				// locationCity is kept non-null because onActivityResult compares it against the
				// chosen city; customCity goes back to 0 since the city now comes from the fix.
				locationCity = location.getCity() == null ? "" : location.getCity();
				city = location.getCity();customCity = 0;
				txt_city.setText(city);
				locationStr = location.getAddrStr();
				loacTextView.setText("位置：" + (locationStr == null ? "地点未知":locationStr));
				// 开始请求数据
				getLocationMerchanrs();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		
		// 开始定位
		getLocation();
// --------------------------------

		vici_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果定位到底部则自动加载
				if (pageCount > page && scrollState==SCROLL_STATE_IDLE && isLoadNextPage && !isLoading) {// 判断滚动到底部
					page++;
					new LocationDataRequestTask().execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到底部
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isLoadNextPage = true;
				}  else  {
					isLoadNextPage = false;
				}
			}
		});

// -----------查询----------
		edit_search = (ClearEditText) findViewById(R.id.edit_search);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = edit_search.getText().toString();
				// Clearing the box after a search drops the stored keyword and resets to page 1,
				// but sends no request; the empty keyword applies to the next request from any
				// trigger.
				if ((key == null || key.isEmpty()) && !VicinityActivity.this.key.isEmpty()) {
					VicinityActivity.this.key = ""; page = 1;
				}
			}
		});
		edit_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Treats any of these keyboard actions as a search submit.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_GO) {
					// 搜索，进行网络请求
					if (TextUtils.isEmpty(edit_search.getText())) {
						Toast.makeText(
								VicinityActivity.this,
								getResources().getString(
										R.string.search_nonull_text),
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						// Resets to the first page before the task runs so the new keyword's
						// results replace the list instead of being appended.
						page = 1;
						// 如果不为空，则开始进行网络请求，进行搜索
						key  = edit_search.getText().toString();
						hideSoftInput();
						new LocationDataRequestTask().execute();
					}
				}
				return false;
			}
		});
		btn_icon_search.setOnClickListener(this);
		txt_city.setOnClickListener(this);
	}

	/**
	 * Hides the keyboard using the focused view's window token and clears that focus; does nothing
	 * when no view has focus.
	 */
	private void hideSoftInput(){
		if(inputMethodManager != null){
			View focusView;
			if((focusView = getCurrentFocus()) != null){
				inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				focusView.clearFocus();
			}
		}
	}

	/**
	 * Request code that onActivityResult matches to recognise the city-picker result.
	 */
	private int selectCity_Code = 1000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_city:
			Intent intent = new Intent(VicinityActivity.this,CitysListActivity.class);
			intent.putExtra("nowCity", city);
			startActivityForResult(intent, selectCity_Code);
			break;
		case R.id.btn_icon_search:
			if (TextUtils.isEmpty(edit_search.getText())) {
				Toast.makeText(this,
						getResources().getString(R.string.search_nonull_text),
						Toast.LENGTH_SHORT).show();
			} else {
				// 如果不为空，则开始进行网络请求，进行搜索
				this.key = edit_search.getText().toString();
				page = 1;
				hideSoftInput();
				new LocationDataRequestTask().execute();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Closes the shared spinner popup only when the activity's own handling did not consume
		// the touch.
		boolean bol = super.onTouchEvent(event);
		if(!bol && pop != null) pop.dismiss();
		return bol;
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the client so no location callback runs after the activity is gone.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * Shows the locating status, starts the client and asks for a fix; the merchant request
	 * follows from the listener, while the list is emptied and page reset right away.
	 */
	private void getLocation() {
		loacTextView.setText("正在定位..");
		mLocClient.start();
		mLocClient.requestLocation();
		page = 1;
		lMerchants.clear();
		locAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取附近的商家数据
	 */
	private void getLocationMerchanrs() {
		// Without a fix this restarts locating; the listener stores currentLocation before calling
		// back here, so that path takes the else branch.
		if (currentLocation == null)
			getLocation();
		else {
			latPoint = currentLocation.getLatitude();
			lngPoint = currentLocation.getLongitude();
			locAdapter.setNowLocation(latPoint, lngPoint);
			new LocationDataRequestTask().execute();
		}
	}
	
	/**
	 * 加载Merchants的数据
	 * @param result
	 */
	private void loadListViewMerchants(LocationMerchantResponse result) {
		// A first-page result replaces the list; later pages are appended below the existing rows.
		if (page == 1) {
			lMerchants.clear();
			locAdapter.notifyDataSetChanged();
		}
		// 加载数据
		if (result != null) {
			// Total page count drives the scroll listener's next-page check.
			pageCount = result.getTotalPage();
			if(result.getmList() != null){
				lMerchants.addAll(result.getmList());
				locAdapter.notifyDataSetChanged();
			}
			// Rebuilds the type lists with defaultType first, keeping spinner positions aligned
			// with typeValues; for example types [A, B] give positions 0 all-types, 1 A, 2 B.
			if(result.getTypes() != null){
				typeValues.clear();
				typeStrings.clear();
				typeValues.add(defaultType);
				typeValues.addAll(result.getTypes());
				for (MerchantType mt : typeValues) {
					typeStrings.add(mt.getName());
				}
				typeAdapter.notifyDataSetChanged();
			}
		} else {
			// A null response rolls page back, so the next scroll asks for the same page again;
			// for example a failed page 2 leaves page at 1.
			page--;
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void noDataRefresh() {
		page = 1;
		new LocationDataRequestTask().execute();
	}
	
	// ======== 网络请求类 ========

	private class LocationDataRequestTask extends AsyncTask<Void, Void, LocationMerchantResponse> {

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the background work starts, so the scroll listener
			// cannot start a second load meanwhile.
			isLoading = true;
			if (isLoadNextPage) {
				// 上拉加载
				footView.setVisibility(View.VISIBLE);
			} else {
				// 首次加载
				showLoadingProgressDialog();
			}
		}

		@Override
		protected LocationMerchantResponse doInBackground(Void... params) {
			// Builds the request from the activity fields as they are when the background step
			// runs.
			LocationMerchantRequest request = new LocationMerchantRequest(page, pageSize, city, sType, sort, key,customCity);
			request.setLocation(latPoint, lngPoint, distance);
			return new RestUtil().post(request,LocationMerchantResponse.class);
		}

		@Override
		protected void onPostExecute(LocationMerchantResponse result) {
			// Hides both the footer and the dialog whichever was shown, merges the result, then
			// shows the empty view when no merchants remain.
			footView.setVisibility(View.GONE);
			isLoading = false;
			dismissProgressDialog();
			loadListViewMerchants(result);
			triggerNoDataView(lMerchants.size() == 0);
		}
	}
	
	
	OnItemClickListener listVItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Ignores the footer row, whose position equals the merchant count.
			if (position >= lMerchants.size())
				return;
			Merchant merchant = lMerchants.get(position);
			
			Intent intent = new Intent(VicinityActivity.this, MerchantIndexActivity.class);

			
			// 位置数据
			double nowLat = 0, nowLng = 0;
			if(currentLocation != null){
				nowLat = currentLocation.getLatitude(); // 我当前的位置
				nowLng = currentLocation.getLongitude();
			}
			
			intent.putExtra("nowLat", nowLat);
			intent.putExtra("nowLng", nowLng);
			intent.putExtra("merchantid",merchant.getMerchantid());
			startActivity(intent);
			
		}
	};

	OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(SpinnerEx parent, int position) {
			
			// The spinner's id selects which filter changes; unknown ids return without sending a
			// request.
			switch (parent.getId()) {
			case R.id.spinner_type:
					MerchantType type = typeValues.get(position); 
					sType = type.getId(); break;
			case R.id.spinner_span: distance = spanValues[position];
									break;
			case R.id.spinner_sort: sort = sortValues[position];
									break;
			default:
				return;
			}
			// Any filter change restarts from page 1 so the list is replaced rather than extended.
			page = 1;
			new LocationDataRequestTask().execute();
		}
	};

	/**
	 * Kept as a field so loadListViewMerchants can refresh the type spinner after rebuilding
	 * typeStrings.
	 */
	SpinnerAdapterEx<String> typeAdapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to an accepted result from the city picker started in onClick.
		if (requestCode == selectCity_Code
				&& resultCode == Activity.RESULT_OK) {
			String cityString = data.getStringExtra("city");
			if (cityString != null) {
				// 如果是切换城市，则数据重置
				lMerchants.clear();
				locAdapter.notifyDataSetChanged();
				Toast.makeText(this, "切换城市至" + cityString, Toast.LENGTH_SHORT).show();
				
				page = 1;
				city = cityString;
				customCity = 1;
				// Case-insensitive match; picking the located city again sets customCity back to
				// 0, for example located "Hangzhou" and chosen "hangzhou".
				if(locationCity.toLowerCase().equals(city.toLowerCase()))
					customCity = 0;
				txt_city.setText(city);
				new LocationDataRequestTask().execute();
			}
		}
	}
	
}
