/*
 * Turns a TextView into a drop-down: a click toggles an external SpinnerExPopup that shows a
 * vertical list of rows built from a BaseAdapter. setAdapter registers a data observer, shows item
 * 0's text and calls fillPopupView, which builds one row per item through makeView and records
 * each row in mRecycler by position. Tapping a row maps it back to its position, updates the text,
 * closes the popup and tells the OnItemSelectedListener. Adapter changes rebuild every row, and
 * invalidation clears them. Clicks do nothing until setSpinnerExPopup supplies a popup.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hz.hzshop.Adapter.SpinnerAdapterEx;
import com.hz.hzshop.R;

public class SpinnerEx extends TextView implements View.OnClickListener{
	private SpinnerExPopup popupWindow;
	private ScrollView scrollView;//放入SpinnerExPopup中显示
	private LinearLayout showLayout;//SpinnerEx要显示的View，放在scrollView里面
	private BaseAdapter mAdapterEx;
	private boolean mDataChanged = false;
	/**
	 * Rows are stored in order from 0 to n-1; the row click handler relies on this to map a tapped
	 * view back to its position.
	 */
	private SparseArray<View> mRecycler = new SparseArray<View>();
	private SpinnerExDataSetObserver dataSetObserver;
	/**
	 * itemCount is the adapter's size and oldItemCount is how many rows are built; fillPopupView
	 * builds rows until the two match.
	 */
	private int itemCount=0,oldItemCount=0;
	public SpinnerEx(Context context) {
		super(context);
		init();
	}
	
	public SpinnerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SpinnerEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**要记得新建SpinnerExPopup对象
	 * */
	private void init(){
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER);
		dataSetObserver=new SpinnerExDataSetObserver();
		getResources().getDrawable(R.color.black).setAlpha(200);
		setOnClickListener();
		
		// This same scrollView is handed to the popup on every opening, so its rows persist
		// between openings.
		scrollView = new ScrollView(getContext());
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(param);
		scrollView.setVerticalScrollBarEnabled(false);
		
		showLayout = new LinearLayout(getContext());
		showLayout.setOrientation(LinearLayout.VERTICAL);
		showLayout.setBackgroundResource(R.color.white);
		
		param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		showLayout.setLayoutParams(param);
		
		scrollView.addView(showLayout);
	}
	
	public void setSpinnerExPopup(SpinnerExPopup popup){
		if(popup!=null){
			this.popupWindow = popup;
		}
	}
	
	private void setOnClickListener(){
		super.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(popupWindow!=null){
			if(!popupWindow.isShowing()){
				popupWindow.setContentView(scrollView);
				popupWindow.show();
			}else{
				popupWindow.dismiss();
			}
		}
	}
	

	public void setAdapter(SpinnerAdapterEx<String> adapter){
		// Unregistering stops the previous adapter from still rebuilding this list.
		if(mAdapterEx != null && dataSetObserver!=null){
			mAdapterEx.unregisterDataSetObserver(dataSetObserver);
		}
		mRecycler.clear();
		showLayout.removeAllViews();
		mDataChanged = false;
		mAdapterEx = adapter;
		if(mAdapterEx!=null){
			mAdapterEx.registerDataSetObserver(dataSetObserver);
			itemCount=adapter.getCount();
			oldItemCount=0;
			// Needs an adapter with at least one item, since item 0's text is shown at once.
			setText(mAdapterEx.getItem(0).toString());
		}
		fillPopupView();
	}
	
	/**
	 * With isSelect false only the shown text changes, and no listener is told.
	 */
	public void setSelectedItem(int item,boolean isSelect){
		if(mAdapterEx!=null){
			setText(mAdapterEx.getItem(item).toString());
			if(isSelect){
				if(mItemSelectedListener!=null){
					mItemSelectedListener.onItemSelected(this, item);
				}
			}
		}
	}
	private void itemDataOnChanged(){
		
		// For example, when the adapter grows from 3 to 5 items, the rows are cleared and
		// oldItemCount is reset to 0, so fillPopupView builds all 5.
		oldItemCount=itemCount;
		itemCount=mAdapterEx.getCount();
		mDataChanged=false;
		// Existing rows are always rebuilt, so items replaced at the same positions show their new
		// views.
		if(oldItemCount>0){//清除布局
			oldItemCount=0;
			mRecycler.clear();
			showLayout.removeAllViews();
		}
		this.fillPopupView();
	}
	private void fillPopupView(){
		// For example, with itemCount 3 and oldItemCount 0 this builds rows 0, 1 and 2 and leaves
		// oldItemCount at 3.
		while(itemCount>oldItemCount){
			makeView(oldItemCount, true);
			oldItemCount++;
		}
		mDataChanged=false;
		showLayout.requestLayout();
		showLayout.invalidate();
	}
	
	private void clearPopupView(){
		oldItemCount = 0;
		itemCount=0;
		mDataChanged=false;
		mRecycler.clear();
		showLayout.removeAllViews();
		showLayout.requestLayout();
		showLayout.invalidate();
	}

	private View makeView(int position,boolean addChild){
		View child=null;
		// A stored row is reused only while mDataChanged is set; otherwise the adapter makes a
		// fresh view with nothing to convert.
		if(mDataChanged && mRecycler.size()>0){
			child = mRecycler.get(position);
		}
		if(child==null){
			child = mAdapterEx.getView(position, null, showLayout);
			// Stored under oldItemCount, which equals position when called from fillPopupView.
			mRecycler.put(oldItemCount, child);
		}
		
		child.setOnClickListener(itemOnClickListener);
		
		ViewGroup.LayoutParams lp = child.getLayoutParams ();

	    if (lp == null) {
	        // Rows without layout params fill the width and wrap their height.
	        lp =  new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    }
	     if(addChild)showLayout.addView(child, lp);
		
		return child;
	}
	
	View.OnClickListener itemOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(popupWindow.isShowing()){popupWindow.dismiss();}
			// indexOfValue matches by reference and returns an array index, which equals the
			// position because the keys run from 0 with no gaps.
			int position = mRecycler.indexOfValue(v);
			SpinnerEx.this.setText(mAdapterEx.getItem(position).toString());
			if(mItemSelectedListener!=null){
				mItemSelectedListener.onItemSelected(SpinnerEx.this, position);
			}
		}
		
	};
	
	private class SpinnerExDataSetObserver extends DataSetObserver{
		@Override
		public void onChanged() {
			//item item_layout 更新了
			SpinnerEx.this.itemDataOnChanged();
		}
		@Override
		public void onInvalidated() {//数据源被清空
			// Empties the list and resets both counts, whereas onChanged rebuilds the rows.
			SpinnerEx.this.clearPopupView();
		}
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		this.mItemSelectedListener = listener;
	}
	private OnItemSelectedListener mItemSelectedListener;
	public static interface OnItemSelectedListener{
		public void onItemSelected(SpinnerEx parent, int position);
	}
	
	
}
