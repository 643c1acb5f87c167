/*
 * Shows the signed-in user's favorite products as a paged list, lets the user tick rows and delete
 * them, and opens a product's detail screen when a row is tapped. FavoriteProductsTask fetches the
 * page named by pageIndex and passes the response to showProductList, which either replaces or
 * appends to productList. The list view's page listener raises pageIndex before each further
 * fetch. Checkbox changes fill selectList, which FavoriteDelTask sends to the server; after a
 * successful delete the selection is cleared and page 1 is loaded again.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hz.hzshop.Adapter.FavoriteProducListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.FavoriteProduct;
import com.telbevio.xpshop.entity_new.request.FavoriteDelRequest;
import com.telbevio.xpshop.entity_new.request.FavoriteProductRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.FavoriteProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品列表
 */
public class FavoriteProductAcitvity extends AbstractAsyncActivity {

	private FavoriteProducListAdapter adapter;
	/**
	 * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged
	 * rather than being replaced.
	 */
	private List<FavoriteProduct> productList = new ArrayList<FavoriteProduct>();
	/**
	 * 1-based page last requested; the page listener raises it before fetching, and
	 * showProductList lowers it again when that fetch fails.
	 */
	private int pageIndex = 1;
	/**
	 * Total pages from the last response; starting at 1 stops the page listener from loading more
	 * until the first reply arrives.
	 */
	private int pageCount = 1;
	/**
	 * Product ids of ticked rows; when empty, the delete button acts on all favorites.
	 */
	private List<Integer> selectList = new ArrayList<Integer>();
	private Button delView;
	private ListViewEx listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_list_layout);
		listView = (ListViewEx) findViewById(R.id.lv_favorite);
		listView.setAdapter(adapter = new FavoriteProducListAdapter(this, productList));
		adapter.setItemOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Object obj = buttonView.getTag();
				if (obj != null) {
					try {
						// The checkbox tag is parsed as the product id; a tag that is not an
						// integer is skipped by the catch below.
						int id = Integer.parseInt(obj.toString());
						if (isChecked) {
							// Ticking the same id twice adds it only once, so each id is sent at
							// most once.
							if (!selectList.contains(id)) {
								selectList.add(id);
							}
						} else {
							selectList.remove(obj);
						}
					} catch (Exception e) {
					}
				}
				if (delView != null) {
					// The label follows the selection: with any id ticked the button deletes
					// those, with none it deletes everything, matching the delAll flag in
					// FavoriteDelTask.
					delView.setText(selectList.size() > 0 ? "删除" : "删除所有");
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the end of productList open nothing.
				FavoriteProduct productInfo = position < productList.size() ? productList.get(position) : null;
				if (productInfo != null) {
					Intent i = new Intent(FavoriteProductAcitvity.this, ProducDetailActivity.class);
					i.putExtra("productNo", productInfo.getProductNo());
					i.putExtra("ProductName", productInfo.getProductName());
					startActivity(i);
				}
			}
		});

		listView.setOnPageListener(new ListViewEx.OnPageListene() {

			@Override
			public boolean onLoadNextPage(AbsListView view) {
				// Example: with pageIndex 2 and pageCount 3 it advances to 3 and fetches; at
				// pageIndex 3 it returns false and sends no request.
				boolean hasnext = pageCount > pageIndex;

				if (hasnext) {
					pageIndex++;
					new FavoriteProductsTask().execute();
				}

				return hasnext;// 判断是否还有下一页数据
			}

		});

		delView = (Button) findViewById(R.id.but_del_favorite);
		delView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogEx dlg = new AlertDialogEx(FavoriteProductAcitvity.this);
				dlg.setMessage("确定删除收藏的商品？");
				dlg.setCancelButton("取消", null);
				dlg.setConfirmButton("删除", new AlertDialogEx.OnClickListener() {

					@Override
					public void onClick(AlertDialogEx dialog, int button) {
						// The task reads selectList when it runs, so whatever is ticked at confirm
						// time is what gets deleted.
						new FavoriteDelTask().execute();
					}
				});
				dlg.show();
			}
		});
		// pageIndex is still 1 here, so this first load shows the full-screen progress dialog.
		new FavoriteProductsTask().execute();
	}

	private void showProductList(FavoriteProductResponse result) {
		if (result != null) {
			// Page 1 means a fresh load (start, retry or after a delete), so old rows are dropped
			// before the new ones are added.
			if (pageIndex == 1) {
				productList.clear();
			}

			pageCount = result.getTotalPage();
			// Once the last page has arrived, the list's loading footer is removed, e.g. totalPage
			// 3 with pageIndex 3.
			if (pageCount == pageIndex) {
				listView.removeLodingView();
			}
			List<FavoriteProduct> products = result.getProductList();
			if (products != null) {
				productList.addAll(products);
			}
			adapter.notifyDataSetChanged();
		} else {
			// A null response means the request failed; undoing the increment lets the next scroll
			// retry the same page.
			if (pageIndex > 1) {
				pageIndex--;
			}
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	private class FavoriteProductsTask extends AsyncTask<Void, Void, FavoriteProductResponse> {

		@Override
		protected void onPreExecute() {
			// Later pages rely on the list's own loading indicator instead of the dialog.
			if (pageIndex == 1) {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected FavoriteProductResponse doInBackground(Void... params) {
			// Sends the current login id and pageIndex, with a fixed 20 as the third argument.
			return new RestUtil().post(new FavoriteProductRequest(LoginManage.getId(), pageIndex, 20), FavoriteProductResponse.class);
		}

		@Override
		protected void onPostExecute(FavoriteProductResponse result) {
			// Both indicators are dismissed whatever the result, before the list is updated.
			listView.dismissLoading();
			dismissProgressDialog();
			showProductList(result);
			// The empty view is toggled after every load, failed ones included, based on the rows
			// now held.
			triggerNoDataView(productList == null || productList.size() == 0);
		}
	}

	private class FavoriteDelTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在删除收藏的商品..");
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// No ticked rows sets the delete-all flag to 1; otherwise the flag is 0 and only the
			// selected ids count.
			boolean delAll = selectList.size() == 0;
			return new RestUtil().post(new FavoriteDelRequest(LoginManage.getId(), delAll ? 1 : 0, selectList), BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// Only state 0 counts as success; a null result or any other state leaves the
			// selection and the list as they were.
			if (result != null && result.getState() == 0) {
				Toast.makeText(FavoriteProductAcitvity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				// Selection is cleared in both the adapter and selectList so the checkboxes and
				// ids stay in step; page 1 then reloads to show what remains.
				adapter.clearSelect();
				selectList.clear();
				if (delView != null) {
					delView.setText(selectList.size() > 0 ? "删除" : "删除所有");
				}
				pageIndex = 1;
				new FavoriteProductsTask().execute();
			} else {
				Toast.makeText(FavoriteProductAcitvity.this, "删除失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void noDataRefresh() {
		// Retrying from the empty view starts over at page 1.
		pageIndex = 1;
		new FavoriteProductsTask().execute();
	}
}
