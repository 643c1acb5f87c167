package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.WinningRecord;
import com.telbevio.xpshop.util.DateUility;

import java.util.List;

/**
 * 中奖记录列表。未领取且未过期的奖品可以兑奖：兑奖按钮的tag是中奖记录id，点击交给setOnClickListener设置的监听。
 */
public class WinningRecordAdapter extends BaseAdapter {

	private List<WinningRecord> records;
	private LayoutInflater inflater;
	private View.OnClickListener mOnClickListener;

	public WinningRecordAdapter(Context context, List<WinningRecord> list) {
		inflater = LayoutInflater.from(context);
		records = list;
	}

	/**
	 * Listener of the exchange buttons.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.winning_item, parent, false);
		}
		WinningRecord record = records.get(position);

		ImageViewEx image = (ImageViewEx) convertView.findViewById(R.id.image_winning);
		image.setImageURL(record.getPrizeImageUrl());
		TextView name = (TextView) convertView.findViewById(R.id.txtView_winningName);
		name.setText(record.getPrizeName());
		TextView drawTime = (TextView) convertView.findViewById(R.id.txtView_winningDate);
		drawTime.setText("中奖时间：" + record.getDrawTime());
		TextView date2 = (TextView) convertView.findViewById(R.id.txtView_winningDate2);

		Button button = (Button) convertView.findViewById(R.id.but_winning);
		// A claimed prize shows when it was claimed; otherwise the last day to claim it, and the
		// button only while that day has not passed.
		if (record.getIsReward() == 1) {
			date2.setText("领取时间：" + record.getRewardTime());
			button.setText("已领取");
			button.setEnabled(false);
			button.setTag(null);
		} else {
			date2.setText("有效期至：" + record.getExpirationDate());
			boolean valid = DateUility.afterToNow(record.getExpirationDate());
			button.setText(valid ? "兑奖" : "已过期");
			button.setEnabled(valid);
			button.setTag(valid ? record.getDrawWinnerId() : null);
		}
		button.setOnClickListener(mOnClickListener);
		return convertView;
	}
}
