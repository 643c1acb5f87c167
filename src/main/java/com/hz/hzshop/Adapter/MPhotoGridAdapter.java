/*
 * Shows merchant photos as thumbnail images in a grid, creating one ImageViewEx per cell in code
 * rather than from a layout. getData gives the full-size paths of the same photos in list order,
 * so a grid position also indexes that array.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.MerchantPhoto;

import java.util.ArrayList;
import java.util.List;

public class MPhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<MerchantPhoto> photos = null;

    /**
     * 构造方法
     */
    public MPhotoGridAdapter(Context context, List<MerchantPhoto> data) {
        this.mContext = context;
        photos = data;
    }

    /**
     * 获取ImageURL 数据
     */
    public String[] getData() {
        // photos must be non-null here, unlike in getCount; one original path is added per photo.
        List<String> paths = new ArrayList<String>();
        for (MerchantPhoto t : photos) {
            paths.add(t.getOriginalPath());
        }
        return paths.toArray(new String[paths.size()]);
    }


    @Override
    public int getCount() {
        return (photos != null) ? photos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewEx view = null;
        if (convertView == null) {
            view = new ImageViewEx(mContext);
        } else {
            view = (ImageViewEx) convertView;
        }
        // A position past the end returns the cell without loading an image instead of failing.
        if (photos != null && photos.size() > position) {
            MerchantPhoto mp = photos.get(position);
            String url = mp.getThumbnailsPath();
            view.setWAndH();
            view.setImageURL(url);
        }
        return view;
    }
}
