/*
 * Searches products for the phrase in the "searchText" extra, with the "shopid" extra also sent,
 * and lists results twenty per page with infinite scroll. GetProducTask posts the request off the
 * main thread. It then passes the response to refreshResults, which replaces or extends moProducts
 * and updates the total count. The scroll listener sets isRefreshFoot when the last row is
 * visible. When scrolling stops there with pages left and no load running, it raises page and
 * starts the next task. isLoading selects between the progress dialog for the first load and the
 * footer row for later pages; the footer is shown and hidden through handler messages 1 and 2.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.request.SearchProductRequest;
import com.telbevio.xpshop.entity_new.response.SearchProductResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends AbstractAsyncActivity {
    private ListView listView;
    private TextView totalNumText;
    /**
     * Footer row from list_foot. It is kept hidden except while a next page loads.
     */
    private View footView;//列表尾部

    /**
     * 搜索结果
     */
    private List<MoSimpleProduct> moProducts;
    private SearchMainAdapter ta;
    private String searchText = null;
    private long shopid = 0;

    /**
     * Page last requested. countPage holds the total page count from the latest response and is at
     * least 1.
     */
    private int page = 1;
    private int countPage = 1;
    /**
     * True from the start of a next-page load until its onPostExecute ends. It blocks overlapping
     * page loads and makes the task use the footer instead of the dialog.
     */
    boolean isLoading = false;
    /**
     * Whether the list's end is in view. It is written by the scroll listener and by the delayed
     * thread.
     */
    private boolean isRefreshFoot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_activity_layout);
        XpShopApplication.getInstance().addActivity(this);

        moProducts = new ArrayList<MoSimpleProduct>();
        listView = (ListView) findViewById(R.id.search_product_list_view);
        footView = LayoutInflater.from(this).inflate(R.layout.list_foot, null);
        footView.setVisibility(View.GONE);
        // The footer counts as a list item, so its position can reach the click listener.
        listView.addFooterView(footView);
        totalNumText = (TextView) findViewById(R.id.total_num_text);

        Intent intent = getIntent();
        searchText = intent.getStringExtra("searchText");
        searchText = searchText.trim();
        // -1 when no shop id was passed; the value is sent unchanged in the request.
        shopid = intent.getLongExtra("shopid", -1);

        //系统自带的滑动到底部的监听器AbsListView.OnScrollListener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 最后一项可见时允许加载下一页
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止在最后一行时自动加载下一页
                //当前页码小于总页数时
                if (!isLoading && countPage > page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot) {
                    page++;
                    isRefreshFoot = false;
                    isLoading = true;

                    // isLoading is already true here, so this task's onPreExecute shows the footer
                    // rather than the dialog.
                    new GetProducTask().execute();
                    loadRemnantListItem();

                }
            }
        });

        ta = new SearchMainAdapter(SearchProductActivity.this, moProducts);
        listView.setAdapter(ta);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
                // Tapping the footer gives an index past the products, so the tap is ignored.
                if (index >= moProducts.size()) return;
                Intent intent = new Intent();
                intent.putExtra("productNo", moProducts.get(index).getProductNo());
                intent.putExtra("ProductName", moProducts.get(index).getProductName());
                intent.setClass(SearchProductActivity.this, ProducDetailActivity.class);
                startActivity(intent);
            }
        });

        new GetProducTask().execute();
    }

    /**
     * 刷新查询结果
     */
    private void refreshResults(SearchProductResponse response) {
        if (response != null) {
            countPage = response.getTotalPage();
            // A zero page count becomes 1, so an empty result never offers a next page.
            if (countPage == 0) countPage = 1;

            // Page 1 replaces earlier results and later pages append to them.
            if (page == 1) moProducts.clear();

            if (response.getProductList() != null) {
                moProducts.addAll(response.getProductList());

                Spanned totalNum = Html.fromHtml(getResources()
                        .getString(R.string.total_text_part1)
                        + "<font color='red'>"
                        + response.getTotalProduct()
                        + "</font>"
                        + getResources().getString(R.string.total_text_part2));

                totalNumText.setText(totalNum);
                ta.notifyDataSetChanged();
            }
            // The toast appears whenever the list is still empty, including when the product list
            // in the response is null.
            if (moProducts.size() == 0)
                Toast.makeText(SearchProductActivity.this,
                        getResources().getString(R.string.search_no_product),
                        Toast.LENGTH_SHORT).show();
        } else if (page > 1) {
            // A failed later page rolls page back so the next scroll retries it. A failed first
            // page leaves the list unchanged.
            page--;
        }
    }

    /**
     * 一秒后重新允许触发加载下一页
     */
    private void loadRemnantListItem() {
        // A second after a page load starts, this thread sets the flag again. The next idle scroll
        // state can then load more without a fresh onScroll call.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    isRefreshFoot = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * search the products
     */
    private class GetProducTask extends AsyncTask<Void, Void, SearchProductResponse> {

        @Override
        protected void onPreExecute() {
            if (isLoading) {
                handler.sendEmptyMessage(1);
            } else {
                showLoadingProgressDialog();
            }
        }

        @Override
        protected SearchProductResponse doInBackground(Void... Void) {
            // Twenty products per page. The other request arguments are fixed values.
            int pageSize = 20;
            SearchProductRequest request = new SearchProductRequest(searchText, "", page, pageSize, 1, 1, shopid);
            RestUtil rest = new RestUtil();
            return rest.post(request, SearchProductResponse.class);
        }

        @Override
        protected void onPostExecute(SearchProductResponse response) {
            // The response is applied first. The footer or dialog is then hidden, depending on
            // whether this was a next-page load.
            refreshResults(response);

            if (isLoading) {
                handler.sendEmptyMessage(2);
            } else {
                dismissProgressDialog();
            }
            // Clearing the flag re-enables next-page loads whether or not the request succeeded.
            isLoading = false;
        }
    }

    /**
     * Message 1 shows the footer and 2 hides it; any other code only logs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.v("handelr:", msg.what + "");
            switch (msg.what) {
                case 1:
                    footView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    footView.setVisibility(View.GONE);
                    break;
            }
        }

    };
}
