/*
 * Lists paged user reviews of the merchant passed in as the serialized "merchant" extra, together
 * with its average rating and review count, and lets a logged-in user like a review. onCreate
 * connects the WListViewEx to mAdapter and an over-scroll listener, then starts
 * MerchantEvaluatesRequestTask for page 1. A pull at the top reloads page 1, and a pull at the
 * bottom requests the next page while page is below pageCount. Each successful response replaces
 * mEvaluates when page is 1, otherwise appends to it, and updates pageCount. Tapping a review's
 * like button runs MerchantEvaluateLikeTask, or opens the login screen when no one is logged in.
 */
package com.hz.o2o;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.MPhotoGridAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.MPhotoGridView;
import com.hz.hzshop.widget.RoundImageView;
import com.hz.hzshop.widget.WListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MerchantEvaluate;
import com.telbevio.xpshop.entity_new.MerchantInfo;
import com.telbevio.xpshop.entity_new.MerchantPhoto;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MerchantEvaluateActivity extends AbstractAsyncActivity {

	private LayoutInflater mInfilater;
	private MerchantInfo merchant;
	private TextView m_title;
	private TextView txt_evalutate_pj;
	private TextView txt_evaluate_num;
	private RatingBar m_evaluate_rb;
	private WListViewEx listViewEx;
	/**
	 * The page to request next; it starts at 1 and is changed only by the over-scroll listener
	 * before a task is started.
	 */
	private int page = 1;
	/**
	 * Total pages reported by the last successful response; it bounds next-page loads.
	 */
	private int pageCount = 1;
	/**
	 * True while a pull-triggered load runs, so the task skips the blocking progress dialog;
	 * onLoaded clears it.
	 */
	private boolean isRefresh = false;
	private List<MerchantEvaluate> mEvaluates = new ArrayList<MerchantEvaluate>();
	/**
	 * Matches 11-digit numbers starting with 13, 14, 15, 17 or 18; reviewer names that match are
	 * shown masked.
	 */
	final Pattern IS_PHONE = Pattern.compile("^(1(3|4|5|7|8))\\d{9}$");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_evaluate);
		mInfilater = getLayoutInflater();
		merchant = (MerchantInfo)getIntent().getSerializableExtra("merchant");
		m_title = (TextView) findViewById(R.id.m_title);
		txt_evalutate_pj = (TextView) findViewById(R.id.txt_evalutate_pj);
		txt_evaluate_num = (TextView) findViewById(R.id.txt_evaluate_num);
		m_evaluate_rb = (RatingBar) findViewById(R.id.m_evaluate_rb);
		if (merchant != null) {
			float rating =merchant.getPj();
			m_evaluate_rb.setRating(rating);
			txt_evalutate_pj.setText(rating+"分");
			m_title.setText("对 “"+merchant.getMerchantName()+"” 评价");
			View emptyView = findViewById(R.id.view_no_data);
			listViewEx = (WListViewEx) findViewById(R.id.wlv_eval);
			listViewEx.setEmptyView(emptyView);
			listViewEx.setAdapter(mAdapter);
			listViewEx.setOnOverScrollListener(new WListViewEx.OnOverScrollListener() {
				
				@Override
				public boolean onTopOverScrolling(int progress) {
					
					// A top refresh starts only once the pull passes 80 progress.
					return progress>80;
				}
				
				@Override
				public boolean onLoading(boolean isTop, boolean isBottom) {
					// A top pull restarts at page 1 and a bottom pull advances one page; returning
					// false on the last page tells the list that no load started.
					if (isTop) {
						page = 1;
					}else {
						if (page<pageCount) {
							page = page+1;
						}else {
							return false;
						}
					}
					isRefresh = true;
					new MerchantEvaluatesRequestTask().execute();
					return true;
				}
				
				@Override
				public void onLoaded() {
					isRefresh = false;
				}
				
				@Override
				public boolean onBottomOverScrolling(int progress) {
					return progress>80 && page<pageCount;
				}
				
				@Override
				public boolean isShowBottom() {
					return page<pageCount;
				}
			});
			new MerchantEvaluatesRequestTask().execute();
		}else {
			// Without a merchant there is nothing to request, so the screen closes.
			finish();
		}
	}
	private class MerchantEvaluatesRequestTask extends
	AsyncTask<Void, Void, DataResponse<PageDataResponse<MerchantEvaluate>>> {

		@Override
		protected void onPreExecute() {
			if (!isRefresh) {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected DataResponse<PageDataResponse<MerchantEvaluate>> doInBackground(Void... arg0) {
			// Runs on a background thread and reads page at that moment; merchant is non-null here
			// because tasks are only started after the null check in onCreate.
			return DataInterface.GetMerchantEvaluates(merchant.getMerchantId(), page);
		}

		@Override
		protected void onPostExecute(DataResponse<PageDataResponse<MerchantEvaluate>> result) {
			dismissProgressDialog();
			// The loading indicator is hidden whatever the outcome, so a failed request does not
			// leave the list stuck loading.
			listViewEx.heidOverScrollLoading();
			if (result != null && result.getStatus() == 0) 
			{
				// A first-page result replaces the list: a refresh after three pages were loaded
				// drops them and shows only page 1's items.
				if (page == 1) {
					mEvaluates.clear();
					mAdapter.notifyDataSetChanged();
				}
				PageDataResponse<MerchantEvaluate> pageData = result.getData();
				if (pageData!=null) {
					pageCount = pageData.getPageCount();
					List<MerchantEvaluate> list = pageData.getDatas();
					txt_evaluate_num.setText(""+pageData.getTotalCount()+"条评论");
					if (list!=null && list.size()>0) {
						mEvaluates.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * Masks the characters at indices 3 to 6, e.g. "13812345678" becomes "138****5678"; null or
	 * empty input is returned unchanged.
	 */
	private String formatMobile(String mobile) {
		String fMobile = "";
		if (mobile != null && !mobile.isEmpty()) {
			char[] chars = mobile.toCharArray();
			for (int i = 0; i < chars.length; i ++) {
				fMobile += (i > 2 && i < 7) ? ("*") : (chars[i] + "");
			}
			return fMobile;
		}
		return mobile;
	}
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null ){
				convertView = mInfilater.inflate(R.layout.o2o_evaluate_lv_item, null);
			}
			final MerchantEvaluate eval = mEvaluates.get(position);
			RoundImageView imgV = (RoundImageView) convertView.findViewById(R.id.rimg_head);
			imgV.setImageUrl(eval.getPhoto());
			TextView nameView = (TextView) convertView.findViewById(R.id.txt_nickname);
			if(!IS_PHONE.matcher(eval.getName()).matches()){
				nameView.setText(eval.getName());
			}else{
				nameView.setText(formatMobile(eval.getName()));
			}
			TextView txt_e_content = (TextView) convertView.findViewById(R.id.txt_e_content);
			txt_e_content.setText(eval.getEvContent());
			TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			if(!TextUtils.isEmpty(eval.getAddTime())){
				// Only the first ten characters of the add time are shown.
				txt_time.setText(eval.getAddTime().substring(0, 10));	
			}else{
				txt_time.setText("");
			}
			final RadioButton rdo_praise_num = (RadioButton) convertView.findViewById(R.id.rdo_praise_num);
			rdo_praise_num.setText(" "+eval.getEvLike());
			// The button shows as checked whenever the review has at least one like.
			rdo_praise_num.setChecked(eval.getEvLike()>0);
			rdo_praise_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(LoginManage.isLogin()){
						new MerchantEvaluateLikeTask(rdo_praise_num, eval, LoginManage.getId()).execute();
					}else{
						Intent intent = new Intent(MerchantEvaluateActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			RatingBar e_ratingBar = (RatingBar) convertView.findViewById(R.id.e_ratingBar);
			e_ratingBar.setRating(eval.getPj());
			
			
			MPhotoGridView gv = (MPhotoGridView) convertView.findViewById(R.id.gv_mphoto_img);
			List<MerchantPhoto> photos = eval.getPhotos();
			if(photos!=null&&photos.size()>0){
				gv.setVisibility(View.VISIBLE);
				MPhotoGridAdapter adapter = new MPhotoGridAdapter(MerchantEvaluateActivity.this, photos);
				gv.setMPhotoGridAdapter(adapter);
			}else{
				gv.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mEvaluates.get(position);
		}
		
		@Override
		public int getCount() {
			return mEvaluates.size();
		}
	};
	
	/**
	 * Sends one like for a review on behalf of a member. On status 0 it raises the review's like
	 * count locally and updates the button it was given, without reloading the list.
	 */
	private class MerchantEvaluateLikeTask extends
	AsyncTask<Void, Void, DataResponse<String>> {

		MerchantEvaluate eval;
		int memberId;
		private RadioButton rdo_praise_num;
		public MerchantEvaluateLikeTask(RadioButton rdo_praise_num,MerchantEvaluate eval, int memberId){
			this.eval = eval;
			this.memberId = memberId;
			this.rdo_praise_num = rdo_praise_num;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected DataResponse<String> doInBackground(Void... arg0) {
			return  DataInterface.GetEvaluateLike(eval.getEvId(), memberId);
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {
			// A null result is treated as a network error, and any nonzero status shows the
			// server's error message.
			if (result == null ) 
			{
				Toast.makeText(MerchantEvaluateActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else 
			{
				if(rdo_praise_num!=null && eval != null && result.getStatus() == 0){
					// E.g. 4 likes becomes 5 in both the model and the button text, so a later
					// rebind of the row also shows 5.
					int like = eval.getEvLike() + 1;
					eval.setEvLike(like);
					rdo_praise_num.setChecked(true);
					rdo_praise_num.setText(" "+like);
				}else{
					Toast.makeText(MerchantEvaluateActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
				
				
			
			}
	}
}
