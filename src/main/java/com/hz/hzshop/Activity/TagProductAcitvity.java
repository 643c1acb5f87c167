/*
 * Lists products for one of four tags in pages of 20, with a category filter and endless
 * scrolling. The tag comes from the Intent extra "TagProduct" (default 2) and is switched by four
 * tab buttons, while the spinner picks the category. Each change resets pageIndex to 1 and runs
 * TagProductsTask, which posts a TagProductRequest in the background and passes the response to
 * showProductList. Scrolling to the bottom while idle loads the next page until pageCount is
 * reached. The isLoading and isLoadNextPage flags are shared between the scroll listener and the
 * task so that loads do not overlap.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.SpinnerAdapterEx;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.SpinnerEx;
import com.hz.hzshop.widget.SpinnerExPopup;
import com.hz.hzshop.widget.TextViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.request.TagProductRequest;
import com.telbevio.xpshop.entity_new.response.ScoreProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.ProducListAdapter;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class TagProductAcitvity extends AbstractAsyncActivity {

    /**
     * Spinner labels; index 0 is always the all-types entry, and index i maps to categories.get(i
     * - 1).
     */
    private List<String> filterList = new ArrayList<String>();
    private List<MoCategory> categories = new ArrayList<MoCategory>();
    private SpinnerAdapterEx<String> filterAdapterEx;

    private View footView;
    private ListView listView;
    private List<MoSimpleProduct> productList = new ArrayList<MoSimpleProduct>();
    private ProducListAdapter adapter;
    /**
     * Null until a spinner selection is made; "0" is sent for the all-types choice.
     */
    private String categoryId;
    /**
     * The 1-based page that the next task requests; it is stepped back when a page load fails.
     */
    private int pageIndex = 1;
    private int tag = 0;

    private boolean isLoadNextPage = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_product_layout);
        
        // Handled tags are 2, 6, 3 and 1, each tied to one button below; the default is 2.
        tag = this.getIntent().getIntExtra("TagProduct", 2);

        SpinnerEx spinnerEx = (SpinnerEx) findViewById(R.id.spinner_filter);
        SpinnerExPopup spinnerExPopup = (SpinnerExPopup) findViewById(R.id.spinnerex_popup_types);

        tv_title = (TextView) findViewById(R.id.tv_title);

        but_hot = (TextViewEx) findViewById(R.id.but_hot);
        but_hot.setOnClickListener(tagClickListener);
        but_hot.setActivated(tag == 2);
        // Each setText keeps the current title unless its tag matches, so only the matching
        // button's title sticks; an unhandled tag keeps the layout's title.
        tv_title.setText(tag == 2 ? "热卖商品" : tv_title.getText());

        but_new = (TextViewEx) findViewById(R.id.but_new);
        but_new.setOnClickListener(tagClickListener);
        but_new.setActivated(tag == 6);
        tv_title.setText(tag == 6 ? "限购区" : tv_title.getText());

        but_recommend = (TextViewEx) findViewById(R.id.but_recommend);
        but_recommend.setOnClickListener(tagClickListener);
        but_recommend.setActivated(tag == 3);
        tv_title.setText(tag == 3 ? "推荐商品" : tv_title.getText());

        but_tj = (TextViewEx) findViewById(R.id.but_tj);
        but_tj.setOnClickListener(tagClickListener);
        but_tj.setActivated(tag == 1);
        tv_title.setText(tag == 1 ? "特价商品" : tv_title.getText());

        filterList.add("全类型");
        filterAdapterEx = new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item, filterList);
        spinnerEx.setSpinnerExPopup(spinnerExPopup);
        spinnerEx.setAdapter(filterAdapterEx);

        spinnerEx.setOnItemSelectedListener(new SpinnerEx.OnItemSelectedListener() {
            @Override
            public void onItemSelected(SpinnerEx view, int position) {
                // Position 0 is the all-types entry, so real categories are offset by one; e.g.
                // position 3 selects categories.get(2).
                if (position > 0) {
                    MoCategory category = categories.get(position - 1);
                    categoryId = category.getCategoryId();
                    pageIndex = 1;
                } else {
                    categoryId = "0";
                    pageIndex = 1;
                }
                new TagProductsTask().execute();
            }
        });

        // The footer stays hidden until onPreExecute starts a next-page load.
        footView = getLayoutInflater().inflate(R.layout.list_foot, null);
        footView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_score_pro_list);
        listView.setAdapter(adapter = new ProducListAdapter(this, productList));
        listView.addFooterView(footView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer sits at position productList.size(), so taps on it are ignored.
                if (position >= productList.size()) {
                    return;
                }
                Intent intent = new Intent(TagProductAcitvity.this, ProducDetailActivity.class);
                intent.putExtra("productNo", productList.get(position).getProductNo());
                intent.putExtra("ProductName", productList.get(position).getProductName());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when more pages exist, the list has settled at its end
                // and no task is running; e.g. with pageCount 3 and pageIndex 1, page 2 is
                // requested.
                if (pageCount > pageIndex) {
                    if (scrollState == SCROLL_STATE_IDLE && isLoadNextPage && !isLoading) {
                        pageIndex++;
                        new TagProductsTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last item, and the footer counts as an
                // item.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isLoadNextPage = true;
                } else {
                    isLoadNextPage = false;
                }
            }
        });

        new TagProductsTask().execute();
    }

    /**
     * Total pages from the last response; starting at 1 blocks scroll loading until a response
     * raises it.
     */
    int pageCount = 1;

    /**
     * 显示商品列表
     *
     * @param result
     */
    private void showProductList(ScoreProductResponse result) {
        // A null result counts as a failed request: the page number is stepped back so scrolling
        // can retry the same page, and a network error toast is shown.
        if (result != null) {
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) {
                productList.clear();
            }
            this.pageCount = result.getTotalPage();
            List<MoCategory> list = result.getCategoryList();
            // Categories are filled only from the first response that carries them, so later pages
            // and filter changes do not rebuild the spinner.
            if (list != null && categories.size() == 0) {
                categories.clear();
                categories.addAll(list);
                filterList.clear();
                filterList.add("全类型");
                for (MoCategory moCategory : list) {
                    filterList.add(moCategory.getName());
                }
                filterAdapterEx.notifyDataSetChanged();
            }
            List<MoSimpleProduct> products = result.getProductList();
            if (products != null) {
                productList.addAll(products);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    TextView tv_title;
    TextViewEx but_hot, but_new, but_recommend, but_tj;
    /**
     * Activates only the clicked button, switches the tag and title, then clears the list and
     * reloads page 1; the category filter is kept.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            but_hot.setActivated(false);
            but_new.setActivated(false);
            but_recommend.setActivated(false);
            but_tj.setActivated(false);
            view.setActivated(true);
            switch (view.getId()) {
                case R.id.but_hot:
                    tag = 2;
                    tv_title.setText("热卖列表");
                    break;
                case R.id.but_new:
                    tag = 6;
                    tv_title.setText("新品列表");
                    break;
                case R.id.but_recommend:
                    tag = 3;
                    tv_title.setText("推荐列表");
                    break;
                case R.id.but_tj:
                    tag = 1;
                    tv_title.setText("特价列表");
                    break;
            }
            pageIndex = 1;
            productList.clear();
            adapter.notifyDataSetChanged();
            new TagProductsTask().execute();
        }
    };

    @Override
    public void noDataRefresh() {
        // A retry from the empty-data view reloads the first page with the current tag and
        // category.
        pageIndex = 1;
        new TagProductsTask().execute();
    }

    private class TagProductsTask extends AsyncTask<Void, Void, ScoreProductResponse> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            // A next-page load shows only the footer; other loads show the blocking progress
            // dialog.
            if (isLoadNextPage) {
                footView.setVisibility(View.VISIBLE);
            } else {
                showLoadingProgressDialog();
            }
        }

        @Override
        protected ScoreProductResponse doInBackground(Void... voids) {
            RestUtil restUtil = new RestUtil();
            // Requests pageIndex with 20 items for the current tag and categoryId, reading these
            // fields on the background thread.
            return restUtil.post(new TagProductRequest(pageIndex, 20, tag, categoryId), ScoreProductResponse.class);
        }

        @Override
        protected void onPostExecute(ScoreProductResponse result) {
            // Both flags are cleared before showProductList, so later scrolling can trigger the
            // next page.
            footView.setVisibility(View.GONE);
            isLoading = false;
            isLoadNextPage = false;
            dismissProgressDialog();
            showProductList(result);
            // Shows the empty view when no products are held after this load, which includes a
            // failed first page.
            triggerNoDataView(productList == null || productList.size() == 0);
        }
    }
}
