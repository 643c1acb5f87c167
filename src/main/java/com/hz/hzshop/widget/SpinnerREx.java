/*
 * A radio-button-styled single-level spinner that turns every row of a SpinnerAdapterEx into a
 * view inside a vertical LinearLayout within a ScrollView, and shows that in a shared
 * SpinnerExPopup. setAdapter registers a DataSetObserver, so each change notice rebuilds the rows
 * through itemDataOnChanged and fillPopupView, while an invalidation clears them. Row views are
 * kept in mRecycler keyed by position, and a row tap looks its view up there to find the position,
 * set the button text and notify the listener.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.hz.hzshop.Adapter.SpinnerAdapterEx;
import com.hz.hzshop.R;

public class SpinnerREx extends RadioButton implements View.OnClickListener
{
	private BaseAdapter mAdapterEx;
	private SpinnerExPopup popupWindow;
	private LinearLayout showLayout;
	private ScrollView scrollView;
	private OnItemSelectedListener mItemSelectedListener;
	private boolean mDataChanged = false;
	/**
	 * Maps each row position to the view built for it. Keys run from 0 to itemCount - 1 and are
	 * added in that order, which the row click listener relies on.
	 */
	private SparseArray<View> mRecycler = new SparseArray<View>();
	/**
	 * itemCount is the adapter's size and oldItemCount is how many rows have been built so far;
	 * fillPopupView builds the rows in between.
	 */
	private int itemCount = 0;
	private int oldItemCount = 0;
	private SpinnerExDataSetObserver dataSetObserver;

	public SpinnerREx(Context context)
	{
		super(context);
		init();
	}

	public SpinnerREx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SpinnerREx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init()
	{
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER);
		dataSetObserver = new SpinnerExDataSetObserver();

		Drawable drawable = getResources().getDrawable(R.color.black);

		drawable.setAlpha(200);

		setOnClickListener();
		scrollView = new ScrollView(getContext());
		ViewGroup.LayoutParams layoutParams
			= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(layoutParams);

		// The ScrollView is the popup content, and showLayout inside it grows with its rows, so a
		// long list scrolls.
		scrollView.setVerticalScrollBarEnabled(false);
		showLayout = new LinearLayout(getContext());
		showLayout.setOrientation(LinearLayout.VERTICAL);
		showLayout.setBackgroundResource(R.color.white);
		showLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(showLayout);
	}

	public void setSpinnerExPopup(SpinnerExPopup popup)
	{
		if (popup != null)
		{
			popupWindow = popup;
		}
	}

	private void setOnClickListener()
	{
		super.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (popupWindow != null)
		{
			if (popupWindow.isShowing() && popupWindow.isShowCountEquals(scrollView))
			{
				popupWindow.dismiss();
			}
			else
			{
				popupWindow.setContentView(scrollView);
				popupWindow.show();
			}
		}
	}

	public void setAdapter(SpinnerAdapterEx<String> adapter)
	{
		// The observer is removed from the old adapter and every built row is cleared before
		// switching, so notices from the old adapter no longer rebuild this list.
		if (mAdapterEx != null && dataSetObserver != null)
		{
			mAdapterEx.unregisterDataSetObserver(dataSetObserver);
		}
		this.mRecycler.clear();
		showLayout.removeAllViews();
		mDataChanged = false;

		this.mAdapterEx = adapter;
		if (adapter != null)
		{
			adapter.registerDataSetObserver(dataSetObserver);
			// With oldItemCount reset to 0, fillPopupView builds every row from 0 to count - 1,
			// and the button starts with item 0's text.
			itemCount = adapter.getCount();
			oldItemCount = 0;
			setText(mAdapterEx.getItem(0).toString());
		}
		fillPopupView();
	}

	/**
	 * Sets the text to the item at that position without touching the popup, and calls the
	 * listener only when isSelect is true, so a selection can be restored silently.
	 */
	public void setSelectedItem(int item, boolean isSelect)
	{
		if (mAdapterEx != null)
		{
			setText(mAdapterEx.getItem(item).toString());
			if (isSelect && mItemSelectedListener != null)
			{
				mItemSelectedListener.onItemSelected(this, item);
			}
		}
	}

	private class SpinnerExDataSetObserver extends DataSetObserver
	{
		@Override
		public void onChanged()
		{
			itemDataOnChanged();
		}

		@Override
		public void onInvalidated()
		{
			clearPopupView();
		}
	}

	private void itemDataOnChanged()
	{
		// For example, going from 3 items to 5 drops the 3 built rows and then builds all 5 again.
		oldItemCount = itemCount;
		itemCount = mAdapterEx.getCount();
		mDataChanged = false;
		// Existing rows are always rebuilt, so items replaced at the same positions show their new
		// views.
		if (oldItemCount > 0)
		{
			oldItemCount = 0;
			mRecycler.clear();
			showLayout.removeAllViews();
		}
		fillPopupView();
	}

	private void fillPopupView()
	{
		// Rows are built in order from oldItemCount to itemCount - 1, so each position is both its
		// recycler key and its child index in showLayout.
		while (this.itemCount > this.oldItemCount)
		{
			makeView(oldItemCount, true);
			oldItemCount++;
		}
		mDataChanged = false;
		showLayout.requestLayout();
		showLayout.invalidate();
	}

	private void clearPopupView()
	{
		oldItemCount = 0;
		itemCount = 0;
		mDataChanged = false;
		mRecycler.clear();
		showLayout.removeAllViews();
		showLayout.requestLayout();
		showLayout.invalidate();
	}

	private View makeView(int position, boolean addChild)
	{
		View child = null;
		if (mDataChanged && mRecycler.size() > 0)
		{
			child = mRecycler.get(position);
		}
		if (child == null)
		{
			child = mAdapterEx.getView(position, null, showLayout);
			// Keyed by oldItemCount, which equals position whenever fillPopupView is the caller.
			mRecycler.put(oldItemCount, child);
		}
		child.setOnClickListener(itemOnClickListener);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A view without layout params gets full width and its own height in the vertical list.
		if (lp == null)
		{
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (addChild)
			showLayout.addView(child, lp);
		return child;
	}

	View.OnClickListener itemOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			// SparseArray.indexOfValue matches by reference and returns an index in key order;
			// because the keys are 0 to n - 1, that index equals the row position.
			int position = mRecycler.indexOfValue(v);
			setText(mAdapterEx.getItem(position).toString());
			if (mItemSelectedListener != null)
			{
				mItemSelectedListener.onItemSelected(SpinnerREx.this, position);
			}
		}
	};

	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		mItemSelectedListener = listener;
	}

	public interface OnItemSelectedListener
	{
		void onItemSelected(SpinnerREx spinnerEx, int position);
	}
}
