/*
 * Binds past bills to rows showing the bill month, the amount due with a ￥ prefix, and the payoff
 * date cut to its date part. Rows are reused through convertView, and every field is overwritten
 * on each bind.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.CreditHadBill;
import com.telbevio.xpshop.util.DebugLog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 历史账单的列表共通类
 * 
 */
public class CreditHadBillAdapter extends BaseAdapter {

	private List<CreditHadBill> mlist = null;
	private LayoutInflater inflater;

	public CreditHadBillAdapter(Context context, List<CreditHadBill> list) {
		this.inflater = LayoutInflater.from(context);
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mlist != null ? mlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// An empty list leaves the view null; getCount is 0 then, so the list asks for no rows.
		if (mlist != null && mlist.size() != 0) {
			view = convertView;
			try {
				if (view == null) {
					view = inflater.inflate(R.layout.credit_lv_item_out, null);
				}

				CreditHadBill creditHadBill = mlist.get(position);

				//月份
				TextView textView = (TextView)view.findViewById(R.id.txt_number);
				textView.setText(creditHadBill.getBiilMonth());

				//账单金额
				TextView textView1 = (TextView)view.findViewById(R.id.txt_money);
				textView1.setText("￥" + creditHadBill.getCurrentShouldAmount());

				// Parsing with a ParsePosition returns null on text that does not match, instead
				// of throwing ParseException.
				ParsePosition pos = new ParsePosition(0);
				// The expected input is yyyy-MM-dd HH:mm:ss; only the leading yyyy-MM-dd is kept
				// for display.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date strtodate = formatter.parse(creditHadBill.getPayOffDate(), pos);
				SimpleDateFormat toForma = new SimpleDateFormat("yyyy-MM-dd");
				//还款日
				TextView textView2 = (TextView)view.findViewById(R.id.txt_date);
				// Keeps only the date part. A null parse result shows the text as given.
				textView2.setText(strtodate != null ? toForma.format(strtodate) : creditHadBill.getPayOffDate());

			} catch (Exception e) {
				// Any binding error is logged, and the row is returned as far as it was filled.
				DebugLog.e("CreditHadBillAdapter", "创建ListView Item 异常：", e);
			}
		}

		return view;
	}

}
