/*
 * Shows a paged list of products, fetched 20 per page, and opens a product's detail screen on tap.
 * The first page loads in onCreate. Scrolling to the end asks for the next page while pageIndex is
 * below the server's total page count, and each response is appended to productList, which backs
 * the adapter. pageIndex and pageCount are shared by the scroll listener, the fetch task and the
 * result handler.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.ProducLookAdListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.request.ProductLookAdByHuibiRequest;
import com.telbevio.xpshop.entity_new.response.ProductLookAdBuHuibiResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductLookAdByHuibiActivity extends AbstractAsyncActivity {

	private ProducLookAdListAdapter adapter;
	private ListViewEx listView;
	private List<MoSimpleProduct> productList = new ArrayList<MoSimpleProduct>();
	/**
	 * One-based page to request next; pageCount is updated from each response.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_look_ad_layout);

		listView = (ListViewEx) findViewById(R.id.lv_adproduct);
		listView.setAdapter(adapter = new ProducLookAdListAdapter(this, productList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size give no item, and the click is ignored.
				MoSimpleProduct item = position < productList.size() ? productList.get(position) : null;
				if (item != null) {
					Intent intent = new Intent(ProductLookAdByHuibiActivity.this, ProducDetailActivity.class);
					intent.putExtra("productNo", item.getProductNo());
					intent.putExtra("ProductName", item.getProductName());
					startActivity(intent);
				}
			}
		});

		listView.setOnPageListener(new ListViewEx.OnPageListene() {

			@Override
			public boolean onLoadNextPage(AbsListView view) {
				boolean load = false;
				// With pageCount 3 and pageIndex 2, the index moves to 3 and a fetch starts; at
				// page 3 of 3 it returns false and nothing loads.
				if (pageCount > pageIndex) {
					pageIndex++;
					new LookAdProductsTask().execute();
					load = true;
				}
				return load;
			}
		});

		new LookAdProductsTask().execute();
	}

	private void showProductList(ProductLookAdBuHuibiResponse result) {
		if (result != null) {
			// Page 1 replaces the list so a refresh does not duplicate rows; later pages append.
			if (pageIndex == 1) {
				productList.clear();
			}
			pageCount = result.getTotalPage();
			// Reaching the last page removes the loading footer.
			if (pageCount == pageIndex) {// 最后一页 取消底栏
				listView.removeLodingView();
			}
			List<MoSimpleProduct> list = result.getProducts();
			if (list != null) {
				productList.addAll(list);
			}
			adapter.notifyDataSetChanged();
		} else {
			// On failure the page number is rolled back, so after a failed page 2 the next scroll
			// requests page 2 again.
			if (pageIndex > 1) {
				pageIndex--;
			}
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}

	}

	private class LookAdProductsTask extends AsyncTask<Void, Void, ProductLookAdBuHuibiResponse> {

		@Override
		protected void onPreExecute() {
			// The full loading dialog appears only for the first page; later pages rely on the
			// list's own loading row.
			if (pageIndex == 1) {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected ProductLookAdBuHuibiResponse doInBackground(Void... params) {
			RestUtil util = new RestUtil();

			return util.post(new ProductLookAdByHuibiRequest(pageIndex, 20), ProductLookAdBuHuibiResponse.class);
		}

		@Override
		protected void onPostExecute(ProductLookAdBuHuibiResponse result) {
			listView.dismissLoading();
			dismissProgressDialog();
			showProductList(result);
			// Shows the empty view when no products are loaded, including after a failed first
			// page.
			triggerNoDataView(productList == null || productList.size() == 0);
		}
	}

	@Override
	public void noDataRefresh() {
		// Restarts from page 1, which clears the list once a response arrives.
		pageIndex = 1;
		new LookAdProductsTask().execute();
	}
}
