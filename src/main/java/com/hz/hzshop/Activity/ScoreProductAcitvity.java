/*
 * Shows score products as a paged list filtered by a category spinner. Each ScoreProductsTask
 * posts the current categoryId and pageIndex with a page size of 20, and showProductList either
 * replaces or appends the products depending on the page. The fields pageIndex, pageCount,
 * isLoading and isLoadNextPage are shared by the scroll listener and the task: scrolling to the
 * last row while idle loads the next page, and a failed response rolls the page back. The category
 * list from the first response that carries one builds the spinner labels, with position 0 fixed
 * as the all-types entry.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.SpinnerAdapterEx;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.SpinnerEx;
import com.hz.hzshop.widget.SpinnerExPopup;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.request.ScoreProductRequest;
import com.telbevio.xpshop.entity_new.response.ScoreProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.ProducListAdapter;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreProductAcitvity extends AbstractAsyncActivity {
    /**
     * Spinner labels: index 0 is always the all-types label and index n is the name of
     * categories.get(n - 1).
     */
    private List<String> filterList = new ArrayList<String>();
    /**
     * Filled once, from the first response that carries a category list, and used to map spinner
     * positions to ids.
     */
    private List<MoCategory> categories = new ArrayList<MoCategory>();
    private List<MoSimpleProduct> productList = new ArrayList<MoSimpleProduct>();
    
    private ProducListAdapter adapter;
    private View footView;
    
    /**
     * Starts null, so the first request in onCreate is sent without a category; choosing the
     * all-types entry sets it to "0".
     */
    private String categoryId;
    /**
     * One-based page number; incremented before a next-page request and decremented again if that
     * request returns null.
     */
    private int pageIndex = 1;
    /**
     * True only while the last row is visible; it also decides in onPreExecute whether the footer
     * or the dialog shows progress.
     */
    private boolean isLoadNextPage = false;
    /**
     * Set for the whole life of a request so the scroll listener cannot start a second page load
     * at the same time.
     */
    private boolean isLoading = false;
    
    private ListView listView;
    private SpinnerAdapterEx<String> filterAdapterEx;
    
    /**
     * Starts at 1 so no next-page load can start until a response supplies the real total page
     * count.
     */
    int pageCount=1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_product_layout);

        SpinnerEx spinnerEx = (SpinnerEx) findViewById(R.id.spinner_filter);
        SpinnerExPopup spinnerExPopup = (SpinnerExPopup) findViewById(R.id.spinnerex_popup_types);
        // 设置数据
        filterList.add("全类型");
        filterAdapterEx = new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item,
                filterList);
        // 将adapter 添加到spinnerEx中
        spinnerEx.setSpinnerExPopup(spinnerExPopup);
        spinnerEx.setAdapter(filterAdapterEx);
        spinnerEx.setOnItemSelectedListener(new SpinnerEx.OnItemSelectedListener() {

            @Override
            public void onItemSelected(SpinnerEx view, int position) {
                // Positions are offset by the all-types entry, e.g. position 2 selects
                // categories.get(1).
                if (position > 0) {
                    MoCategory category = categories.get(position - 1);
                    categoryId = category.getCategoryId();
                    pageIndex = 1;
                } else {
                    categoryId = "0";
                    pageIndex = 1;
                }
                // Every selection restarts at page 1, so showProductList clears the old products
                // before adding the new ones.
                new ScoreProductsTask().execute();
            }
        });

        // The footer starts hidden and is shown only while a next-page request runs.
        footView = getLayoutInflater().inflate(R.layout.list_foot, null);
        footView.setVisibility(View.GONE);

        listView = (ListView) this.findViewById(R.id.lv_score_pro_list);

        listView.setAdapter(adapter = new ProducListAdapter(this, productList));
        listView.addFooterView(footView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Indexes at or past the product count belong to the footer row, so taps on it are
                // ignored.
                if (index >= productList.size()) {
                    return;
                }
                Intent intent = new Intent(ScoreProductAcitvity.this, ProducDetailActivity.class);
                intent.putExtra("productNo", productList.get(index).getProductNo());
                intent.putExtra("ProductName", productList.get(index).getProductName());
                startActivity(intent);
            }
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: pageCount 3 and pageIndex 2 with the list idle at the bottom and no
                // load running gives pageIndex 3 and a request; at pageIndex 3 the test fails and
                // paging stops.
                if (pageCount>pageIndex && scrollState == SCROLL_STATE_IDLE && isLoadNextPage && !isLoading) {
                    pageIndex++;
                    new ScoreProductsTask().execute();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // totalItemCount includes the footer row, so the flag is set only when the footer
                // position is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isLoadNextPage = true;
                } else {
                    isLoadNextPage = false;
                }
            }
        });

        new ScoreProductsTask().execute();
    }

    private void showProductList(ScoreProductResponse result) {
        if (result != null) {
            // Page 1 replaces the list, while later pages are appended to what is already shown.
            if (pageIndex == 1) {
                productList.clear();
            }
            pageCount=result.getTotalPage();
            List<MoCategory> categoryList = result.getCategoryList();
            // The size check builds the filter only once; category lists in later responses are
            // ignored.
            if(null != categoryList && categories.size()==0){
                categories.clear();
                categories.addAll(categoryList);
                filterList.clear();
                filterList.add("全类型");
                for (MoCategory category : categoryList) {
                    filterList.add(category.getName());
                }
                filterAdapterEx.notifyDataSetChanged();
            }
            
            List<MoSimpleProduct> list = result.getProductList();
            if (list != null) {
                productList.addAll(list);
            }

            adapter.notifyDataSetChanged();
        } else {
            // Undoes the increment from the scroll listener, e.g. a failed page 3 sets pageIndex
            // back to 2 so the next scroll retries page 3.
            if (pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    private class ScoreProductsTask extends AsyncTask<Void, Void, ScoreProductResponse> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            // A request started while the bottom of the list is visible shows the footer instead
            // of the full dialog.
            if (isLoadNextPage) {
                footView.setVisibility(View.VISIBLE);
            } else {
                showLoadingProgressDialog();
            }
        }

        @Override
        protected ScoreProductResponse doInBackground(Void... params) {
            // The request reads categoryId and pageIndex when it runs, asking for 20 items per
            // page.
            return new RestUtil().post(new ScoreProductRequest(categoryId, pageIndex, 20),
                    ScoreProductResponse.class);
        }

        @Override
        protected void onPostExecute(ScoreProductResponse result) {
            footView.setVisibility(View.GONE);
            isLoading = false;
            // Cleared so another page load needs a fresh scroll event that reaches the bottom.
            isLoadNextPage = false;
            dismissProgressDialog();
            showProductList(result);
            // Runs after showProductList so the empty check sees the merged list, including the
            // case where a failed request kept the old items.
            triggerNoDataView(productList == null || productList.size() == 0);
        }
    }

    @Override
    public void noDataRefresh() {
        // Restarts from page 1 with the current category, so the results replace the list instead
        // of being appended.
        pageIndex = 1;
        new ScoreProductsTask().execute();
    }
}
