/*
 * Renders the current month as a seven-column grid below an inflated week-header row, drawing the
 * days in a caller-given list on a highlight background. The month is read once from
 * Calendar.getInstance() when the adapter is built. selectDayToNowMonth only swaps the shared
 * selectDays list and asks for a redraw, so the month shown never changes after construction. The
 * adapter maps each of 42 cells to a day of the previous, current or next month and hides all but
 * the current month's.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.hzshop.R;

import java.util.Calendar;
import java.util.List;

public class CalendarViewEx extends LinearLayout {

	private CalendarViewAdapter mAdapter;
	private GridView gridView;
	/**
	 * May stay null, in which case no cell is highlighted and today's date is not drawn in red.
	 */
	private List<Integer>selectDays=null;

	public CalendarViewEx(Context context) {
		super(context);
		init();
	}

	public CalendarViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.calendar_week_head, this);
		Calendar calendar = Calendar.getInstance();
		gridView = new GridView(getContext());
		gridView.setNumColumns(7);
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setSelector(new ColorDrawable(0));
		addView(gridView);
		mAdapter = new CalendarViewAdapter(getContext(), calendar);
		gridView.setAdapter(mAdapter);
	}
	
	/**
	 * Entries are day-of-month numbers of the current month; a list holding 5 and 12 highlights
	 * those two cells. The list is kept by reference and read on each redraw.
	 */
	public void selectDayToNowMonth(List<Integer>selectDays){
		this.selectDays=selectDays;
		mAdapter.notifyDataSetChanged();
	}	

	private class CalendarViewAdapter extends BaseAdapter {

		private int dayCount = 0;
		private Context mContext;
		private LayoutInflater flater;
		private Calendar mCalendar = null;
		private int nowDay = 0;
		private int dayOfWeek = 0;
		private int dayToUpmonth = 0;

		public CalendarViewAdapter(Context context, Calendar calendar) {
			mContext = context;
			flater = LayoutInflater.from(getContext());
			setDateChanged(calendar);
		}

		/**
		 * dayOfWeek is the weekday of the 1st (Sunday is 1), so dayOfWeek - 1 leading cells belong
		 * to the previous month. dayToUpmonth is the day before the first of those cells: with the
		 * 1st on a Wednesday (4) after a 30-day month, it is 27 and the cells read 28, 29, 30.
		 */
		private void setDateChanged(Calendar calendar) {

			if (calendar != null) {
				this.mCalendar = calendar;
				nowDay = mCalendar.get(Calendar.DAY_OF_MONTH);
				dayCount = mCalendar.getActualMaximum(Calendar.DATE);
				Calendar currentCal = (Calendar) mCalendar.clone();
				currentCal.set(Calendar.DATE, 1);
				dayOfWeek = currentCal.get(Calendar.DAY_OF_WEEK);

				currentCal.add(Calendar.MONTH, -1);
				int dayToMonth = currentCal.getActualMaximum(Calendar.DATE);
				dayToUpmonth = dayToMonth - (dayOfWeek - 1);
			}

		}

		@Override
		public int getCount() {
			// Six rows of seven, enough for any month: 31 days starting on a Saturday need 6 + 31
			// = 37 cells.
			return 42;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView;
			if (convertView == null) {
				rootView = flater.inflate(R.layout.calendar_day_view, null);
			} else
				rootView = convertView;
			TextView view = (TextView) rootView.findViewById(R.id.txt_day);
			// Recycled views keep their old background and visibility, so both are reset before
			// the cell is decided.
			view.setBackgroundColor(0);
			view.setVisibility(View.VISIBLE);
			int day = position + 1;
			boolean isNextMothDay = false;
			if (day >= dayOfWeek) {
				day = day - (dayOfWeek - 1);
				view.setTextColor((day <= dayCount) ? Color.DKGRAY : Color.LTGRAY);
				isNextMothDay = day > dayCount;
				if (isNextMothDay)
					day = day - dayCount;
				view.setText(day + "");
				// Next-month cells return here, hidden, before any highlight logic runs.
				if (isNextMothDay) {
					view.setVisibility(View.INVISIBLE);
					return rootView;
				}
				if(day<=dayCount&&selectDays!=null){
					if(selectDays.indexOf(day)!=-1){
						view.setBackgroundResource(R.drawable.calendar_day_all_select_bg);
					}	
					// The red text for today is applied only inside this block, so only once a
					// selection list has been set.
					if (day == nowDay) {
						view.setTextColor(Color.RED);
					}
				}
			} else {
				int upDay = dayToUpmonth + day;
				view.setText(upDay + "");
				view.setTextColor(Color.LTGRAY);
				view.setVisibility(View.INVISIBLE);
			}
			return rootView;
		}

	}

}
