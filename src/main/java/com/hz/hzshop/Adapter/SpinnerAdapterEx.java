/*
 * Generic adapter that shows each item's toString in a TextView from a layout the caller chooses.
 * All constructors store their data through init. When no text view id is given, the root of the
 * inflated layout is itself used as the TextView.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Description:<br/>
 * 扩展Spinner，支持选中模板
 */
public class SpinnerAdapterEx<T> extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<T> datas;
    private int textViewResourceId;
    private int layoutid;

    /**
     * Passes 0 as the text view id, so the layout given must have a TextView as its root.
     */
    public SpinnerAdapterEx(Context context, int selectorIdResource, T[] data) {
        // Arrays.asList wraps the array as a fixed-size list backed by that array.
        init(context, selectorIdResource, 0, Arrays.asList(data));
    }

    public SpinnerAdapterEx(Context context, int itemResourceId, int textViewResId, T[] data) {
        init(context, itemResourceId, textViewResId, Arrays.asList(data));
    }

    public SpinnerAdapterEx(Context context, int itemResourceId, int textViewResId, List<T> data) {
        init(context, itemResourceId, textViewResId, data);
    }

    private void init(Context context, int itemResourceId, int textViewResId, List<T> data) {
        datas = data;
        layoutid = itemResourceId;
        textViewResourceId = textViewResId;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (datas != null) ? datas.size() : 0;
    }

    @Override
    public T getItem(int i) {
        return (datas != null) ? datas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(layoutid, viewGroup, false);
        }
        TextView textView;
        if (textViewResourceId != 0)
            textView = (TextView) view.findViewById(textViewResourceId);
        else
            textView = (TextView) view;
        // Items must be non-null, since their toString supplies the text.
        textView.setText(getItem(i).toString());
        return view;
    }
}
