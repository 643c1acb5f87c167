/*
 * Shows a member's daily sign-in page: a read-only calendar marking the signed days of the current
 * month, the coin balance, the consecutive-day streak and a sign button. On create it fetches the
 * sign log and the account info in separate async tasks. The log result decides whether the button
 * is enabled and fills signDay and continuous. The sign task then updates those same fields
 * locally instead of reloading the log, so the button only becomes usable after a log response
 * with a positive score.
 */
package com.hz.hzshop.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.CalendarViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.MemberSign;
import com.telbevio.xpshop.entity_new.request.MemberSignRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.MemberSignResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberSignActivity extends AbstractAsyncActivity implements View.OnClickListener{
	private CalendarViewEx calendarView_sign;
	/**
	 * Parses the signTime strings of the log entries; an entry in any other pattern throws
	 * ParseException and is skipped by the loop.
	 */
	private SimpleDateFormat format=new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	/**
	 * Days of the month (1 to 31) of sign-ins in the current month, handed to the calendar to
	 * mark.
	 */
	private List<Integer> signDay = new ArrayList<Integer>();
	private TextView txt_signnum,txt_nowDate ,but_sign,txt_continuous,txt_sign_desc;
	private View but_signView;
	/**
	 * Points for signing today as reported by the log; 0 or less means today is already signed. It
	 * is also added to huibi for the balance shown after a successful sign.
	 */
	private int score =1;
	/**
	 * Balance shown in txt_signnum; it starts from the Huibi intent extra and is replaced when the
	 * account info task returns.
	 */
	private double huibi =0;
	/**
	 * Consecutive-day streak computed from the log, then raised by one after a successful sign.
	 */
	private int continuous =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_sign_layout);
		huibi =getIntent().getDoubleExtra("Huibi", 0);
		txt_signnum=(TextView)findViewById(R.id.txt_signnum);
		txt_signnum.setText(""+huibi);
		txt_nowDate=(TextView)findViewById(R.id.txt_nowDate);
		but_sign=(TextView)findViewById(R.id.but_sign);
		txt_continuous=(TextView)findViewById(R.id.txt_continuous);
		txt_sign_desc=(TextView)findViewById(R.id.txt_sign_desc);
		but_signView=findViewById(R.id.but_sign_view);
		but_signView.setOnClickListener(this);
		// Stays disabled until the log response shows a positive score, so a sign request can't be
		// sent before today's state is known.
		but_signView.setEnabled(false);
		calendarView_sign = (CalendarViewEx) findViewById(R.id.calendarView_sign);
		calendarView_sign.setEnabled(false);
		calendarView_sign.setFocusable(false);
		// Consuming every touch keeps the calendar display-only; days are marked only through
		// selectDayToNowMonth.
		calendarView_sign.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
		Date nowDate = new Date(System.currentTimeMillis() );
        txt_nowDate.setText(formatter.format(nowDate));
		
		// Both requests run independently and update different views, so either may finish first.
		new MemberSignLogRequest().execute();
		
		new MyInfoRequestTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_sign_view:
			new SignRequest().execute();
			break;

		default:
			break;
		}
	}
	/**
	 * True when earlier, shifted by the given number of days, falls on the same calendar day as
	 * day; the time of day is ignored. Comparing year and day-of-year handles wraps: the last day
	 * of a year plus 1 matches day 1 of the next year, and days 0 means the same day.
	 */
	private static boolean isDayAfter(Calendar day, Calendar earlier, int days) {
		Calendar shifted = (Calendar) earlier.clone();
		shifted.add(Calendar.DAY_OF_MONTH, days);
		return shifted.get(Calendar.YEAR)==day.get(Calendar.YEAR) && shifted.get(Calendar.DAY_OF_YEAR)==day.get(Calendar.DAY_OF_YEAR);
	}
	private class MyInfoRequestTask extends AsyncTask<Void, Void, UserCenterResponse> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected UserCenterResponse doInBackground(Void... params) {
			RestUtil rest = new RestUtil();
			UserCenterRequest request = new UserCenterRequest(LoginManage.getName(), LoginManage.getPassword());
			return rest.post(request, UserCenterResponse.class);
		}

		@Override
		protected void onPostExecute(UserCenterResponse result) {
			// A null response or missing account info leaves the earlier balance on screen.
			if (result != null) {
				AccountInfo infoAdvice = result.getUserCenter();
				if (infoAdvice != null) {
					huibi=infoAdvice.getHuiCoin();
					txt_signnum.setText(""+huibi);
				}
			}
		}
	}
	//获取日志信息
	public class MemberSignLogRequest extends AsyncTask<Void, Void, MemberSignResponse> {
		@Override
		protected MemberSignResponse doInBackground(Void... params) {
			MemberSignRequest request = MemberSignRequest.getLogRequest(LoginManage.getId());
			return new RestUtil().post(request, MemberSignResponse.class);
		}

		@Override
		protected void onPostExecute(MemberSignResponse result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Cleared first so that after an error or an empty log the calendar is refreshed with
			// no marked days at the end of this method.
			signDay.clear();
			if (result != null) {
				if (result.getState() == 0) {
					score=result.getSignScore();
					// score > 0 means today is still open, so the label, the enabled state of both
					// views and the reward text all follow this one test.
					but_sign.setText(score>0?"今日签到":"已签到 ");
					but_sign.setEnabled(score>0);
					but_signView.setEnabled(score>0);
					txt_sign_desc.setText((score>0? ("+"+score):("明日+"+result.getNextScore()))+"惠币");
					List<MemberSign> list=result.getArrayList();
					if (list!=null) {
						int size = list.size() - 1;
						Calendar pDate=null;
						int month = Calendar.getInstance().get(Calendar.MONTH);// 得到月
						// Walks from the last entry to the first and compares each date
						// with the one before it in the walk. Days 3, 4, 5 give a streak of 3,
						// while 3, 5 resets it to 1. Entries that fail to parse are skipped.
						for (int i = size; i >=0; i--) {
							MemberSign mSign= list.get(i);
							try {
								Date date=format.parse(mSign.getSignTime());
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(date);
								continuous++;
								if (pDate!=null) {
									if (!isDayAfter(calendar, pDate, 1)) {
										continuous=1;
									}
								}
								pDate=calendar;
								int ymonth = calendar.get(Calendar.MONTH);
								// Only the month field is matched against the current month, and
								// only those days are collected for marking.
								if (month==ymonth) {
									signDay.add(calendar.get(Calendar.DAY_OF_MONTH));
								}
							} catch (ParseException e) {}
						}
						// After the walk pDate holds the date of the first list entry. If that is
						// neither today nor yesterday the streak has lapsed and shows 0; a sign-in
						// yesterday keeps it, because signing today can still extend it.
						if (pDate!=null && !isDayAfter(Calendar.getInstance(), pDate, 0) && !isDayAfter(Calendar.getInstance(), pDate, 1)) {
							continuous=0;
						}
						txt_continuous.setText(""+continuous);
					}
				}else {
					Toast.makeText(MemberSignActivity.this, "无法获取签到信息", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MemberSignActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so the calendar is refreshed even after an error toast.
			calendarView_sign.selectDayToNowMonth(signDay);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog();
		}
	}
	public class SignRequest extends AsyncTask<Void, Void, MemberSignResponse> {
		@Override
		protected MemberSignResponse doInBackground(Void... params) {
			MemberSignRequest request = MemberSignRequest.getSignRequest(LoginManage.getId());
			return new RestUtil().post(request, MemberSignResponse.class);
		}

		@Override
		protected void onPostExecute(MemberSignResponse result) {
			dismissProgressDialog();
			if (result != null) {
				if (result.getState() == 0) {
					Toast.makeText(MemberSignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
					// On success the screen is updated locally rather than by fetching the log
					// again: today is marked, the balance becomes huibi plus score (10.0 + 2 shows
					// 12.0) and the button is disabled.
					Calendar calendar = Calendar.getInstance();
					signDay.add(calendar.get(Calendar.DAY_OF_MONTH));
					calendarView_sign.selectDayToNowMonth(signDay);
					txt_signnum.setText(""+(huibi+score));
					but_sign.setText("已签到 ");
					but_sign.setEnabled(false);
					but_signView.setEnabled(false);
					txt_sign_desc.setText("明日+"+result.getNextScore()+"惠币");
					continuous++;
					txt_continuous.setText(""+continuous);
				}else if (result.getState()==2) {
					Toast.makeText(MemberSignActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(MemberSignActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MemberSignActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog();
		}
	}
}
