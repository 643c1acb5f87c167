/*
 * Lets the user pick a place by name and hands it back to the caller. Each edit of the search box
 * sends a POI keyword search scoped to one city. onGetPoiResult refills the shared poiList and
 * refreshes the adapter that wraps that same list. Tapping a row packs the chosen place into a
 * Merchant and returns it as the activity result under "poiInfo". The city comes from the
 * "Search_City" extra, or from Constant.LOCATION_CITY when that extra is empty, and the PoiSearch
 * created in onCreate is released in onDestroy.
 */
package com.hz.o2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LandmarkSearchActivity extends AbstractAsyncActivity implements
        OnGetPoiSearchResultListener {

    private PoiAdapter poiAdapter;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll; assigning a new list here would leave the view showing the old rows.
     */
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
    private PoiSearch mPoiSearch;
    private EditText editSearch;
    private String city;
    private ListView poiLvView;

    /**
     * Hides the keyboard first, then returns the tapped place; a position beyond the current list
     * size is ignored and the activity stays open.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(adapterView.getWindowToken(), 0);
            if (poiList.size() > i) {
                PoiInfo poAddrInfo = poiList.get(i);
                Intent intent = new Intent();
                Merchant merchant = new Merchant();
                merchant.setMerchantname(poAddrInfo.name);
                merchant.setAddress(poAddrInfo.address);
                // A place without a location, such as a transit line, is returned without
                // coordinates.
                if (poAddrInfo.location != null) {
                    merchant.setLatpoint(poAddrInfo.location.latitude);
                    merchant.setLongpoint(poAddrInfo.location.longitude);
                }
                // The caller reads this back with getSerializableExtra; RESULT_OK is only set
                // here, so backing out leaves the default canceled result.
                intent.putExtra("poiInfo", merchant);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landmark_search_layout);
        city = getIntent().getStringExtra("Search_City");
        if (TextUtils.isEmpty(city)) {
            city = Constant.LOCATION_CITY;
        }
        // Search results come back to onGetPoiResult on this activity; the detail callback does
        // nothing.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        editSearch = (EditText) findViewById(R.id.edt_search);

        poiAdapter = new PoiAdapter(LandmarkSearchActivity.this, poiList);
        poiLvView = (ListView) findViewById(R.id.lv_poi);
        poiLvView.setAdapter(poiAdapter);
        poiLvView.setOnItemClickListener(onItemClickListener);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new search is sent on every change, and an empty box sends none and keeps the
                // last rows. Typing "caf" sends three searches, for "c", "ca" and "caf", each
                // asking only for page 0 with up to 15 places, and each answer replaces the list.
                String keyword = editSearch.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    Boolean earchBool = mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .city(city).keyword(keyword).pageCapacity(15).pageNum(0));
                    DebugLog.e("searchInCity", "搜索结果" + earchBool);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the search object before the activity's own teardown.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Only a NO_ERROR result touches the list, so an error keeps the previous rows; a
        // successful but empty answer clears the list and the view shows nothing.
        if (result != null) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = result.getAllPoi();
                poiList.clear();
                if (list != null && list.size() > 0) {
                    poiList.addAll(list);
                }
                poiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    /**
     * Wraps the activity's poiList. getCount treats a null list as empty, and getItemId is simply
     * the position.
     */
    class PoiAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PoiInfo> searchDatas;

        public PoiAdapter(Context context, List<PoiInfo> search) {
            inflater = LayoutInflater.from(context);
            searchDatas = search;
        }

        public List<PoiInfo> getSearchDatas() {
            return searchDatas;
        }

        @Override
        public int getCount() {
            return searchDatas == null ? 0 : searchDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return searchDatas == null ? null : searchDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView reuses the ViewHolder stored in its tag, so findViewById runs
         * only when a row is first inflated; inflating with a null parent means the row root's
         * layout params are not applied.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder keywordvh;
            PoiInfo poiInfo = searchDatas.get(position);
            if (convertView == null) {
                keywordvh = new ViewHolder();
                convertView = inflater.inflate(R.layout.landmark_item,
                        null);
                keywordvh.tv_keyname = (TextView) convertView.findViewById(R.id.tv_keyname);
                keywordvh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(keywordvh);
            } else {
                keywordvh = (ViewHolder) convertView.getTag();
            }
            if (keywordvh != null) {
                keywordvh.tv_keyname.setText(poiInfo.name);
                keywordvh.tv_address.setText(poiInfo.address);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's name and address views, found once per inflated row.
     */
    class ViewHolder {
        private TextView tv_keyname;
        private TextView tv_address;
    }
}
