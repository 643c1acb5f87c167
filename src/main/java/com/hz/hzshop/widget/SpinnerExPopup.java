/*
 * Provides an overlay, hidden until show(), that inflates a layout holding a ScrollView and
 * displays one content view at a time in it. isShow tracks visibility, so repeated show or dismiss
 * calls do nothing, and a tap on the overlay closes it.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.hz.hzshop.R;

public class SpinnerExPopup extends RelativeLayout implements View.OnClickListener{
	private ScrollView contentView=null;
	private boolean isShow = false;
	private View nowView;
	
	public SpinnerExPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SpinnerExPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	private void init(){
		this.setVisibility(GONE);
		View v = LayoutInflater.from(getContext()).inflate(R.layout.spinnerex_popup_layout, this);
		contentView = (ScrollView) v.findViewById(R.id.scrollview_content);
		setOnClickListener(this);
	}
	/***
	 * 添加一个view,每次只显示这个view
	 * @param view
	 * */
	public void setContentView(View view){
		// A ScrollView holds only one direct child, so the old one is removed first; this also
		// lets the same view be passed again on every opening.
		contentView.removeAllViews();
		nowView = view;
		contentView.addView(view);
	}
	
	public boolean isShowing(){
		return isShow;
	}
	
	public void show(){
		if(!isShow){
			this.setVisibility(VISIBLE);
			isShow = true;
		}
	}

	/**
	 * Compares the current content with equals and returns false if either view is null.
	 */
	public boolean isShowCountEquals(View v){
		if(v == null || nowView==null)return false;
		return nowView.equals(v);
	}
	public void dismiss(){
		if(isShow){
			this.setVisibility(GONE);
			isShow = false;
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
