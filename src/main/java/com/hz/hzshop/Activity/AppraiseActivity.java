/*
 * Shows the reviews of one product page by page, loading the next page when the list is scrolled
 * to the bottom. onCreate fills the header from the Intent and starts the first request. The
 * scroll listener marks when the last row is visible; once scrolling stops with that mark set, no
 * request running and pages left, it advances pageNo and starts ProductReviewRequesTask. The task
 * replaces the list on page 1, otherwise appends, and on failure steps pageNo back.
 */
package com.hz.hzshop.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.Reviewadapter;
import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.ProductReview;
import com.telbevio.xpshop.entity_new.request.ProductReviewRequest;
import com.telbevio.xpshop.entity_new.response.ProductReviewResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class AppraiseActivity extends AbstractAsyncActivity {

	private ListView listView;
	private TextView evaluate;
	private RatingBar ratingBar;

	Float score;
	int totalCount;

	private Reviewadapter reviewadapter; 
	/**
	 * 1-based; advanced before a task starts, and read by the task in doInBackground.
	 */
	int pageNo=1;
	int pageSize=20;

	String productNo="";
	String ProductName=" ";

	private boolean isLoadNextPage =false;
	private boolean isLoading =false;
	private  int totalPage = 1;

	private TextView totalCountV;

	private List<ProductReview> reviews = new ArrayList<ProductReview>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise);

		productNo = getIntent().getStringExtra("productNo");
		ProductName =getIntent().getStringExtra("ProductName");
		score = getIntent().getFloatExtra("score",0f);
	
		listView=(ListView) findViewById(R.id.list_viewapp);
		evaluate=(TextView) findViewById(R.id.evaluate);  
		totalCountV = (TextView) findViewById(R.id.overall);  
		ratingBar=(RatingBar) findViewById(R.id.ratingBar); 

		reviewadapter = new Reviewadapter(getBaseContext(), reviews);
		listView.setAdapter(reviewadapter);

		evaluate.setText(getIntent().getStringExtra("ProductName"));   
		// totalCount is 0 here, so the header reads 共0人评价 until the first response replaces it.
		totalCountV.setText("共"+totalCount+"人评价");
		ratingBar.setRating(score);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(isLoadNextPage &&!isLoading){
						if(pageNo<totalPage){
							pageNo++;
							new ProductReviewRequesTask().execute();
						}						
					}
				}				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True only when the last row is on screen, e.g. first visible 10 plus 10 visible
				// equals 20 rows.
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					isLoadNextPage =true;
				}else{
					isLoadNextPage =false;
				}				
			}
		});

		ProductReviewRequesTask task = new ProductReviewRequesTask();
		task.execute();
	}

	private class ProductReviewRequesTask extends AsyncTask<Void,Void,ProductReviewResponse>{
		@Override
		protected ProductReviewResponse doInBackground(Void... params) {
			ProductReviewRequest request = new ProductReviewRequest(productNo,pageNo,pageSize);
			return new RestUtil().post(request, ProductReviewResponse.class);
		}

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the background work, so a scroll during the request
			// cannot start a second one.
			isLoading =true;		
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(ProductReviewResponse result) {
			isLoading =false;
			isLoadNextPage=false;
			dismissProgressDialog();
			if(result!=null&&result.getaArrayList()!=null){							
				// Page 1 replaces the list; later pages append to it.
				if(pageNo==1){
					reviews.clear();
				}			
				totalPage = result.getTotalPage();
				// Clamped to 1 so the pageNo < totalPage check simply stays false when there are
				// no pages.
				if(totalPage==0){
					totalPage=1;
				}
				totalCountV.setText("共"+result.gettotalCount()+"人评价");
				reviews.addAll(result.getaArrayList());
				reviewadapter.notifyDataSetChanged();		
			}else{
				// Undoes the increment so the next idle scroll retries the same page; a failed
				// first page drops to 0, and the next scroll moves back to 1.
				pageNo--;
				Toast.makeText(AppraiseActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}	

			triggerNoDataView(reviews.size()==0);
		}
	}
}
