/*
 * Lets the user pick a city from a letter-grouped list, a hot-city grid and a history grid, and
 * returns the choice to the caller. Open-city data is cached in Constant.OPEN_CITYS. When nothing
 * is cached on entry, OpenCitysTask fetches it and calls filledData, which builds sorted
 * GroupMemberBean rows in SourceDateList and refreshes the hot grid. Typing in the search box runs
 * filterData over those rows, while the side bar and scroll listener use the section methods to
 * jump to and pin letter headers. A tap on a list or grid city saves it to history, sets
 * Constant.LOCATION_CITY and finishes with RESULT_OK and a "city" extra.
 */
package com.hz.o2o;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.KeywordsAdapter;
import com.hz.hzshop.Adapter.SortGroupMemberAdapter;
import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ClearEditText;
import com.hz.hzshop.widget.CustomGridView;
import com.hz.hzshop.widget.SideBar;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.GroupMemberBean;
import com.telbevio.xpshop.entity_new.OpenCitys;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.util.CharacterParser;
import com.telbevio.xpshop.util.DataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 城市选择
 */
public class CitysListActivity extends AbstractAsyncActivity implements SectionIndexer, View.OnClickListener {

    private ListView sortListView;

    private TextView tvNofriends;

    private View tv_citykey;

    private LinearLayout titleLayout;

    private ClearEditText mClearEditText;
    private TextView title;
    private SideBar sideBar;
    private TextView dialog;
    private SortGroupMemberAdapter adapter;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private CustomGridView gvHotCity;
    private CustomGridView gvHistoryCity;
    private KeywordsAdapter hotAdapter, historyAdapter;

    private String nowCity;
    
    private OpenCitys openCitys;

    /**
     * Index of the top row seen by the previous onScroll call; starting at -1 makes the first call
     * differ, so the pinned header gets its text at once.
     */
    private int lastFirstVisibleItem = -1;

    /**
     * This same list object is given to the adapter in initViews, so filledData refills it in
     * place and notifies the adapter instead of replacing the reference.
     */
    private List<GroupMemberBean> SourceDateList = new ArrayList<GroupMemberBean>();

    private List<String> hotCityList = new ArrayList<String>();

    private List<String> historyCityList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityslist);
        
        if (Constant.OPEN_CITYS != null) {
            openCitys = Constant.OPEN_CITYS;
        }
                
        // History is read before initViews builds historyAdapter over historyCityList, so the grid
        // shows saved cities without a later notify.
        loadHistoryCity();
        initViews();
        
        nowCity = this.getIntent().getStringExtra("nowCity");
        
        String locationCity = this.getIntent().getStringExtra("locationCity");
        String locationType = this.getIntent().getStringExtra("locationType");
        
        findViewById(R.id.but_barck).setOnClickListener(this);
        
        TextView view = (TextView)findViewById(R.id.txt_title);
        view.setText("当前城市 — " + nowCity);
        
        TextView locationCityView = (TextView)findViewById(R.id.tv_location_city);
        if(!TextUtils.isEmpty(locationCity)){
        	locationCityView.setText(locationCity);
        }
        
        TextView locationTypeView = (TextView)findViewById(R.id.tv_location_type);
        if(!TextUtils.isEmpty(locationType)){
        	locationTypeView.setText(locationType + "定位");
        }
        
        findViewById(R.id.tv_clear).setOnClickListener(this);
        
        // The fetch runs only when no cached data was found above; on success the task refills the
        // views itself.
        if (openCitys == null) {
            new OpenCitysTask().execute();
        }
    }
    
    /** 加载 历史城市  */
    private void loadHistoryCity() {
        Set<String> values = new HashSet<String>();
        
        SharedPreferences settings = getSharedPreferences("HistoryCitys", MODE_PRIVATE);
        // The empty set passed in is returned when the key is absent; since a HashSet is stored,
        // the grid order follows set iteration, not the order cities were chosen.
        values = settings.getStringSet("HCitys", values);
        historyCityList.addAll(values);
    }
    
    /** 清除 历史城市  */
    private void  clearHistoryCity(){
        SharedPreferences settings = getSharedPreferences("HistoryCitys", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("HCitys");
        editor.commit();
        historyCityList.clear();
        historyAdapter.notifyDataSetChanged();
    }
    
    /** 保存 历史城市  */
    private void saveHistoryCity(String hc) {
        // Union of the shown history and the new city, so picking a city already in history
        // changes nothing; historyCityList is not updated because the caller finishes the activity
        // right after.
        Set<String> values = new HashSet<String>();
        values.addAll(historyCityList);
        values.add(hc);
        
        SharedPreferences settings = getSharedPreferences("HistoryCitys", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("HCitys", values);
        editor.commit();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        title = (TextView) findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        
        sortListView.setOnItemClickListener(itemListener);
        
        adapter = new SortGroupMemberAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // With no rows there is no section to read, and getSectionForPosition would index
                // past the list.
                if (SourceDateList == null || SourceDateList.size() == 0) {
                    return;
                }

                int section = getSectionForPosition(firstVisibleItem);
                // The last row has no successor, so -1 is used; no char equals -1, so
                // getPositionForSection returns -1 and the push-up branch below cannot match.
                int nextSection = firstVisibleItem + 1 < SourceDateList.size() ? getSectionForPosition(firstVisibleItem + 1) : -1;
                int nextSecPosition = getPositionForSection(+nextSection);
                // When the top row changes, the header is reset to its resting margin and
                // relabelled with the letter of the first row of the current section.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    title.setText(SourceDateList.get(getPositionForSection(section)).getSortLetters());
                }
                // True only when the row right after the top one starts a new section, meaning the
                // next header is about to meet the pinned one.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // While the top row's bottom edge is above the header height, the header
                        // moves up by the overlap: height 40 and bottom 25 give topMargin -15, so
                        // the next section seems to push it out.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Resets only a shifted margin, avoiding a layout request on every
                            // scroll event.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }

                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        tv_citykey = findViewById(R.id.tv_citykey);

        mClearEditText.clearFocus();

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pinned letter header and the tv_citykey view are visible only while the
                // search box is empty.
                titleLayout.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                tv_citykey.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                filterData(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hotAdapter = new KeywordsAdapter(this, hotCityList);
        historyAdapter = new KeywordsAdapter(this, historyCityList);

        gvHotCity = (CustomGridView) findViewById(R.id.gv_hot_city);
        gvHotCity.setAdapter(hotAdapter);
        gvHotCity.setIsShowAll(true);
        gvHotCity.setOnItemClickListener(itemListener);
        
        gvHistoryCity = (CustomGridView) findViewById(R.id.gv_history_city);
        gvHistoryCity.setAdapter(historyAdapter);
        gvHistoryCity.setIsShowAll(true);
        gvHistoryCity.setOnItemClickListener(itemListener);

        filledData();
    }

    /**
     * Built as a field initializer, so it exists when initViews attaches it to the list and both
     * grids; the clicked view's id decides which data the position indexes.
     */
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String selectCity = null;
            switch (parent.getId()) {
            case R.id.gv_history_city:
                selectCity = historyCityList.get(position);
                break;
            case R.id.gv_hot_city:
                selectCity = hotCityList.get(position);
                break;
            case R.id.country_lvcountry:
                selectCity = ((GroupMemberBean)adapter.getItem(position)).getName();
                break;
            default:
                return;
            }
            
            // History is saved and Constant.LOCATION_CITY set before the city is returned as the
            // "city" extra.
            saveHistoryCity(selectCity);
            Constant.LOCATION_CITY = selectCity;

            Intent intent = new Intent();
            intent.putExtra("city", selectCity);
            setResult(RESULT_OK, intent);
            CitysListActivity.this.finish();
        }
    };

    /**
     * Reads Constant.OPEN_CITYS rather than the field, so data must be stored there first. Every
     * name in a CityInfo becomes one row labelled with that CityInfo's first char. A null cache or
     * city list returns early and leaves SourceDateList as it was; an exception is printed and the
     * rows built so far are still published. Callers ignore the returned list.
     */
    private List<GroupMemberBean> filledData() {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        
        try {
            openCitys = Constant.OPEN_CITYS;
            if (null == openCitys) {
                return mSortList;
            }
            
            //热门城市
            List<String> hotList = openCitys.getHotCitys();
            if (null != hotList) {
                hotCityList.clear();
                hotCityList.addAll(hotList);
                hotAdapter.notifyDataSetChanged();
            }
            
            List<OpenCitys.CityInfo> list = openCitys.getCitys();
            if (null == list) {
                return mSortList;
            }
            
            for (OpenCitys.CityInfo cityInfo : list) {
                
                List<String> cityNames = cityInfo.getCityNames();
                if (null == cityNames) {
                    continue;
                }
                
                for (String cityName : cityNames) {
                    GroupMemberBean groupMemberBean = new GroupMemberBean();
                    groupMemberBean.setSortLetters(cityInfo.getFirstChar());
                    groupMemberBean.setName(cityName);
                    mSortList.add(groupMemberBean);
                }
            }
            
            Collections.sort(mSortList, pinyinComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SourceDateList.clear();
        SourceDateList.addAll(mSortList);
        adapter.notifyDataSetChanged();
        
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

        // An empty filter reuses SourceDateList itself, so the sort below reorders the source list
        // in place and the adapter receives the full list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (GroupMemberBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches when the typed text occurs anywhere in the name or begins the
                // spelling from characterParser.getSelling; both String tests are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);

        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; the two mapping methods below are what the side bar and
        // scroll header rely on.
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // The section number is the char code of the row's first sort letter as stored, without
        // upper-casing, e.g. "B" gives 66.
        return SourceDateList.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, which yields a section's first row only because SourceDateList
        // is sorted by letter; rows A, A, B with section 66 give 2, and a letter with no rows
        // gives -1.
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
    
    
    @Override
    public void onClick(View v) {
        // Back finishes without setting a result and tv_clear empties history; any other TextView
        // routed here returns its own text as the city without adding it to history.
        switch (v.getId()) {
        case R.id.but_barck:
            this.finish();
            break;
        case R.id.tv_clear:
            clearHistoryCity();
            break;

        default:
            if (v instanceof TextView) {
                TextView view = (TextView) v;
                String cityString = view.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("city", cityString);
                Constant.LOCATION_CITY = cityString;
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }
    }
    
    

    /**
     * 按首字母排序，"@" 排在最前，"#" 排在最后
     */
    class PinyinComparator implements Comparator<GroupMemberBean> {

        @Override
        public int compare(GroupMemberBean o1, GroupMemberBean o2) {

            // Equal letters compare as 0, so the stable Collections.sort keeps input order within
            // a section. "@" sorts before and "#" after every other letter, e.g. ("#", "Z") gives
            // 1; other pairs use String.compareTo.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    
    /** 获取开通城市列表 */
    private class OpenCitysTask extends AsyncTask<Void, Void, DataResponse<OpenCitys>> {

        @Override
        protected DataResponse<OpenCitys> doInBackground(Void... params) {
            return DataInterface.getOpenCitys();
        }

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected void onPostExecute(DataResponse<OpenCitys> result) {

            dismissProgressDialog();
            // A null response or non-zero status counts as failure: only a toast is shown and the
            // list stays as it was.
            if (result == null || result.getStatus() != 0) {
                Toast.makeText(CitysListActivity.this, "获取城市信息失败", Toast.LENGTH_SHORT).show();

            } else {
                OpenCitys openCitys = result.getData();
                if (null != openCitys) {
                    // Stored in the shared constant before filledData because filledData reads it
                    // from there; a null payload with status 0 leaves the screen unchanged.
                    Constant.OPEN_CITYS = openCitys;
                    filledData();
                }
            }
        }

    }
}
