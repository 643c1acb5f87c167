/*
 * Lists the member's commission records, balance and total earnings, loaded from the server 20 at
 * a time by MemberBrokerageRequestTask. The fields pageNo, pageCount, beginDate and endDate drive
 * every request. The list's next-page callback increments pageNo, while the month filter, the "全部"
 * button and noDataRefresh reset it to 1. The task clears records only for page 1 and appends
 * otherwise. The month filter sets beginDate to the first day of the chosen month and endDate to
 * the first day of the next; "全部" clears both.
 */
package com.telbevio.xpshop.mall;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.MemberBrokerageListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MemberBrokerage;
import com.telbevio.xpshop.entity_new.request.MemberBrokerageRequest;
import com.telbevio.xpshop.entity_new.response.MemberBrokerageResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberBrokerageActivity extends AbstractAsyncActivity{
	/**
	 * 分页开始页
	 */
	int pageNo=1;
	/**
	 * 分页条数
	 */
	int pageSize=20;

	/**
	 * Replaced by each successful response; it starts at 1, so no next page is requested before
	 * the first reply.
	 */
	long pageCount=1;
	
	private ListViewEx liveView;
	/**
	 * 佣金明细列表Adapter
	 */
	private MemberBrokerageListAdapter brokerageListAdapter;
	
	
	/**
	 * 佣金明细数据列表
	 */
	private List<MemberBrokerage> records = new ArrayList<MemberBrokerage>();
	/**
	 * 余额
	 */
	private TextView  balance=null;
	/**
	 * 总收益
	 */
	private TextView  brokerage=null;
	
	private TextView txt_filter=null;
	
	String beginDate="";
	String endDate="";
	
	DecimalFormat format=new DecimalFormat("0.00");
	SimpleDateFormat toFormat=new SimpleDateFormat("yyyy-MM-dd");
	DatePickerDialog datePicker=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_brokerage_layout);
		//初始化视图
		balance=(TextView)findViewById(R.id.txt_balance);
		brokerage=(TextView)findViewById(R.id.txt_brokerage);
		liveView=(ListViewEx)findViewById(R.id.lv_brokerages);
		//装载数据
		brokerageListAdapter=new MemberBrokerageListAdapter(MemberBrokerageActivity.this, records);

		liveView.setAdapter(brokerageListAdapter);
		liveView.setOnPageListener(new ListViewEx.OnPageListene() {
			
			@Override
			public boolean onLoadNextPage(AbsListView listView) {
				// Loads further pages only while pageNo is below pageCount, e.g. with pageCount 3,
				// pages 2 and 3 load and then the callback returns false.
				if(pageCount>pageNo)
				{
					pageNo++;
					new MemberBrokerageRequestTask().execute();
					return true;
				}
				return false;
			}
			
		});
		
		txt_filter=(TextView)this.findViewById(R.id.txt_filter);
		txt_filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showData();
			}
		});
		
		new MemberBrokerageRequestTask().execute();
	}


	private void showData() {
        Calendar calendar= Calendar.getInstance();
        Calendar minCalendar= Calendar.getInstance();
        // Calendar months are zero-based, so this lower bound is 1 February 2000, not January.
        minCalendar.set(2000, 1, 1);
        int mYear=calendar.get(Calendar.YEAR);
        int mMonth=calendar.get(Calendar.MONTH);
        int mDay=calendar.get(Calendar.DAY_OF_MONTH);
        datePicker=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The title shows the year and the 1-based month because the day column is hidden.
				datePicker.setTitle(year+"年"+(monthOfYear+1)+"月");		
			}
		}, mYear, mMonth, mDay);
        final DatePicker picker=datePicker.getDatePicker();
		// 隐藏日期选择列，只保留年和月
		if (picker != null) {
			// Hides the day column by walking the picker's internal view tree by index. If the
			// layout differs, the exception is swallowed and the day column stays visible.
			try {
				((LinearLayout) ((ViewGroup) picker.getChildAt(0))
						.getChildAt(0)).getChildAt(2).setVisibility(
						View.GONE);
			} catch (Exception e) {

			}
		}
		picker.setMaxDate(calendar.getTimeInMillis());
        picker.setMinDate(minCalendar.getTimeInMillis());
		datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // For December the picker month is 11, giving "Y-12-01" and "Y-13-01". The
				 // lenient SimpleDateFormat parses month 13 as January of Y+1, and reformatting
				 // yields a zero-padded "Y+1-01-01"; single-digit months get padded the same way.
				 beginDate=picker.getYear()+"-"+(picker.getMonth()+1)+"-"+"01";
				 endDate=picker.getYear()+"-"+(picker.getMonth()+2)+"-"+"01";
				 
				 ParsePosition pos=new ParsePosition(0);
				 Date strtodate=toFormat.parse(beginDate,pos);
				 beginDate=toFormat.format(strtodate);
				 
				 ParsePosition pos1=new ParsePosition(0);
				 Date strtodate1=toFormat.parse(endDate,pos1);
				 endDate=toFormat.format(strtodate1);
				
				// Resetting to page 1 makes the task replace the records instead of appending to
				// them.
				pageNo=1;
				new MemberBrokerageRequestTask().execute();
			}
		});
		
		datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "全部", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				beginDate="";
				endDate="";
				pageNo=1;
				new MemberBrokerageRequestTask().execute();
			}
		});
		
		datePicker.show();
	}
	
	@Override
	public void noDataRefresh() {
		pageNo=1;
		new MemberBrokerageRequestTask().execute();
	}


	/**
	*抓取会员的佣金明细数据
	*/
private class MemberBrokerageRequestTask extends AsyncTask<Void, Void, MemberBrokerageResponse> {

	@Override
	protected MemberBrokerageResponse doInBackground(Void... params) {
		// pageNo and the dates are read when the task runs, so they reflect the latest filter and
		// paging state.
		MemberBrokerageRequest request = new MemberBrokerageRequest(LoginManage.getId(),pageNo,pageSize);
		request.setDates(beginDate, endDate);
		return new RestUtil().post(request, MemberBrokerageResponse.class);
	}

	@Override
	protected void onPreExecute() {
		// Only the first page shows the blocking dialog; later pages rely on the list's own
		// loading indicator, dismissed in onPostExecute.
		if (pageNo == 1) {
			showLoadingProgressDialog();
		}

	}

	@Override
	protected void onPostExecute(MemberBrokerageResponse result) {
		liveView.dismissLoading();
		dismissProgressDialog();
		// A reply with a null list changes nothing and shows no toast; only the empty-view check
		// below runs.
		if(result!=null && result.getArrayList()!=null)
		{
			if (pageNo == 1) {
				records.clear();
				}
			balance.setText(format.format(result.getCurrentHuiCoin()));
			brokerage.setText(format.format(result.getTotalReturnAmt()));
			pageCount=result.getPageCount();
			records.addAll(result.getArrayList());
			brokerageListAdapter.notifyDataSetChanged();
		}
		else if(result==null){
			// Rolls back the page increment so a retry requests the same page again.
			if (pageNo > 1) {
				pageNo--;
			}
			Toast.makeText(MemberBrokerageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
		// The empty view is refreshed after every reply, including failures, from the current size
		// of the records list.
		triggerNoDataView(records.size()==0?true:false);
	}

}
}
