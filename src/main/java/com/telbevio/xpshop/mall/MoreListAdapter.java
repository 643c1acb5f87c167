/*
 * Shows a list from two parallel arrays, drawable resource ids and labels, with one icon and one
 * label per row. The row count comes from icons, so texts must have at least that many entries or
 * getView goes out of bounds. Recycled row views are reused.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.hzshop.R;

public class MoreListAdapter extends BaseAdapter {
	private final LayoutInflater layoutInflater;
	private Integer[] icons;
	private String[] texts;

	public MoreListAdapter(Context context, Integer[] icons, String[] texts) {
		this.icons = icons;
		this.texts = texts;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null icon array gives an empty list.
		return icons != null ? icons.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, so callers index the arrays themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no view can be recycled. Every row sets both its icon and its
		// label, so nothing stale from a reused view stays on screen.
		if (null == convertView) {
			convertView = this.layoutInflater.inflate(R.layout.more_list_item,
					parent, false);
		}

		ImageView imgIcon = (ImageView) convertView
				.findViewById(R.id.img_more_item_icon);
		imgIcon.setImageResource(this.icons[position]);

		TextView t = (TextView) convertView.findViewById(R.id.more_name);
		t.setText(this.texts[position]);

		return convertView;
	}

}
