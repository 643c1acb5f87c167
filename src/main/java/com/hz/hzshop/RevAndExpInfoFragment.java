/*
 * Loads one transaction type's records page by page from the server and lists them, each row
 * showing date, type label, signed amount and a frozen or cancelled mark. onCreate turns the type
 * from the arguments into the request's tranType and status, and onCreateView builds the adapter
 * and starts the first TransactionRecordTask. After that, the ListViewEx page listener starts one
 * task per further page. Each task posts a TransactionRecordRequest in the background, and
 * showRecords appends the result to mData, the list the adapter reads. Tapping a row opens
 * RevAndExpInfoOtherActivity with that record's details.
 */
package com.hz.hzshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.entity_new.request.TransactionRecordRequest;
import com.telbevio.xpshop.entity_new.TransactionRecordList;
import com.telbevio.xpshop.entity_new.response.TransactionRecordResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收支明细界面
 * 
 */
public class RevAndExpInfoFragment extends Fragment {

	private LayoutInflater inflater;
	private AllAdapter adapter;
	private ListViewEx lv;
	/**
	 * The adapter and the item-click handler share this list, so a tapped position indexes the
	 * same record that the row displays.
	 */
	private List<TransactionRecordList> mData = new ArrayList<TransactionRecordList>();
	private int nowTranType = 0;
	/**
	 * Sent with every request; it stays -1 except on the type-4 tab, where onCreate sets it to 2.
	 */
	private int status = -1;
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Set from each successful response; while it is 0, page < pageCount fails and the listener
	 * loads nothing more.
	 */
	private int pageCount = 0;

	private ProgressDialog progressDialog;
	private TextView progressMessage;
	private View progressView = null;
	private boolean destroyed = false;
	private TransactionRecordResponse trResponse;
	private List<String> tranTypeDescription;
	public static final int TRAN_TYPE = 0;
	public static final int TRAN_TYPE1 = 1;
	public static final int TRAN_TYPE3 = 3;
	public static final int TRAN_TYPE4 = 4;
	public static final int TRAN_TYPE9 = 9;

	/**
	 * The empty constructor lets the system rebuild the fragment; the type comes from its arguments.
	 */
	public RevAndExpInfoFragment() {
	}

	public RevAndExpInfoFragment(int tranType) {
		Bundle arguments = new Bundle();
		arguments.putInt("tranType", tranType);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nowTranType = getArguments().getInt("tranType");
		status = -1;
		if (nowTranType == TRAN_TYPE4) {
			nowTranType = TRAN_TYPE;
			status = 2;
		}
		// The index is the record's tranType, so type 9 is labelled 赠送 and type 30 is labelled
		// 财富包收益. The list has 31 entries (0 to 30), and callers fall back to 其它 for types of 31 or
		// more.
		tranTypeDescription = new ArrayList<String>();

		tranTypeDescription.add("其它");
		tranTypeDescription.add("商城购物");
		tranTypeDescription.add("还款"); // 2
		tranTypeDescription.add("退款");
		tranTypeDescription.add("充值");
		tranTypeDescription.add("加盟费");
		tranTypeDescription.add("实体店消费返佣");
		tranTypeDescription.add("商城消费返佣");
		tranTypeDescription.add("长期收益返佣"); // 8
		tranTypeDescription.add("赠送");
		tranTypeDescription.add("结算扣款"); // 10
		tranTypeDescription.add("实体店消费");
		tranTypeDescription.add("Wifi商户服务费");
		tranTypeDescription.add("账户提现");
		tranTypeDescription.add("金额调整");
		tranTypeDescription.add("通讯计费");
		tranTypeDescription.add("其它");
		tranTypeDescription.add("幸运日返款");
		tranTypeDescription.add("转账");
		tranTypeDescription.add("其它"); // 19
		tranTypeDescription.add("推荐奖");
		tranTypeDescription.add("区域补贴");
		tranTypeDescription.add("手续费");
		tranTypeDescription.add("转入");
		tranTypeDescription.add("转出");
		tranTypeDescription.add("转账返佣");
		tranTypeDescription.add("加盟费还款");
		tranTypeDescription.add("商家产品消费");
		tranTypeDescription.add("其它"); // 28
		tranTypeDescription.add("购买财富包");
		tranTypeDescription.add("财富包收益");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.expenditure_info_fragment, null);
		// The dialog and its custom view are built only once per fragment instance, even though
		// onCreateView runs again each time the view is rebuilt.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressView = inflater.inflate(R.layout.custom_load_dialog, null);
			progressMessage = (TextView) progressView.findViewById(R.id.tv_loading);
		}
		lv = (ListViewEx) view.findViewById(R.id.explv);
		// The new adapter wraps the same mData, so rows already loaded reappear when the view is
		// rebuilt.
		adapter = new AllAdapter(mData);
		lv.setAdapter(adapter);
		lv.setOnPageListener(new ListViewEx.OnPageListene() {

			@Override
			public boolean onLoadNextPage(AbsListView view) {
				// page is raised before the task starts so the request carries the new number.
				// showRecords lowers it again if that request fails.
				if (page < pageCount) {
					page++;
					new TransactionRecordTask().execute();
					return true;
				}
				return false;
			}
		});

		// 第一次加载数据
		new TransactionRecordTask().execute();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored in the field because AllAdapter.getView inflates its rows with it.
		inflater = getLayoutInflater(savedInstanceState);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TransactionRecordList map = mData.get(position);
				String tranDesc = map.getTranDesc();
				int theParseType = map.getTranType();
				String indexContent = "其它";
				if (theParseType < tranTypeDescription.size()) {
					indexContent = tranTypeDescription.get(theParseType);
				}
				// Net amount is received minus spent. For example, 0 received and 12.5 spent gives
				// "-12.5", or "-12.5冻结" when the status is 2.
				double difference = map.getAmountReceived() - map.getAmountSpended();
				// 得到差值
				String expense = String.valueOf(difference);
				if (map.getStatus() == 2) {
					// 冻结
					expense += "冻结";
				}
				Bundle bundle = new Bundle();
				bundle.putString("createDate", map.getCreateDate());
				bundle.putString("type", indexContent);
				bundle.putString("difference", expense);
				bundle.putString("tranDesc", tranDesc);
				Intent intent = new Intent();
				intent.putExtra("bundle", bundle);
				intent.setClass(getActivity().getApplicationContext(), RevAndExpInfoOtherActivity.class);
				startActivity(intent);
			}
		});
	}

	// 将服务器数据放到集合
	public void showRecords(TransactionRecordResponse trResponse) {
		// Only state 0 is taken as success; a null result or any other state counts as failure. A
		// successful page 1 replaces the list, and later pages append to it.
		if (trResponse != null && trResponse.getState() == 0) {
			if (page == 1) {
				mData.clear();
			}
			pageCount = trResponse.getPageCount();
			List<TransactionRecordList> tranList = trResponse.getArrayList();
			if (tranList != null && tranList.size() > 0) {
				mData.addAll(tranList);
			}
			adapter.notifyDataSetChanged();
		} else if (page > 1) {
			page--;
		}
	}

	/**
	 * 异步任务获取交易记录信息
	 */
	class TransactionRecordTask extends AsyncTask<Void, Void, TransactionRecordResponse> {

		@Override
		protected TransactionRecordResponse doInBackground(Void... params) {
			// Runs off the UI thread and reads the fragment's page, nowTranType and status as they
			// are at that moment; the user id comes from LoginManage.
			return new RestUtil().post(new TransactionRecordRequest(LoginManage.getId(), page, pageSize, null, null,
					nowTranType, status), TransactionRecordResponse.class);
		}

		@Override
		protected void onPreExecute() {
			// Only the first page shows the blocking dialog; later pages rely on the list's own
			// loading indicator, which onPostExecute clears.
			if (page == 1) {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(TransactionRecordResponse result) {
			dismissProgressDialog();
			lv.dismissLoading();
			showRecords(result);
		}

	}

	class AllAdapter extends BaseAdapter {
		private List<TransactionRecordList> mList;
		private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");

		public AllAdapter(List<TransactionRecordList> mList) {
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

			TransactionRecordList map = mList.get(position);
			/*** 交易时间 ***/
			String mtime = map.getCreateDate();
			// 处理时间日期格式
			if (mtime != null && !mtime.isEmpty()) {
				try {
					Date mDate = dataFormat.parse(mtime);
					mtime = dataFormat.format(mDate);
				} catch (ParseException e) {

				}
			}
			double difference = map.getAmountReceived() - map.getAmountSpended();
			// 得到差值
			String expense = String.valueOf(difference);

			/*** 交易类型 ***/
			int theParseType = map.getTranType();
			String indexContent = "其它";
			if (theParseType < tranTypeDescription.size()) {
				indexContent = tranTypeDescription.get(theParseType);
			}
			String statusContent = "";
			/*** 视图生成 ***/
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expenditure_item, null);
				hold = new ViewHold();
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			hold.tvTime = (TextView) convertView.findViewById(R.id.time);
			hold.tvType = (TextView) convertView.findViewById(R.id.type);
			hold.tvExpenses = (TextView) convertView.findViewById(R.id.expenses);
			hold.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			if (hold != null) {
				hold.tvTime.setText(mtime);
				hold.tvType.setText(indexContent);
				// The view is enabled only for a positive amount, which also gets a "+": 500.0
				// shows "+500.0", -20.0 shows "-20.0", and 0.0 shows "0.0" disabled.
				hold.tvExpenses.setEnabled(difference > 0);
				hold.tvExpenses.setText((difference > 0 ? "+" : "") + expense);
				// Status 2 shows 冻结 and status 3 shows 取消; any other status hides the label. Rows
				// are recycled, so the GONE branch is what clears a label left from an earlier
				// row.
				if (map.getStatus() == 2) {
					statusContent += "冻结";
					hold.tv_status.setVisibility(View.VISIBLE);
				} else if (map.getStatus() == 3) {
					statusContent += "取消";
					hold.tv_status.setVisibility(View.VISIBLE);
				} else {
					hold.tv_status.setVisibility(View.GONE);
				}
				hold.tv_status.setText(statusContent);
			}
			return convertView;
		}

	}

	static final class ViewHold {
		public TextView tvTime;
		public TextView tvType;
		public TextView tvExpenses;
		public TextView tv_status;
	}

	@Override
	public void onDestroy() {
		// The flag set after super.onDestroy makes dismissProgressDialog do nothing for tasks that
		// finish after this point.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		destroyed = true;
	}

	public void showLoadingProgressDialog() {
		showProgressDialog(getString(R.string.alert_loading));
	}

	public void showProgressDialog(CharSequence message) {
		if (progressMessage != null) {
			progressMessage.setText(message);
		}
		// setContentView runs after show on each call and puts the custom loading view into the
		// dialog; onCreateView builds that dialog before it starts any task.
		progressDialog.show();
		progressDialog.setContentView(progressView);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && !destroyed && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
