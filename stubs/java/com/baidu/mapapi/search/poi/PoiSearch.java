/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch (the SDK jar and Baidu's
 * place-search server can't be had here). It searches a small place list shipped with the app,
 * the asset baidu_poi_places.txt (in stubs/assets), read through the context given to
 * SDKInitializer.initialize: the places of the asked city (with or without its "市") whose name
 * holds the keyword, in the list's order, one page of the asked size. As from the server, the
 * answer comes back later on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    static final String PLACES = "baidu_poi_places.txt";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False when the search can't be made: no SDKInitializer.initialize yet, or no place list. */
    public boolean searchInCity(PoiCitySearchOption option) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        String city = cityName(option.city);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(PLACES), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // city, name, address, latitude, longitude (bd09ll), split by tabs
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t");
                if (cityName(fields[0]).equals(city) && fields[1].contains(option.keyword)) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = fields[1];
                    poi.address = fields[2];
                    poi.location = new LatLng(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
                    found.add(poi);
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static String cityName(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
