package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.ProductReview;

import java.util.List;

/**
 * 商品评价列表：评价人、评分、内容和评价时间。
 */
public class Reviewadapter extends BaseAdapter {

	private List<ProductReview> reviews;
	private LayoutInflater inflater;

	public Reviewadapter(Context context, List<ProductReview> list) {
		inflater = LayoutInflater.from(context);
		reviews = list;
	}

	@Override
	public int getCount() {
		return reviews != null ? reviews.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return reviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_appraise, parent, false);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.txt_review_user);
			holder.score = (RatingBar) convertView.findViewById(R.id.rb_review_score);
			holder.content = (TextView) convertView.findViewById(R.id.txt_review_content);
			holder.addTime = (TextView) convertView.findViewById(R.id.txt_review_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductReview review = reviews.get(position);
		holder.userName.setText(review.getUserName());
		holder.score.setRating(review.getScore());
		holder.content.setText(review.getContent());
		holder.addTime.setText(review.getAddTime());
		return convertView;
	}

	class ViewHolder {
		TextView userName;
		RatingBar score;
		TextView content;
		TextView addTime;
	}
}
