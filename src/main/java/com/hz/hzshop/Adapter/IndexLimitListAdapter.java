/*
 * Pages through a fixed list of prebuilt views for the flash-sale area. Each view is added to the
 * pager when needed and removed when the pager destroys it. The page object is the view itself,
 * which isViewFromObject checks by identity.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

//首页限时抢购页面的内容View适配器
public class IndexLimitListAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();
	private Context mContext;
	private boolean isShowTime = false;
	
	public IndexLimitListAdapter(Context context,List<View> views){
		this.views = views;
		mContext = context;
	}

	@Override
	public int getCount() {		
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {	
		// Returning POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		container.removeView((View)object);		
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		

		View view = getConvertView(position);
		if(view != null){
			container.addView(view);
		}
		return view;
	}
	
	private View getConvertView(int position)
	{
		// Positions past the end give null, and instantiateItem then adds nothing to the
		// container.
		return views.size() > position?views.get(position):null;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {	
		return view==object;
	}
		
}
