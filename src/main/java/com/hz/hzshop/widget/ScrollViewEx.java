/*
 * Gives a ScrollView a pull-to-load area past its top edge, driven by an OnOverScrollListener.
 * Each scroll step goes through overScrollBy into scrollDetection, which turns the projected
 * position into a 0–100 progress, asks the listener whether the pull has reached its threshold,
 * and updates the status text and the loading flag isShowing according to the loading mode.
 * onTouchEvent starts loading on finger release in ACTION_UP mode. onOverScrolled holds the
 * content in place while loading. onDraw paints a growing logo, the text and the last-update time
 * into the gap from mProgress and text. heidOverScrollLoading ends loading, scrolls the content
 * back into range, stamps the update time and calls onLoaded.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.hz.hzshop.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScrollViewEx extends ScrollView
{

	
	/**
	 * mBackBitmap is drawn scaled as the base logo; mForeBitmap is cropped from its bottom and
	 * laid over it to show progress filling up.
	 */
	private Bitmap mBackBitmap,mForeBitmap;

	private OnOverScrollListener mOverScrollListener;
	/**
	 * Maximum distance the content can be pulled past an edge, and also the pull at which progress
	 * reaches 100; init replaces the 200 with a fifth of the screen height.
	 */
	private int mMaxOverScrollY = 200;//在...之后加载
	private int mMinOverScrollY = 0;//必须超过指定值才加载
	/**
	 * In ACTION_UP mode this turns true as soon as the listener reports the threshold, before
	 * loading starts, and goes back to false if the pull drops below it; it stays true during
	 * loading until heidOverScrollLoading clears it.
	 */
	private boolean isShowing = false;//是否处于加载状态
	/**
	 * Pull progress as a percentage of mMaxOverScrollY; zero makes onDraw paint nothing.
	 */
	private int mProgress = 0;
	private int mScrollLoadingModel = SCROLL_SHOW_LOADING_TO_ACTION_UP;//模式
	public static final int SCROLL_SHOW_LOADING_VIEW_ALL=0;//只要到了指定高度就会自动加载，手指无需离开
	public static final int SCROLL_SHOW_LOADING_TO_ACTION_UP=1;//要在到了指定高度后离开才触发加载。加载中手指不离开是不会加载的。

	private Paint mPaintText=null;
	private Paint datePaintText=null;
	/**
	 * Status label drawn beside the logo; scrollDetection and onTouchEvent swap it as the pull
	 * moves between stages.
	 */
	private String text="释放加载";

	private Rect mBounds = null;
	private boolean isShowBottom = false;//判断是否滑动到了底部
	private boolean isFling = false;//是否惯性滑动中
	private OnScrollListener onScrollListener;
	private boolean isScroll = true;
	
	public ScrollViewEx(Context context)
	{
		super(context);
		init();
	}

	public ScrollViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ScrollViewEx(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init()
	{
		DisplayMetrics display = getResources().getDisplayMetrics();
		int screenH = display.heightPixels;
		// For example, a 1920 px tall screen gives 384 px of pull for full progress.
		mMaxOverScrollY = screenH/5;
		
		// ALWAYS lets the content be pulled past its edges even when it is too short to scroll.
		this.setOverScrollMode(OVER_SCROLL_ALWAYS);
		mBackBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo_with);
		mForeBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo_red);
		
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintText.setTextSize(getResources().getDimension(R.dimen.load_text_size));
		mPaintText.setColor(Color.rgb(190, 190, 190));
		
		datePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		datePaintText.setTextSize(getResources().getDimension(R.dimen.load_text_size)*0.5f);
		datePaintText.setColor(Color.rgb(190, 190, 190));
		
		mBounds = new Rect();
	}
	
	public void setEnabledScroll(boolean isScroll){
		this.isScroll = isScroll;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true claims the touch while the base class never sees it, so nothing scrolls.
		if(!isScroll)return true;//禁止滚动时直接消费触摸事件
		final int action = ev.getAction();
		
		if(isShowing){
			// In VIEW_ALL mode loading already started during the drag, so every touch is
			// swallowed to keep the content still while it runs.
			if(mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL){return true;}
			if(action == MotionEvent.ACTION_UP){
				if(mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP){
					if(mOverScrollListener!=null){
						// Release after loading was armed: the listener decides whether loading
						// really starts. Returning the event keeps the ScrollView from handling
						// the release, so the content stays pulled down. If the listener returns
						// false, isShowing clears and the release goes to the base class.
						isShowing = mOverScrollListener.onLoading();
						if(isShowing){text="正在加载..";return true;}
					}
				}
			}
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 设置滑动加载模式
	 * @param model
	 * @see {@link #SCROLL_SHOW_LOADING_VIEW_ALL},{@link #SCROLL_SHOW_LOADING_TO_ACTION_UP}
	 * */
	public void setScrollLoadingModel(int model){
		this.mScrollLoadingModel=model;
	}
	/***
	 * 获得滑动加载模式
	 * @see {@link #SCROLL_SHOW_LOADING_VIEW_ALL},{@link #SCROLL_SHOW_LOADING_TO_ACTION_UP}
	 * */
	public int getScrollLoadingModel(){
		return this.mScrollLoadingModel;
	}
	
	/**
	 * 下拉的距离必须超过此值
	 * */
	public void setMinOverScrollY(int overScrollY)
	{
		this.mMinOverScrollY = overScrollY;
		// Keeps the maximum pull at least as large as the minimum, e.g. a minimum of 500 with a
		// maximum of 384 raises the maximum to 500.
		mMaxOverScrollY = Math.max(mMaxOverScrollY,mMinOverScrollY);
	}

	/**
	 * 每次滑动一点距离，都会调用此函数
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		/* deltaY 此次滑动的距离，scrollY 当前所滑动到的位置*/
		scrollDetection(deltaY,scrollY,scrollRangeY);
		// Passing 0 during a fling stops a fast fling from overshooting the top or bottom; drag
		// gestures get the full mMaxOverScrollY.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, isFling?0:mMaxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,boolean clampedY)
	{
		/* clampedY 标志当前view是否已经滚动到了顶部或者底部了 超出了*/
		if (isShowing)
		{// 显示正在加载，重置。
			// A clamped position would make the base class spring back toward the edge; clearing
			// the flag holds the content at its pulled position while loading is shown.
			clampedY = false;
		}
		
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	/**
	 * Clears isFling whatever message arrives; fling posts it after a delay based on velocity.
	 */
	Handler flingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isFling=false;
		}
	};
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		isFling = true;
		int velocity = Math.abs(velocityY);
		// The delay in milliseconds is a tenth of the speed, e.g. 3000 px/s keeps overscroll off
		// for 300 ms.
		long delay = velocity/10;
		flingHandler.sendEmptyMessageDelayed(100, delay);
	}
	private void scrollDetection(int deltaY, int scrollY, int scrollRangeY) {
		if (mOverScrollListener != null)
		{
			boolean isFinish = false;
			// 滑动后的位置
			scrollY += deltaY;
			// The position is projected to where this step will land. Any non-negative value
			// resets progress, so nothing is drawn once the content is back in range.
			if (scrollY >= 0) mProgress = 0;
			if (scrollY < 0)
			{
				text="下拉刷新";			
				// The negative position divided by the maximum, times -100: with a maximum of 384,
				// landing at -192 gives 50 and landing at -384 gives 100.
				mProgress = (int) (((float) scrollY / mMaxOverScrollY) * -100);

				isFinish = mOverScrollListener.onTopOverScrolling(mProgress);
			}
			else if (scrollY > scrollRangeY)
			{
				isShowBottom = false;
			}

			// VIEW_ALL mode starts loading in the middle of the drag once the listener agrees or
			// progress is exactly 100; the label changes to the loading text only if onLoading
			// returns true.
			if ((isFinish || mProgress == 100) && mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL)
			{
				text="松手刷新";
				isShowing = mOverScrollListener.onLoading();//自动加载
				if(isShowing){
					text="正在加载..";
				}
			}else if(isFinish&&mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP){
				//有提示框，等待加载。
				text="松手加载";
				// In ACTION_UP mode this only arms loading; onTouchEvent asks the listener on
				// release.
				isShowing = true;//加载中状态
			}else if(!isFinish&&mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP){
				isShowing = false;//不显示加载圈
			}
		}
	}

	

	/**
	 * Returns the first child's height, or 0 with no child; heidOverScrollLoading uses it as the
	 * upper bound when scrolling back.
	 */
	private int getScrollRange()
	{
		int scrollRange = 0;
		if (getChildCount() > 0)
		{
			View child = getChildAt(0);
			if (child != null)
			{
				scrollRange = Math.max(0,child.getHeight());
			}
		}
		return scrollRange;
	}

	public OnOverScrollListener getOnOverScrollListener()
	{
		return mOverScrollListener;
	}

	public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener)
	{
		this.mOverScrollListener = onOverScrollListener;
	}
	
	public boolean isShowing(){
		return isShowing;
	}


	/**
	 * Moves the content to the full pull distance through onOverScrolled without touching
	 * isShowing or progress.
	 */
	public void showTopOverScrollLoading()
	{
		if (!isShowing)
			this.onOverScrolled(0, -mMaxOverScrollY, false, false);
	}

	public void heidOverScrollLoading()
	{
		if (isShowing)
		{
			isShowing = false;
			int scrollY = getScrollY();
			int range = getScrollRange();
			// Clamps into 0..range, e.g. -384 becomes 0, so pulled-down content scrolls back to
			// the top.
			scrollY = (scrollY <= 0 ? 0: (scrollY>range ? range : scrollY));
			this.smoothScrollTo(0, scrollY);
			
			// Once set, later draws show this time instead of the first-update label.
			latestUpdateDate=new Date();
			if(mOverScrollListener!=null)mOverScrollListener.onLoaded();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mMatrix.reset();
		// The matrix is reset on every draw because it is rebuilt below from the current progress.
		if(mProgress == 0 )return;
		
		int y = getScrollY();
		if (y <= 0 || isShowBottom)
		{//后面的是底部边的判断
			
			float maxWidth = this.getWidth()/2;
			float maxHeight = mMaxOverScrollY;
			int mH =mBackBitmap.getHeight();
			int mW = mBackBitmap.getWidth();
			float rx =1.0F,ry=1.0F;
			// If the logo is wider than half the view, it is scaled to that width; otherwise, if
			// it is taller than the pull height, it is scaled to that height. For example, a 1080
			// px view and a 600 px logo give 540/600 = 0.9.
			if(maxWidth<mW){
				rx = maxWidth/mW;//mW较大
			}else  if(maxHeight<mH){
				ry = maxHeight/mH;
				rx=ry;
			}//如果保持比例，则取得rx
			
			// The scale grows with progress and is capped at 0.5: starting from 0.9, progress 50
			// gives 0.45 and progress 100 gives 0.5.
			rx = rx*(mProgress/100f);
			rx = rx>0.5?0.5f:rx;
			
			ry=rx;
			mMatrix.setScale(rx, ry);
			// Drawing is skipped when the scaled height rounds to zero, because createBitmap
			// rejects empty sizes.
			if((int)(mH*ry)==0)return;
			Bitmap dBitmap = Bitmap.createBitmap(mBackBitmap,0, 0, mW, mH, mMatrix, true);//创建一个缩放后的透明图片
			// This offset centres the scaled logo in a band of maxHeight. Negated below, it places
			// the logo between -maxHeight and 0, in the gap the pull opens above the content.
			float imgY = maxHeight-(maxHeight-dBitmap.getHeight())/2;
			float imgX = (maxWidth-dBitmap.getWidth())/2;
			
			mPaintText.getTextBounds(text, 0, text.length(), mBounds);
			int textHeight = mBounds.height();
			float textY = maxHeight/2-textHeight/2;
			float textX = maxWidth;
			if(y>0){//滑到底部
				imgY = getHeight()+(maxHeight-dBitmap.getHeight())/2;
				textY = maxHeight/2+textHeight/2+getHeight();
			}else{
				// Negative coordinates on the scrolled canvas lie above the child's top edge,
				// inside the overscrolled area.
				imgY = -imgY;
				textY = -textY;
			}
			canvas.drawBitmap(dBitmap, imgX,imgY, null);
			
			if(mProgress>0){
				// Height of the coloured part to overlay: a 300 px logo at progress 50 takes its
				// lower 150 rows, so the colour fills from the bottom up.
				int h =(int)( mH*(mProgress/100f));//不透明图的高度
				h = h>mH?mH:h;
				if((int)(h*ry)!=0){
					Bitmap dest = Bitmap.createBitmap(mForeBitmap,0, mH-h, mW, h, mMatrix, true);
					// This y offset lines up the bottom of the coloured part with the bottom of
					// the grey logo.
					canvas.drawBitmap(dest,imgX,dBitmap.getHeight()-dest.getHeight()+imgY, null);//不透明图与透明图底部对齐
				}
			}
			canvas.drawText(text, textX, textY, mPaintText);
			
			String dateString="首次更新";
			if(latestUpdateDate!=null){
				dateString = "上次更新时间 "+formatter1.format(latestUpdateDate);
			}
			Rect dateBounds =new Rect();
			datePaintText.getTextBounds(dateString, 0, dateString.length(), dateBounds);
			textHeight = dateBounds.height();
			textX = (getWidth()-dateBounds.width())/2;
			// The date line is centred across the full width, with its baseline ten pixels plus
			// its own height above the content top.
			textY = -(textHeight+10);
			canvas.drawText(dateString, textX, textY, datePaintText);
			canvas.save();
		}
	}
	ParsePosition pos1 = new ParsePosition(0); 
	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date latestUpdateDate;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		/** l:Current horizontal scroll origin.水平起点 t:Current vertical scroll origin. 垂直起点 */
		if(onScrollListener!=null)onScrollListener.onScrollChanged(l, t);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}
	/**
	 * Receives every scroll position change forwarded by onScrollChanged.
	 */
	public static interface OnScrollListener{
		/**
		 * 滑动事件
		 * @param x
		 * @param y
		 * */
		public void onScrollChanged(int x , int y);
	}

	/**
	 * onTopOverScrolling gets the progress on each pull step and returns true once the pull counts
	 * as reaching the threshold. onLoading returns whether loading actually started. onLoaded is
	 * called from heidOverScrollLoading when loading ends.
	 */
	public static interface OnOverScrollListener
	{
		/**
		 * @return 是否执行滑动事件
		 * */
		public boolean onTopOverScrolling(int progress);
		
		/**
		 * @return 是否执行加载事件
		 * */
		public boolean onLoading();
		public void onLoaded();
	}
	
	/**
	 * Both createBitmap calls in onDraw use this matrix, so the grey and coloured logos share one
	 * scale.
	 */
	private Matrix mMatrix = new Matrix();
}
