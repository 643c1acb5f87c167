/*
 * Shows pages from an image adapter in a ViewPager with a row of radio buttons at the bottom, one
 * per page, whose checked button follows the selected page. A DataSetObserver registered on the
 * adapter rebuilds that row whenever the data changes. Tapping the view opens a full-screen popup
 * holding a second MGallery over the same image URLs, and closing it copies that gallery's page
 * back here. Page events are forwarded to an optional outside listener before the indicator is
 * updated.
 */
package com.telbevio.xpshop.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapterObservers;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hz.hzshop.Adapter.MGalleryAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;

/**
 * 分页 view widget
 */
public class MGallery extends RelativeLayout{
	/**
	 * Navigation style constants passed to setPageNav.
	 */
	public static final int PAGE_NAV_ALL = 2;
	/** 底部点形式 */
	public static final int PAGE_NAV_CIRCLE = 1;
	/** 数字形式 */
	public static final int PAGE_NAV_NUM = 0;
	
	private ViewPager viewPage = null;
	private RadioGroup nav = null;
	/**
	 * Style requested through setPageNav; it starts as PAGE_NAV_ALL, so a request for any other
	 * style triggers a rebuild.
	 */
	private int currentPageNav = PAGE_NAV_ALL;
	/**
	 * Style read by pageChange; each rebuild resets it to dots.
	 */
	private int nowPageNav = PAGE_NAV_CIRCLE;
	private MGalleryAdapter pagerAdapter = null;
	private TextView numTextView = null;
	/**
	 * Page count cached at the last rebuild, used by the number text.
	 */
	int size = 1;
	/**
	 * True only while the pager is idle.
	 */
	private boolean isScroll = true;
	private DataSetObserver dataSetObserver ;
	
	private ViewPager.OnPageChangeListener listener;
	
	public MGallery(Context context) {
		super(context);
		init();
	}
	public MGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		viewPage = new ViewPager(getContext());
		addView(viewPage,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		dataSetObserver = new DataSetObserver(){
			public void onChanged() {
				initPageNav();
			};
		};
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//pop
				showPop();
			}
		});
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// The outside listener runs first, then the indicator updates.
				if(listener!=null){
					listener.onPageSelected(position);
				}
					pageChange(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if(listener!=null){
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}
			
			public void onPageScrollStateChanged(int state) {
				if(listener!=null){
					listener.onPageScrollStateChanged(state);
				}
				if (state==ViewPager.SCROLL_STATE_IDLE) {
					isScroll=true;
				} else {
					isScroll=false;
				}
			};
		});
		viewPage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps an enclosing scrolling parent from taking the gesture so horizontal swipes
				// reach the pager; returning false still lets the pager handle the event.
				viewPage.getParent().requestDisallowInterceptTouchEvent(true);
				 return false;
			}
		});
		// There is no adapter yet, so this call builds nothing; the row is built on setAdapter.
		initPageNav();
	}
	
	public void setScrollView(ScrollView sview){
		// Applies the same disallow-intercept request to touches on the gallery itself, again
		// returning false so the event continues.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewPage.getParent().requestDisallowInterceptTouchEvent(true);
				 return false;
			}
		});
	}

	public int getCurrentItem(){
		// Returns 0 when there is no pager.
		return viewPage!=null?viewPage.getCurrentItem():0;
	}
	
	/**
	 * 按适配器页数重建底部导航点
	 */
	private void initPageNav(){
		// With no adapter nothing is built.
		if(pagerAdapter!=null){
			// The radio group is created once, pinned to the bottom, and reused across rebuilds.
			if (nav==null) {
				nav = new RadioGroup(getContext());
				nav.setOrientation(RadioGroup.HORIZONTAL);
				nav.setGravity(Gravity.CENTER);
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.addRule(ALIGN_PARENT_BOTTOM);
				params.setMargins(0, 5, 0, 5);
				addView(nav, params);
			}
			
				// Old buttons are dropped before inflating one per page, so a smaller page count
				// leaves no extra buttons.
				nav.removeAllViews();
				numTextView = null;
			RadioGroup.LayoutParams navParam = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			navParam.setMargins(0, 0, 5, 0);
			size = pagerAdapter.getCount();
			int nowPage = viewPage.getCurrentItem();
			nowPageNav = PAGE_NAV_CIRCLE;
			nav.setGravity(Gravity.CENTER);
			for(int  i=0 ;i <size ;i++){
				LayoutInflater.from(getContext()).inflate(R.layout.nav_radio_item, nav);
			}
			// Re-checks the button of the page the pager currently shows.
			pageChange(nowPage);
		}
	}
	
	private void pageChange(int position){
		if(nowPageNav==PAGE_NAV_NUM && numTextView!=null){
			numTextView.setText((position+1)+"/"+size);
		}else if(nowPageNav==PAGE_NAV_CIRCLE && nav!=null){
			// A position with no button, such as 5 when only 3 were inflated, leaves the check
			// unchanged.
			View view = nav.getChildAt(position);
			if(view!=null)
			nav.check(view.getId());
		}
	}
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
		this.listener = listener;
	}
	
	public void setAdapter(MGalleryAdapter adapter){
		if(adapter==null){
			return;
		}
		// Unregisters from the old adapter first so only the current adapter's changes trigger
		// rebuilds.
		if (pagerAdapter!=null) {
			PagerAdapterObservers.unregister(pagerAdapter, dataSetObserver);
		}
		pagerAdapter = adapter;
		PagerAdapterObservers.register(pagerAdapter, dataSetObserver);
		viewPage.setAdapter(adapter);
		initPageNav();
	}
	
	public void setPageNav(int pageNav){
		// Requesting the same style twice does nothing.
		if(currentPageNav==pageNav){
			return;
		}
		currentPageNav = pageNav;
		initPageNav();
	}
	
	public void setCurrentItem(int item){
		if(viewPage!=null){
			// false jumps to the page without the scroll animation.
			viewPage.setCurrentItem(item,false);
		}
	}

	
	PopupWindow popup;
	public void showPop(){
		// Nothing is shown when there are no pages.
		if(pagerAdapter == null || pagerAdapter.getCount() == 0){
			return;
		}
		// A second tap while the popup is open closes it instead of opening another.
		if(popup!=null && popup.isShowing()){
			popup.dismiss();
		}else{
			String[] imgs = pagerAdapter.getData();
			final DisplayMetrics display = getResources().getDisplayMetrics();
			// The popup gets its own gallery and adapter over the same URL array, starting at this
			// gallery's page.
			final MGallery view = new MGallery(getContext());
			view.setAdapter(new GalleryPopAdapter(imgs));
			view.setPageNav(MGallery.PAGE_NAV_CIRCLE);
			view.setCurrentItem(viewPage.getCurrentItem());
			popup = new PopupWindow(view);
			popup.setAnimationStyle(R.style.Popup_photo_Animzoom);
			popup.setHeight(display.heightPixels);
			popup.setWidth(display.widthPixels);
			popup.setContentView(view); 
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			Drawable drawable = getResources().getDrawable(R.color.black);
			popup.setBackgroundDrawable(drawable);
			popup.setTouchInterceptor(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A tap (down then up with nothing in between) dismisses; any other action
					// such as a move clears the flag, so swiping between pages keeps the popup
					// open. Returning false passes every event on to the gallery.
					switch (event.getAction()) { 
						case MotionEvent.ACTION_DOWN: {
							dismiss = true;
						} break;
						case MotionEvent.ACTION_UP: {
							if(dismiss){
								popup.dismiss();
							}
						} break;
						default:{
							dismiss = false;
						} break;
					}
					return false;
				}
			});
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Moves this gallery to the page last shown in the popup, without animation,
					// and checks its button; clearing popup lets the next tap build a fresh one.
					setCurrentItem(view.getCurrentItem());
					pageChange(view.getCurrentItem());
					popup = null;
				}
			});
			popup.showAtLocation(this, Gravity.FILL, 0, 0);
		}
	}
	/**
	 * Tap-tracking flag for the popup's touch interceptor.
	 */
	boolean dismiss = false;
	/**
	 * Pager adapter over a plain array of image URLs; each page object is the image view itself.
	 */
	private class GalleryPopAdapter extends MGalleryAdapter{
		String[] mimgs = null;
		public GalleryPopAdapter(String[] imgs) {
			super();
			mimgs = imgs;
		}
		@Override
		public int getCount() {
			// A null array counts as zero pages.
			return mimgs!=null ? mimgs.length : 0;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the same view it added to the
			// container.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(object!=null){
				container.removeView((View) object);
			}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageViewEx view  = null;
			// Creates a full-size image view that loads the URL at this position.
			if(mimgs!=null && mimgs.length > position){
				String url = mimgs[position];
				view = new ImageViewEx(MGallery.this.getContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				view.setImageURL(url);
			}
			container.addView(view);
			return view;
		}
		public String[] getData() {
			return mimgs;
		}
	}
	
}
