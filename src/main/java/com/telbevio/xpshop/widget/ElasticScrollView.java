/*
 * Lets the first child of a ScrollView be pulled away from its resting position while the scroll
 * sits at the top or bottom, and paints a refresh header with a logo, a progress arc and a status
 * text. Touch handling records the child's resting rectangle when an edge drag starts, then shifts
 * the child by each move's delta. onDraw turns the child's top into an arc angle and sets
 * isRefresh once that top reaches 80 pixels. On release the listener gets either headLoading or
 * onScrolled followed by a return animation, and showLoading and dismissLoading drive the same
 * state from code.
 */
package com.telbevio.xpshop.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.hz.hzshop.R;

/**
 * 自定义的弹性的ScrollView，继承原生的ScrollView
 */
public class ElasticScrollView extends ScrollView {
	
	/**
	 * 滚动监听
	 */
	public interface OnScrollLoadListener{
		/**
		 * Called once when an edge drag starts, before the child has moved.
		 */
		public void onScrolling();
		/**
		 * Called on release of an edge drag that did not reach the refresh threshold, just before
		 * the child animates back.
		 */
		public void onScrolled();
		/**
		 * Called when loading should start: on release past the threshold, or from showLoading.
		 */
		public void headLoading();
	}
	
	/**
	 * 一个临时的View<br>
	 * 用于记录滑动的View的变化<br>
	 */
	private View inner;

	/**
	 * 点击操作y记录<br>
	 * 灵敏度控制<br>
	 * 第一次点击的时候记录y，以后每次点击用来计算y方向上的偏移量<br>
	 */
	private float y;

	/**
	 * 发生滚动后isBottom的值为true<br>
	 */
	public boolean isBottom = false;

	/**
	 * 手指上下移动的时候为true<br>
	 * 否则为false<br>
	 */
	public boolean isTopDown = true;
	/**
	 * Resting bounds of the child, captured on the first move at an edge; empty means no edge drag
	 * is in progress, which isNeedAnimation reports.
	 */
	private Rect normal = new Rect();   //当前矩形

	/**
	 * Copy of normal taken on release and in animation, used to lay the child back out after
	 * normal is cleared.
	 */
	private Rect saveNor = new Rect();  //保存之前矩形


	/**
	 * Caches the first child as the view to move; with no child, inner stays null and touches go
	 * to ScrollView unchanged.
	 */
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}
	

	private OnScrollLoadListener mOnScrollLoadListener;
	
	private Paint mPaint = null;  //画笔 
	private Paint mPaintLogo = null;
	private Paint mPaintLoad = null;
	
	private String text = "释放加载";
	private String logoText = "购";
	
	private Rect mBounds = null;  //边框
	private Boolean isRefresh = false;
	private Boolean isScroll = false;
	
	/**
	 * Child top from the previous move; a new top below it means the finger went back up, which
	 * shows the cancel text.
	 */
	private float odlDropY = 0;
	
	public ElasticScrollView(Context ctx){
		this(ctx, null);
	}
	
	public ElasticScrollView(Context ctx,AttributeSet attrs){
		super(ctx,attrs);
		Resources r=getResources();
		
		mPaintLogo = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintLogo.setTextSize(r.getDimension(R.dimen.load_text_logo_size));
		mPaintLogo.setColor(Color.rgb(0xff, 0x71, 0x00));
		
		mPaintLoad = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintLoad.setStyle(Paint.Style.STROKE);
		mPaintLoad.setStrokeWidth(r.getDimension(R.dimen.load_stroke_width));
		mPaintLoad.setColor(Color.rgb(0xff, 0x71, 0x00));
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(r.getDimension(R.dimen.load_text_size));
		mPaint.setColor(Color.rgb(0xbe, 0xbe, 0xbe));
		
		mBounds = new Rect();
	}
	


	/**
	 * Passing true makes onTouchEvent return false for every event, so this view neither scrolls
	 * nor drags.
	 */
	public void setEnabledScroll(boolean scroll){
		this.isScroll = scroll;
	}
	//点击位置
	public boolean onTouchEvent(MotionEvent ev) {
		if(isScroll){
			return false;
		}
		// 首先拦截down操作,记录y值
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
		}
		// While an edge drag is active the event is consumed so ScrollView does not also scroll.
		if(isTopDown){
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Only the y of the previous event is kept; each move uses the difference from it, not
			// from the down point.
			y = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			//执行UP操作
			y = 0;
			// Only a release that ends an edge drag (normal recorded) acts here; isRefresh comes
			// from the last onDraw and is true once the child top reached 80.
			if(isNeedAnimation()){
				isTopDown = false;
				if(mOnScrollLoadListener!=null){
					if(isRefresh){
						text = "正在加载";
						mOnScrollLoadListener.headLoading();
					}else{
						mOnScrollLoadListener.onScrolled();
						//执行动画回到normal
						animation();

					}
				}
			}
			//保存被移动的view
			saveNor = new Rect(normal);
			// Clearing normal ends the drag so the next edge move records a fresh resting
			// rectangle.
			normal.setEmpty();
			break;
		case MotionEvent.ACTION_MOVE:
			//移动
			float preY = y;
			float nowY = ev.getY();
			// Positive when the finger moves up; going from y 300 to 320 gives -20, so nowTop
			// below grows by 20.
			int deltaY = (int) (preY - nowY);
			y = nowY;
			// Largest scroll position; scrollY equal to 0 or to this value means the content
			// cannot scroll further that way.
			int offset = inner.getMeasuredHeight() - getHeight();
			// 当滚动到最上或者最下时就不会再滚动，这时移动布局
			int scrollY = getScrollY();
			if (scrollY == 0 || scrollY == offset) {
				// 当前normal是否已经记录当前正确位置
				if (normal.isEmpty()) {
					isTopDown = true;
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner
							.getBottom());
					if(mOnScrollLoadListener!=null){
						//拖动事件
						mOnScrollLoadListener.onScrolling();
					}
					// The first edge move only records the position; the child moves from the next
					// event on.
					return;
				}
				int nowTop = inner.getTop() - deltaY;
				if(odlDropY > nowTop && !isRefresh){
					text = "取消刷新";
				}else{
					text = isRefresh?"释放刷新":"下拉刷新";
				}
				odlDropY = nowTop;
				// Moving against the edge (up at the top, down at the bottom) clears the drag flag
				// and resets the target top to 0.
				if (scrollY == 0 && nowTop < normal.top || scrollY == offset
						&& nowTop > normal.top) {
					isTopDown = false;
					nowTop = 0;
				}
				// 移动布局
				if (nowTop< 200 && nowTop>0) {
					inner.layout(inner.getLeft(), nowTop, inner.getRight(),
							inner.getBottom() + nowTop);
				}
				// Redraws so onDraw recomputes the arc and isRefresh from the new child top.
				invalidate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When true, onDraw places the header as if the child top were 100, whatever the real child
	 * position.
	 */
	boolean isShowLoad=false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int showY = isShowLoad ? 100 : (inner == null ? 0 : inner.getTop());
		mPaintLogo.getTextBounds(logoText, 0, logoText.length(), mBounds);
		int logoTextWidth = mBounds.width();
		mPaint.getTextBounds(text, 0, text.length(), mBounds);
		int textWidth = mBounds.width();

		// One full turn per 80 pixels: a top of 40 gives 180 degrees, 80 gives 360 and sets
		// isRefresh, and larger tops are clamped to 360.
		float angle = showY/80f*360;
		isRefresh = angle>=360f? true :false;
		if(angle>360f){
			angle = 360f;
		}
		// The baseline sits 20 pixels above the child top and never below 100; a top of 60 draws
		// the text at 40.
		showY = showY - 20 ;
		showY = showY >100?100:showY;
		// Centres the logo, a 10 pixel gap and the text together horizontally.
		int textX=getWidth()/2-(textWidth+logoTextWidth+10)/2;
		// A square whose side is the logo width plus 10, placed around the logo and shifted down
		// by a quarter side; the arc is drawn in it.
		RectF rectF = new RectF(textX-4, showY - (logoTextWidth + 10) + (logoTextWidth+10)/4f, textX + (logoTextWidth + 10)-4, showY + (logoTextWidth+10)/4f);
		canvas.drawArc(rectF, 0, angle, false, mPaintLoad);
		canvas.drawText(logoText, textX, showY, mPaintLogo);
		canvas.drawText(text, textX+logoTextWidth+10, showY, mPaint);
		canvas.save();
	}

	
	public void animation(){
		// 开启动画
		int top = isRefresh ? 100 : normal.top;
		saveNor = new Rect(normal);
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
				top);
		ta.setDuration(500);
		ta.setDetachWallpaper(false);
		// fillAfter keeps the translated drawing at the end position after the 500 ms run.
		ta.setFillAfter(true);
		inner.startAnimation(ta);
		if(!isRefresh ){
			// When not refreshing, the real layout bounds are also restored and the drag ends.
			if(!saveNor.isEmpty()){
				// 设置回到正常的布局位置
				inner.layout(saveNor.left,saveNor.top, saveNor.right, saveNor.bottom);
				normal.setEmpty();
			}
		}
		invalidate();
	}


	
	/**
	 * True between the first edge move and the release that ends it.
	 */
	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	
	/**
	 * Same edge test as the move handling: scrolled to the top (0) or to the bottom (offset).
	 */
	public boolean isNeedMove() {
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// 0是顶部，后面那个是底部
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	/**
	 * Any scroll change sets isBottom; nothing in this view clears it.
	 */
	protected void onScrollChanged(int l,
			int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		//滚动监听
		isBottom = true;
	}


	/**
	 * Ignored while a refresh is in progress; otherwise shows the loading header at 100 and
	 * notifies headLoading.
	 */
	public void showLoading(){
		if(!isRefresh){
			isShowLoad  = true;
			text = "正在加载";
			isRefresh = true;
			animation();
			if(mOnScrollLoadListener!=null){
				if(isRefresh){
					mOnScrollLoadListener.headLoading();
				}
			}
		}
	}
	
	/**
	 * Clears the loading state and animates the child back to normal.top, which is 0 when no drag
	 * bounds are recorded.
	 */
	public void dismissLoading(){
		isShowLoad  = false;
		text = "加载完成";
		isRefresh = false;
		animation();
	}
	
	public void setOnScrollLoadListener(OnScrollLoadListener onScrollLoad){
		this.mOnScrollLoadListener = onScrollLoad;
	}
}
