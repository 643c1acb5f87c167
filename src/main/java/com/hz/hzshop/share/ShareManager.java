/*
 * Shows a full-screen popup with a grid of share targets and forwards the chosen one to the QQ or
 * WeChat share helpers. The constructor registers the WeChat API, inflates the popup, and wires
 * the grid and the cancel button back to this object. setShareContent should be called before a
 * target is tapped, because onItemClick passes the stored title, summary, link and images exactly
 * as they stand then, nulls included. After a share starts, a loading dialog appears on the
 * activity and a handler hides it three seconds later.
 */
package com.hz.hzshop.share;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.qq.ShareQQ;
import com.hz.hzshop.wxapi.WXShare;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

public class ShareManager implements OnItemClickListener, OnClickListener{
	/**
	 * Target codes kept in values and matched in onItemClick; grid positions 0 to 4 map to them
	 * one to one.
	 */
	public final int QQ = 0;
	public final int Qzone = 1;
	public final int Wechat = 2;
	public final int Wechat_T = 3;
	public final int Wechat_F = 4;
	/**
	 * The label, icon and code for grid position i sit at index i of these three arrays; getCount
	 * uses values.length, so a shorter name or icon array would make getView throw.
	 */
	private String[] shareNames = {"QQ","QQ空间","微信","朋友圈","微信收藏夹"};
	private int[] shareIcos = {R.drawable.qq,R.drawable.qzone,R.drawable.wechat,R.drawable.wechat_t,R.drawable.wechat_f};
	private int[] values = {QQ,Qzone,Wechat,Wechat_T,Wechat_F};
	
	private LayoutInflater minflater;
	private View shareView;
	private PopupWindow popWindow;
	private GridView shareGrid;
	private AbstractAsyncActivity mActivity;
	private String mTargetUrl;
	private String mSummary;
	private String mImageUrl;
    private String mImagePath;
	private String mTitle;
	/**
	 * Created on the thread that builds this object, so the delayed dismiss runs on that thread's
	 * looper.
	 */
	private Handler myHander = new Handler();

	public ShareManager(AbstractAsyncActivity act) {
		mActivity = act;
		WXShare.regWxApi(act);
		minflater = LayoutInflater.from(act);
		shareView = minflater.inflate(R.layout.share_layout, null);
		shareGrid = (GridView)(shareView.findViewById(R.id.gridview_share));
		shareGrid.setAdapter(new ShareAdapter());
		shareGrid.setOnItemClickListener(this);
		shareView.findViewById(R.id.but_share_cancel).setOnClickListener(this);
		
		// The popup fills the screen in both directions, and the black ColorDrawable with alpha
		// 0xb0 darkens whatever the inflated layout leaves uncovered.
		popWindow = new PopupWindow(shareView);
		popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	    popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable bgDrawable = new ColorDrawable(0xb0000000);  
        popWindow.setBackgroundDrawable(bgDrawable); 
        
	}

	public void showShare(){
		// The isShowing check keeps a second call from showing the window again; it is anchored at
		// the bottom with no offset.
		if(popWindow != null && !popWindow.isShowing()){
			popWindow.showAtLocation(shareView, Gravity.BOTTOM, 0, 0); 
		}
	}
	
	public void dismissShare(){
		if(popWindow != null && popWindow.isShowing()){
			popWindow.dismiss();
		}		
	}
	
	/**
	 * Only stores the values; nothing is sent until a grid item is tapped, and every call replaces
	 * all five fields.
	 */
	public void setShareContent(String title,String summary,String targetUrl,String imgUrl,String imgPath){
		mTitle = title;
		mSummary = summary;
		mTargetUrl = targetUrl;
		mImageUrl = imgUrl;
        mImagePath = imgPath;
	}
	
	private class ShareAdapter extends BaseAdapter{
		@Override
		public int getCount() {	return values.length; }

		@Override
		public Object getItem(int postion) { return values[postion]; }

		@Override
		public long getItemId(int postion) { return postion;	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			// A new row is inflated only when no recycled view is given; its icon and text views
			// are cached in the tag so later rebinds skip findViewById.
			ViewHolder viewHolder = null; 
			if(convertView == null){ 
				viewHolder = new ViewHolder(); 
				convertView = minflater.inflate(R.layout.share_item, null); 				
				viewHolder.icoView = (ImageView)convertView.findViewById(R.id.img_share); 
				viewHolder.tvView = (TextView)convertView.findViewById(R.id.tv_share); 
				convertView.setTag(viewHolder); 
			}else{ 
				viewHolder = (ViewHolder)convertView.getTag(); 
			} 
			// If a recycled view carries no holder tag, null is returned instead of a row.
			if(viewHolder != null){//填充数据 
				viewHolder.icoView.setImageResource(shareIcos[position]); 
				viewHolder.tvView.setText(shareNames[position]);  
			}else{ 
				convertView = null; 
			} 
			return convertView;
		} 

		class ViewHolder { 
			ImageView icoView;
			TextView tvView;
		} 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissShare();
		// The code is read from values rather than used as the position directly, so the grid
		// order can differ from the code numbering.
		switch (values[position]) {
		case QQ:
			ShareQQ.shareToQQ(mActivity, mTitle, mSummary, mTargetUrl, mImageUrl, mImagePath);
			break;
		case Qzone:
			ShareQQ.shareToQzone(mActivity, mTitle, mSummary, mTargetUrl, mImageUrl, mImagePath);
			break;
		case Wechat:
			WXShare.shareToWXSession(mActivity, mTitle, mSummary, mTargetUrl, mImageUrl, mImagePath);
			break;
		case Wechat_T:
			WXShare.shareToWXTimeline(mActivity, mTitle, mSummary, mTargetUrl, mImageUrl, mImagePath);
			break;
		case Wechat_F:
			WXShare.shareToWXFavorite(mActivity, mTitle, mSummary, mTargetUrl, mImageUrl, mImagePath);
			break;
		// An unknown code returns here, before the loading dialog is started.
		default:
			return ;
		}
		// The loading dialog does not track the share result: it is hidden after a fixed 3000 ms,
		// while the outcome from ShareQQ is reported separately by its listener.
		mActivity.showLoadingProgressDialog();
		myHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity.dismissProgressDialog();
			}
		}, 3000);
	}

	@Override
	public void onClick(View view) {
		// Only the cancel button is registered with this listener, so other ids are ignored.
		if(view.getId() == R.id.but_share_cancel)
			dismissShare();
		
	}
}
