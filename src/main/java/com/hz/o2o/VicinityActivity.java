/*
 * Lists merchants near a location, filtered by distance, merchant type, sort order and keyword,
 * and loads more pages as the list scrolls to its end. Every filter change resets page to 1 and
 * starts a LocationDataRequestTask. That task builds a request from the current fields on a
 * background thread and hands the response to loadListViewMerchants, which replaces the list for
 * page 1 and appends to it otherwise. The scroll listener asks for the next page only when the
 * bottom is reached, no load is running and more pages remain. Merchant types come from
 * Constant.MERCHANT_TYPES when it is filled; otherwise MTypesRequestTask fetches them and refills
 * that shared list.
 */
package com.hz.o2o;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.LocationMerchantAdapter;
import com.hz.hzshop.Adapter.SpinnerAdapterEx;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.SpinnerExPopup;
import com.hz.hzshop.widget.SpinnerMultiEx;
import com.hz.hzshop.widget.SpinnerREx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.request.O2OMerchantListRequest;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;
import com.telbevio.xpshop.util.DataInterface;

import java.util.ArrayList;
import java.util.List;

public class VicinityActivity extends AbstractAsyncActivity implements View.OnClickListener {
	private String TAG = VicinityActivity.class.getSimpleName();
	/**
	 * Nothing in this class reassigns these coordinates; they are sent with every request and
	 * passed on to the merchant screen.
	 */
	private double latPoint = Constant.LOCATION_LATPOINT, lngPoint = Constant.LOCATION_LNGPOINT;
	/**
	 * This is the radius given to setLocation. It stays 1000 until the distance spinner picks a
	 * value from spanValues, whose position 0 gives 0.
	 */
	private int distance = 1000;
	private String city = Constant.LOCATION_CITY;
	private String key = "";
	/**
	 * This flag is sent with every request. onCreate sets it to 1, and the distance spinner lowers
	 * it to 0 only when a non-default range is chosen and isCustom is false.
	 */
	private int customCity = 0;
	private int sType = 0; // 商家类型 0-全部
	private int sort = 0;// 0-默认 1-离我最近 2-评价最高 3-价格最底 4-价格最高
	/**
	 * page is the page being requested, and loadListViewMerchants sets pageCount from the
	 * response's total count; the scroll listener compares the two before loading more.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int pageCount = 1;
	private List<Merchant> lMerchants = new ArrayList<Merchant>();
	private List<MerchantType> typeValues = new ArrayList<MerchantType>();
	private LocationMerchantAdapter locAdapter;

	/**
	 * spanStrings and spanValues run in parallel: spinner position i shows spanStrings[i] and
	 * sends spanValues[i], so position 3, "3千米", gives 3000 metres. sortStrings and sortValues
	 * pair up the same way.
	 */
	private String[] spanStrings = { "默认范围", "500米", "1000米", "3千米", "5千米", "10千米", "20千米" };
	private int[] spanValues = { 0, 500, 1000, 3000, 5000, 10000, 20000 };
	private String[] sortStrings = { "默认排序", "离我最近", "评价最高", "价格最底", "价格最高" };
	private int[] sortValues = { 0, 1, 2, 3, 4 };
	/**
	 * onScroll sets this while the last row, the footer, is in view; onPreExecute also uses it to
	 * choose the footer indicator over the progress dialog.
	 */
	private boolean isLoadNextPage = false;// 是否加载更多
	/**
	 * This flag is true from onPreExecute until onPostExecute and blocks a second next-page
	 * request in the meantime.
	 */
	private boolean isLoading = false;
	/**
	 * This is the request code for KeywordsActivity; onActivityResult acts on it only together
	 * with RESULT_OK.
	 */
	private final int SEARCH_KEYW = 1000;
	private EditText edit_search;
	private View btn_icon_search_map;
	private SpinnerExPopup pop;
	private View footView;
	private boolean isCustom = false;
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vicinity_layout);
		city = Constant.LOCATION_CITY;
		// A missing keyword extra is turned into "" below, so key is never null when it is sent.
		key = getIntent().getStringExtra("keyword");
		MerchantType nowType = (MerchantType) getIntent().getSerializableExtra("mType");
		if (nowType != null)
			sType = nowType.getId();
		if (key == null)
			key = "";
		sort = getIntent().getIntExtra("sort", 0);
		customCity = 1;
		isCustom = getIntent().getBooleanExtra("isCustom", false);
		btn_icon_search_map = findViewById(R.id.btn_icon_search_map);
		footView = getLayoutInflater().inflate(R.layout.list_foot, null);
		footView.setVisibility(View.GONE);
		// All three spinners share this one popup, and onTouchEvent dismisses it.
		pop = (SpinnerExPopup) findViewById(R.id.spinner_popup);

		locAdapter = new LocationMerchantAdapter(this, lMerchants);
		ListView listView = (ListView) findViewById(R.id.vici_listview);
		// The footer starts hidden and serves as the loading indicator for next pages.
		listView.addFooterView(footView);
		listView.setAdapter(locAdapter);
		listView.setOnItemClickListener(listVItemClickListener);
		SpinnerREx spanSpinner = (SpinnerREx) findViewById(R.id.rbut_distance);
		SpinnerAdapterEx<String> spanAdapter = new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item,
				spanStrings);
		spanSpinner.setAdapter(spanAdapter);
		spanSpinner.setSpinnerExPopup(pop);
		spanSpinner.setOnItemSelectedListener(onItemSelectedListener);

		// When the shared list is filled, typeValues becomes that same list object. Otherwise the
		// spinner gets the empty local list now and is refreshed when MTypesRequestTask finishes.
		if (Constant.MERCHANT_TYPES != null && Constant.MERCHANT_TYPES.size() > 0) {
			typeValues = Constant.MERCHANT_TYPES;
		} else
			new MTypesRequestTask().execute();

		typeSpinner = (SpinnerMultiEx) findViewById(R.id.rbut_types);
		typeSpinner.setDatas(typeValues);
		typeSpinner.setSpinnerExPopup(pop);
		typeSpinner.setOnItemSelectedListener(new SpinnerMultiEx.OnItemSelectedListener() {

			@Override
			public void onItemSelected(MerchantType type) {
				if (type != null) {
					sType = type.getId();
					page = 1;
					new LocationDataRequestTask().execute();
				}
			}
		});

		SpinnerREx sortSpinner = (SpinnerREx) findViewById(R.id.rbut_sort);
		SpinnerAdapterEx<String> sortAdapter = new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item,
				sortStrings);
		sortSpinner.setSpinnerExPopup(pop);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setOnItemSelectedListener(onItemSelectedListener);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, with pageCount 3 and page 2, stopping at the bottom with no load
				// running moves page to 3 and loads it; at page 3 nothing more is requested.
				if (pageCount > page && scrollState == SCROLL_STATE_IDLE && isLoadNextPage && !isLoading) {
					page++;
					new LocationDataRequestTask().execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer row, so this becomes true once the footer is
				// in view.
				if (firstVisibleItem + visibleItemCount == totalItemCount)
					isLoadNextPage = true;
				else
					isLoadNextPage = false;
			}
		});

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final View viewSearch = findViewById(R.id.btn_icon_search_clear);
		viewSearch.setOnClickListener(this);

		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the field holds text.
				String keyword = edit_search.getText().toString();
				viewSearch.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Setting the passed-in keyword fires the watcher, so the clear button shows whenever a
		// keyword arrived.
		edit_search.setText(key);
		edit_search.setOnClickListener(this);
		btn_icon_search_map.setOnClickListener(this);

		getLocationMerchanrs();
	}

	AdapterView.OnItemClickListener listVItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions past the merchants, such as the footer row, are ignored.
			if (position < 0 || position >= lMerchants.size())
				return;
			Merchant merchant = lMerchants.get(position);
			if (merchant != null) {
				Intent intent = new Intent(VicinityActivity.this, MerchantIndexActivity.class);
				intent.putExtra("nowLat", latPoint);
				intent.putExtra("nowLng", lngPoint);
				intent.putExtra("merchantid", merchant.getMerchantid());
				startActivity(intent);
			}
		}
	};

	SpinnerREx.OnItemSelectedListener onItemSelectedListener = new SpinnerREx.OnItemSelectedListener() {

		@Override
		public void onItemSelected(SpinnerREx view, int position) {
			// The distance and sort spinners share this listener and are told apart by view id;
			// any other id returns without reloading.
			switch (view.getId()) {
			case R.id.rbut_distance:
				// The default range always sends customCity 1; any other range sends 1 only when
				// isCustom is true.
				if (position == 0)
					customCity = 1;
				else
					customCity = isCustom ? 1 : 0;
				// The position indexes the arrays directly, so the spinner adapters must keep the
				// same order and length as spanValues and sortValues.
				distance = spanValues[position];
				break;
			case R.id.rbut_sort:
				sort = sortValues[position];
				break;
			default:
				return;
			}
			page = 1;
			new LocationDataRequestTask().execute();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read without a null check, so KeywordsActivity has to return an intent carrying
		// "keyword" along with RESULT_OK.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			// 搜索关键词返回
			case SEARCH_KEYW:
				key = data.getStringExtra("keyword");
				edit_search.setText(key);
				page = 1;
				new LocationDataRequestTask().execute();
				break;
			}
	}

	/**
	 * Hides the keyboard for whichever view holds focus and clears that focus; it does nothing
	 * when no view is focused.
	 */
	private void hideSoftInput() {
		if (inputMethodManager != null) {
			View v = getCurrentFocus();
			if (v != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				v.clearFocus();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Tapping the field opens a separate keyword screen instead of editing here; the chosen
		// word comes back through onActivityResult.
		case R.id.edit_search:
			intent = new Intent(VicinityActivity.this, KeywordsActivity.class);
			startActivityForResult(intent, SEARCH_KEYW);
			break;
		case R.id.btn_icon_search_clear:
			// Clearing the text also hides the clear button through the watcher, and the reload
			// then runs without a keyword.
			edit_search.setText("");
			key = "";
			page = 1;
			new LocationDataRequestTask().execute();
			break;
		case R.id.btn_icon_search_map:
			intent = new Intent(this,MapFindMerchantActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The popup is dismissed only when the activity itself did not consume the touch.
		boolean bol = super.onTouchEvent(event);
		if (!bol && pop != null)
			pop.dismiss();
		return bol;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getLocationMerchanrs() {
		// The adapter is given the same location that the request sends, before the first load
		// starts.
		locAdapter.setNowLocation(latPoint, lngPoint);
		new LocationDataRequestTask().execute();
	}

	private class LocationDataRequestTask extends AsyncTask<Void, Void, DataResponse<PageDataResponse<Merchant>>> {

		@Override
		protected DataResponse<PageDataResponse<Merchant>> doInBackground(Void... params) {
			// The fields are read here on the background thread, so the values in place when the
			// task runs are the ones sent.
			O2OMerchantListRequest request = new O2OMerchantListRequest(page, pageSize, city, sType, sort, key,
					customCity);
			request.setLocation(latPoint, lngPoint, distance);
			return DataInterface.GetMerchantByLocation(request);
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			// Next-page loads show the footer, while first loads and filter changes show the
			// progress dialog.
			if (isLoadNextPage)
				footView.setVisibility(View.VISIBLE);
			else
				showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(DataResponse<PageDataResponse<Merchant>> result) {
			footView.setVisibility(View.GONE);
			isLoading = false;
			// Both indicators are cleared, whichever one was shown.
			dismissProgressDialog();
			loadListViewMerchants(result);
			// The empty view depends on the whole accumulated list, not just the latest page.
			triggerNoDataView(lMerchants.size() == 0);
		}
	}

	private void loadListViewMerchants(DataResponse<PageDataResponse<Merchant>> result) {
		// Page 1 replaces the list; later pages are appended to it.
		if (page == 1) {
			lMerchants.clear();
			locAdapter.notifyDataSetChanged();
		}

		if (result != null && result.getStatus() == 0) {
			PageDataResponse<Merchant> pageRes = result.getData();
			if (pageRes != null) {
				pageCount = pageRes.getTotalCount();

				List<Merchant> mDatas = pageRes.getDatas();
				if (mDatas != null && mDatas.size() > 0) {
					lMerchants.addAll(mDatas);
					locAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// On failure page steps back, so the next scroll at the bottom retries the same page;
			// for example, a failed page 3 leaves page at 2, and the next request asks for 3
			// again.
			page--;
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	private class MTypesRequestTask extends AsyncTask<Void, Void, DataResponse<List<MerchantType>>> {

		@Override
		protected DataResponse<List<MerchantType>> doInBackground(Void... params) {
			return DataInterface.AllMerchantTypes();
		}

		@Override
		protected void onPostExecute(DataResponse<List<MerchantType>> result) {
			if (result != null && result.getStatus() == 0) {
				List<MerchantType> list = result.getData();
				if (list != null) {
					// The task runs only when the shared list was empty, so typeValues is a
					// separate list here; both lists are refilled with the same types, and the
					// spinner is given the new data.
					typeValues.clear();
					Constant.MERCHANT_TYPES.clear();
					Constant.MERCHANT_TYPES.addAll(list);
					typeValues.addAll(list);
					if (typeSpinner != null)
						typeSpinner.setDatas(typeValues);
				}
			}
		}
	}

	private SpinnerMultiEx typeSpinner;

	@Override
	public void noDataRefresh() {
		// A retry from the no-data state restarts at the first page with the current filters.
		page = 1;
		new LocationDataRequestTask().execute();
	}

}
