/*
 * Shows a list of keyword strings in keyword_item rows. Each row's TextView is cached in a holder
 * stored as the view's tag, so recycled rows skip the lookup.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;

import java.util.List;

public class KeywordsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> searchDatas;

	public KeywordsAdapter(Context context, List<String> search) {
		inflater = LayoutInflater.from(context);
		this.searchDatas = search;
	}
	/**
	 * Returns the adapter's own list reference, so changes made through it appear after
	 * notifyDataSetChanged.
	 */
	public List<String> getSearchDatas() {
		return searchDatas;
	}
	@Override
	public int getCount() {
		return searchDatas == null ? 0 : searchDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return searchDatas == null ? null : searchDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this reads the list without a null check and relies on getCount
		// returning zero for a null list.
		String key = searchDatas.get(position);
		ViewHolder keywordvh;
		if (convertView == null) {
			keywordvh = new ViewHolder();
			convertView = inflater.inflate(R.layout.keyword_item, null);
			keywordvh.nm_keyword = (TextView) convertView.findViewById(R.id.keyname);
			convertView.setTag(keywordvh);
		} else
			keywordvh = (ViewHolder) convertView.getTag();
		if (keywordvh != null) {
			keywordvh.nm_keyword.setText(key);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nm_keyword;
	}
}
