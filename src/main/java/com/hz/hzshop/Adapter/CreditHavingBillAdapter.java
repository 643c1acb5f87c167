/*
 * Binds current-bill transactions to rows showing the transaction number, amount, date and remark.
 * The amount is built as an HTML fragment and rendered through Html.fromHtml, so money received
 * shows in green and money spent in red. Rows reuse convertView.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.CreditHavingBill;
import com.telbevio.xpshop.util.DebugLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 当前账单的列表共通类
 * 
 */
public class CreditHavingBillAdapter extends BaseAdapter {

	private List<CreditHavingBill> mlist = null;
	private LayoutInflater inflater;

	public CreditHavingBillAdapter(Context context, List<CreditHavingBill> list) {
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
		// Holds the HTML for the amount line; it is rebuilt for each row.
		String str = null;
		// An empty list leaves the view null; getCount is 0 in that case.
		if (mlist != null && mlist.size() != 0) {
			view = convertView;
			try {
				if (view == null) {
					view = inflater.inflate(R.layout.credit_lv_item, null);
				}

				CreditHavingBill creditHavingBill = mlist.get(position);

				//交易号
				TextView textView = (TextView)view.findViewById(R.id.txt_value_number);
				textView.setText(creditHavingBill.getTranNo());

				//变更可用金额
				if (creditHavingBill.getAmountReceived() != 0) {
					//收取
					str = "<font color=\"#008000\">" + new DecimalFormat("#0.00").format(creditHavingBill.getAmountReceived()) + "</font>" + " 元";
				} else {
					//支付（金额前追加-）
					str = "<font color=\"#FF0000\"> -" + new DecimalFormat("#0.00").format(creditHavingBill.getAmountSpended()) + "</font>" + " 元";
				}
				// Any nonzero amountReceived picks the green branch even if a spent amount is also
				// set. Otherwise the spent amount shows in red with a leading minus: spent 8 gives
				// -8.00 元, and received 8 gives 8.00 元.
				TextView textView1 = (TextView)view.findViewById(R.id.txt_value_money);
                textView1.setText(Html.fromHtml(str));

				//交易日期
				TextView textView2 = (TextView)view.findViewById(R.id.txt_value_date);
				textView2.setText(creditHavingBill.getCreateDate());

				//备注
				TextView textView3 = (TextView)view.findViewById(R.id.txt_value_remark);
				textView3.setText(creditHavingBill.getTranDesc());

			} catch (Exception e) {
				// Binding errors are logged, and the row is returned as far as it was filled.
				DebugLog.e("CreditHadBillAdapter", "创建ListView Item 异常：", e);
			}
		}

		return view;
	}

}
