/*
 * Shows a paged product list for a category, with category, price and sales spinners sharing one
 * popup. Each load runs NextProductTask, which posts a SearchProductRequest built from categoryId,
 * pageIndex, a page size of 20, orderType, orderRule and shopid, then passes the response to
 * showProductList to replace or extend the rows. Stopping a scroll at the bottom fetches the next
 * page while more pages remain and no load is running. Any filter choice resets paging to page 1.
 * The first response that carries categories fills the category spinner, and later picks map back
 * to those categories by position.
 */
package com.telbevio.xpshop.mall;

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
import com.telbevio.xpshop.entity_new.request.SearchProductRequest;
import com.telbevio.xpshop.entity_new.response.SearchProductResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：二级分类--商品列表
 * 
 */

public class ProducListActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	private List<MoSimpleProduct> productList;
	private ListView listView;
	private ProducListAdapter adapter;
	private String categoryId;
	/*----------------------------------------*/
	private View footView; // 加载进度条页面
	private SpinnerExPopup popup;//筛选popuWindow
	/**
	 * One-based page last requested; pageCount is the total from the latest response, kept at
	 * least 1.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	
	/**
	 * orderType becomes 2 after a price choice and 1 after a sales choice, and orderRule holds the
	 * chosen spinner position; both start at 0.
	 */
	int orderType=0,orderRule=0;
	long shopid=-1;
	
	private String[] priceStrs={"价格","价格低","价格高"};
	private String[] salesStrs={"销量","销量低","销量高"};
	SpinnerEx priceSpinner,salesSpinner;
	/**
	 * Category spinner labels: the all-types entry at index 0, then the category names, so label i
	 * maps to categories[i-1].
	 */
	private List<String> nodeCategories=new ArrayList<String>();
	private List<MoCategory> categories = new ArrayList<MoCategory>();
	SpinnerAdapterEx<String> typeAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produc_list_layout);
		categoryId=getIntent().getStringExtra("typeid");
		init();
	}

	private void init() {
		footView = getLayoutInflater().inflate(R.layout.list_foot, null);
		footView.setVisibility(View.GONE);
		/*--筛选初始化--*/
		popup=(SpinnerExPopup)findViewById(R.id.spinner_popup);
		
		nodeCategories.add("全类型");
		SpinnerEx typeSpinner=(SpinnerEx)findViewById(R.id.spinner_type);
		typeAdapter=new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item, nodeCategories);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setSpinnerExPopup(popup);
		typeSpinner.setOnItemSelectedListener(onItemSelectedListener);
		
		priceSpinner=(SpinnerEx)findViewById(R.id.spinner_price);
		SpinnerAdapterEx<String> priceAdapter=new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item, priceStrs);
		priceSpinner.setAdapter(priceAdapter);
		priceSpinner.setSpinnerExPopup(popup);
		priceSpinner.setOnItemSelectedListener(onItemSelectedListener);
		
		salesSpinner=(SpinnerEx)findViewById(R.id.spinner_sales);
		SpinnerAdapterEx<String> sortAdapter=new SpinnerAdapterEx<String>(this, R.layout.spinner_item, R.id.sp_item, salesStrs);
		salesSpinner.setSpinnerExPopup(popup);
		salesSpinner.setAdapter(sortAdapter);
		salesSpinner.setOnItemSelectedListener(onItemSelectedListener);
		/*-----------------*/
		productList = new ArrayList<MoSimpleProduct>();
		listView = (ListView) findViewById(R.id.cate_productList);
		listView.addFooterView(footView);
		adapter=new ProducListAdapter(this, productList);
		listView.setAdapter(adapter);
		initListener();
		new NextProductTask().execute();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions at or beyond the data size belong to the footer row, so clicks there
				// are ignored.
				if (position >= productList.size())
					return;
				Intent intent = new Intent(ProducListActivity.this,
						ProducDetailActivity.class);
				intent.putExtra("productNo", productList.get(position)
						.getProductNo());
				intent.putExtra("ProductName", productList.get(position)
						.getProductName());
				startActivity(intent);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int status) {
				// Loads more only if pages remain, scrolling has stopped, the last row is visible
				// and no task is running; e.g. pageIndex 2 with pageCount 3 at the bottom requests
				// page 3.
				if (pageCount > pageIndex) {
					if (status == SCROLL_STATE_IDLE && isLoadNextPage == true && !isLoading) {
						pageIndex++;
						new NextProductTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer is part of totalItemCount, so this turns true once the footer row is
				// on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount)
					isLoadNextPage = true;
				else {
					isLoadNextPage = false;
				}
			}
		});
	}
	
	SpinnerEx.OnItemSelectedListener onItemSelectedListener=new SpinnerEx.OnItemSelectedListener(){

		@Override
		public void onItemSelected(SpinnerEx view, int position) {
			// Every selection restarts paging at page 1.
			pageIndex=1;
			switch (view.getId()) {
				case R.id.spinner_type:
					// Before any categories have arrived, a category choice leaves categoryId
					// unchanged.
					if(categories.size()>0){
						// Position n picks categories[n-1]; position 0 (all types) falls back to
						// the parent id of the first category.
						if(position>0){
							MoCategory mCategory=categories.get(position-1);
							categoryId=mCategory.getCategoryId();
						}else{
							MoCategory mCategory=categories.get(0);
							categoryId=mCategory.getParentCategoryId();
						}
					}
					break;
				case R.id.spinner_price:
					orderType=2;orderRule=position;
					// A price choice resets the sales spinner to entry 0, and a sales choice below
					// resets the price spinner, so only one ordering is shown as chosen.
					salesSpinner.setSelectedItem(0, false);
					break;
				case R.id.spinner_sales:
					orderType=1;orderRule=position;
					priceSpinner.setSelectedItem(0, false);
					break;
				default:
					return;
			}
			// Any category choice reloads, but a price or sales choice reloads only for a non-zero
			// position; picking entry 0 changes orderType and orderRule without fetching.
			if(position!=0||view.getId()==R.id.spinner_type){
				productList.clear();
				adapter.notifyDataSetChanged();
				new NextProductTask().execute();
			}
		}
		
	};

	/**
	 * 展示产品列表
	 */
	private void showProductList(SearchProductResponse result) {
		if (result != null) {
			// Page 1 replaces the rows; later pages append to them.
			if (pageIndex == 1) {
				productList.clear();
			}
			this.pageCount = result.getTotalPage();
			// A total of 0 is raised to 1, so the scroll check pageCount > pageIndex stays false
			// on page 1.
			if (pageCount == 0) {
				pageCount = 1;
			}
			List<MoCategory> list = result.getCategoryList();
			// Categories are taken only from the first response that has them; later responses
			// leave the spinner as it is.
			if (list != null&&categories.size()==0) {
				categories.clear();
				categories.addAll(list);
				nodeCategories.clear();
				nodeCategories.add("全类型");
				for (MoCategory moCategory : list) {
					nodeCategories.add(moCategory.getName());
				}
				typeAdapter.notifyDataSetChanged();
			}
			List<MoSimpleProduct> products = result.getProductList();
			if (products != null) {
				productList.addAll(products);
				adapter.notifyDataSetChanged();
			}else {
				// A response without products steps pageIndex back to the last page loaded, so the
				// next bottom scroll asks for the same page again.
				pageIndex--;
				Toast.makeText(ProducListActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A null response also steps pageIndex back, keeping it at the last page that loaded.
			pageIndex--;
			Toast.makeText(ProducListActivity.this, R.string.net_error,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void noDataRefresh() {
		// Reloads from page 1 with the current filters when the base activity's no-data view asks
		// for a refresh.
		pageIndex=1;
		new NextProductTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}
	
	/**
	 * isLoadNextPage is set by onScroll while the last row is visible; isLoading is true while a
	 * NextProductTask runs. onPostExecute clears both.
	 */
	private boolean isLoadNextPage = false,isLoading=false;

	/**
	 * 获取下一页产品的线程
	 * 
	 */
	private class NextProductTask extends
			AsyncTask<Void, Void, SearchProductResponse> {
		@Override
		protected void onPreExecute() {
			isLoading=true;
			// 翻页时显示底部进度条，否则显示加载对话框
			if (isLoadNextPage)
				footView.setVisibility(View.VISIBLE);
			else {
				showLoadingProgressDialog();
			}
		}

		protected SearchProductResponse doInBackground(Void... params) {
			RestUtil restUtil = new RestUtil();
			return restUtil.post(new SearchProductRequest("", categoryId,
					pageIndex, 20, orderType, orderRule, shopid), SearchProductResponse.class);
		}

		@Override
		protected void onPostExecute(SearchProductResponse result) {
			// showProductList runs before the flags clear, and triggerNoDataView then checks the
			// updated list size.
			footView.setVisibility(View.GONE);
			dismissProgressDialog();
			showProductList(result);
			isLoading=false;
			isLoadNextPage=false;
			triggerNoDataView(productList.size()==0);
		}
	}
}
