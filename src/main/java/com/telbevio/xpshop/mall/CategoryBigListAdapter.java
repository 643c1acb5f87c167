/*
 * Adapts a list of MoCategory into rows that show each category's name. Until setItemBgChange is
 * called, rows keep the layout's own look; after it, every row loses its compound drawables, and
 * the chosen position gets type_item_bg1 while the rest get classify_left_selected.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.MoCategory;

import java.util.List;

public class CategoryBigListAdapter extends BaseAdapter {

    private List<MoCategory> categories;

    private final LayoutInflater layoutInflater;

    private Context mContext;

    /**
     * -1 matches no row, so nothing is marked as chosen before setItemBgChange.
     */
    private int changPosition = -1;
    private boolean isChang = false;


    public CategoryBigListAdapter(final Context context, final List<MoCategory> categories) {
        this.categories = categories;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public MoCategory getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call instead of reusing view, so a background from an
        // earlier state is never carried over.
        view = layoutInflater.inflate(R.layout.category_big_list_item, viewGroup, false);
        MoCategory category = getItem(i);
        if (category != null) {
            TextView t = (TextView) view.findViewById(R.id.categoryName);
            t.setText(category.getName());
            if(isChang && changPosition == i){
                t.setCompoundDrawables(null, null, null, null);
                view.setBackgroundResource(R.drawable.type_item_bg1);
            } else if(isChang){
                t.setCompoundDrawables(null, null, null, null);
                view.setBackgroundResource(R.drawable.classify_left_selected);
            }
        }
        return view;
    }

    /**
     * Calls notifyDataSetChanged itself, so callers only pass the position.
     */
    public void setItemBgChange(int position){
        changPosition = position;
        isChang = true;
        notifyDataSetChanged();
    }
}
