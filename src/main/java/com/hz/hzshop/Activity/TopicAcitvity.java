/*
 * Shows the products of one topic as a paged list that grows as the user scrolls. The topic passed
 * in the intent supplies the banner image, title and the tag value sent with every request. Each
 * TagProductsTask posts a request for the current pageIndex and hands the response to
 * showProductList, which replaces or appends rows in the list the adapter shares. The scroll
 * listener flags when the last row is visible and, once scrolling stops, requests the next page
 * while pages remain and no request is running.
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

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AdImageView;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.TopicInfo;
import com.telbevio.xpshop.entity_new.request.TopicProductListRequest;
import com.telbevio.xpshop.entity_new.response.TopicProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.ProducListAdapter;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicAcitvity extends AbstractAsyncActivity {
    private AdImageView topicImg;
    TextView tv_title;
    private ListView listView;
    private ProducListAdapter adapter;
    private View footView;
    /**
     * The adapter is given this same list, so rows are changed in place and then announced with
     * notifyDataSetChanged.
     */
    private List<MoSimpleProduct> productList = new ArrayList<>();
    /**
     * pageIndex is the 1-based page being requested; pageCount comes from the last response's
     * total and starts at 1, so no next page is asked for before the first response.
     */
    private int pageIndex = 1;
    /**
     * Sent as the filter value in each request; stays 0 when no topic was passed.
     */
    private int tag = 0;
    private boolean isLoadNextPage = false;
    private boolean isLoading = false;

    int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_layout);
        TopicInfo topic = (TopicInfo) getIntent().getSerializableExtra("topic");

        topicImg = (AdImageView) findViewById(R.id.img_ad_topic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (topic != null) {
            tag = topic.getValue();
            topicImg.setImageURL(topic.getAdImgUrl());
            topicImg.setVisibility(View.VISIBLE);
            tv_title.setText(topic.getTitle());
        } else {
            topicImg.setVisibility(View.GONE);
        }
        // The footer serves as the loading indicator for later pages and is hidden until one is
        // requested.
        footView = getLayoutInflater().inflate(R.layout.list_foot, null);
        footView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_score_pro_list);
        listView.setAdapter(adapter = new ProducListAdapter(this, productList));
        listView.addFooterView(footView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer row sits at index productList.size(), so a tap on it is ignored.
                if (position >= productList.size()) {
                    return;
                }
                Intent intent = new Intent(TopicAcitvity.this, ProducDetailActivity.class);
                intent.putExtra("productNo", productList.get(position).getProductNo());
                intent.putExtra("ProductName", productList.get(position).getProductName());
                startActivity(intent);
            }
        });


        //滑动到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with pageCount 3 and pageIndex 2, stopping at the bottom asks for page
                // 3; at pageIndex 3 nothing more is requested.
                if (pageCount > pageIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断用户的滑动状态以及是ListView最下面的条目
                    if (isLoadNextPage && !isLoading) {
                        pageIndex++;
                        new TagProductsTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //当滑动到底部的时候，firstVisibleItem+visibleItemCount==totalItemCount

                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isLoadNextPage = true;
                } else {
                    isLoadNextPage = false;
                }

            }
        });
        // isLoadNextPage is still false here, so the first load shows the progress dialog instead
        // of the footer.
        new TagProductsTask().execute();
    }


    private void showProductList(TopicProductResponse response) {
        if (response != null) {
            // Page 1 replaces the rows; later pages are appended.
            if (pageIndex == 1) {
                productList.clear();
            }
            pageCount = response.getTotalPage();
            List<MoSimpleProduct> list = response.getProductList();
            if (list != null) {
                this.productList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failed later page is stepped back, e.g. from 3 to 2, so the next scroll to the
            // bottom asks for page 3 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    private class TagProductsTask extends AsyncTask<Void, Void, TopicProductResponse> {
        @Override
        protected void onPreExecute() {
            isLoading = true;
            // A scroll-triggered load shows the footer; initial loads and refreshes show the
            // dialog.
            if (isLoadNextPage) {
                footView.setVisibility(View.VISIBLE);
            } else {
                showLoadingProgressDialog();
            }
        }

        @Override
        protected TopicProductResponse doInBackground(Void... voids) {
            // Each request asks for 20 products.
            TopicProductListRequest request = new TopicProductListRequest(pageIndex, 20, tag);
            RestUtil restUtil = new RestUtil();
            return restUtil.post(request, TopicProductResponse.class);
        }

        @Override
        protected void onPostExecute(TopicProductResponse productListResponse) {
            // Flags are cleared before the result is applied, so a failure does not block the next
            // load.
            footView.setVisibility(View.GONE);
            isLoading = false;
            isLoadNextPage = false;
            dismissProgressDialog();
            showProductList(productListResponse);
            triggerNoDataView(productList == null || productList.size() == 0);
        }
    }


    @Override
    public void noDataRefresh() {
        // Restarting at page 1 makes showProductList clear the old rows.
        pageIndex = 1;
        new TagProductsTask().execute();
    }
}
