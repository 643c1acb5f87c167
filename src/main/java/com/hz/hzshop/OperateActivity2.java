/*
 * Shows a list of ten fixed sample rows, all dated today, built in memory instead of loaded.
 * getData fills mData with maps keyed time, type, expenses and give, getAdapter wraps that list in
 * AllAdapter, and onCreate attaches the adapter to the ListView. The adapter inflates
 * expenditure_item rows with the activity's inflater field, so that field is set before
 * setAdapter.
 */
package com.hz.hzshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateActivity2 extends Activity {

	private  LayoutInflater inflater;
	private AllAdapter adapter;
	private ListView lv;
	private List<Map<String, Object>> mData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expenditure_info_fragment);
		// AllAdapter.getView inflates every row through this field.
		inflater = this.getLayoutInflater();
		lv = (ListView) this.findViewById(R.id.explv);
		lv.setAdapter(getAdapter());
	}

	public AllAdapter getAdapter() {
		mData = getData();
		adapter = new AllAdapter(mData);
		return adapter;
	}

	public List<Map<String, Object>> getData() {
		mData = new ArrayList<Map<String, Object>>();
		String strData = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(strData);
		String datee = sdf.format(new Date());
		// Row i gets type "充值"+i, expenses as the string "+500"+i (i=3 gives "+5003" by
		// concatenation, not addition), and give as the integer 5000+i (5003).
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", datee);
			map.put("type", "充值" + i);
			map.put("expenses", "+500" + i);
			map.put("give", 5000 + i);
			mData.add(map);
		}
		return mData;
	}

	class AllAdapter extends BaseAdapter {
		private List<Map<String, Object>> mList;

		public AllAdapter(List<Map<String, Object>> mList) {
			this.mList = mList;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold = null;
			// A new row gets a fresh ViewHold stored as its tag; a recycled row reuses the one
			// already attached.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expenditure_item, null);
				hold = new ViewHold();
				convertView.setTag(hold);
			} else
				hold = (ViewHold) convertView.getTag();

			// Every key read below must be present, as getData ensures, since toString is called
			// on each value; give is an Integer, so 5003 becomes "5003".
			Map<String, Object> amap = mList.get(position);
			String mtime = amap.get("time").toString();
			String expense = amap.get("expenses").toString();
			String mtype = amap.get("type").toString();
			String give = amap.get("give").toString();

			hold.tvType = (TextView) convertView.findViewById(R.id.type);
			hold.tvTime = (TextView) convertView.findViewById(R.id.time);
			hold.tvType = (TextView) convertView.findViewById(R.id.type);
			hold.tvExpenses = (TextView) convertView.findViewById(R.id.expenses);
			hold.tvGive = (TextView) convertView.findViewById(R.id.give);
			if (hold != null) {
				hold.tvTime.setText(mtime);
				hold.tvType.setText(mtype);
				hold.tvExpenses.setText(expense);
				hold.tvGive.setText(give);
			}
			return convertView;
		}

	}

	static final class ViewHold {
		public TextView tvTime;
		public TextView tvType;
		public TextView tvExpenses;
		public TextView tvGive;
	}

}
