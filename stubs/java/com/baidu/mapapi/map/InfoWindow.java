/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.InfoWindow: a view shown on the map above
 * a point, its bottom centre yOffset pixels below the point (negative: above).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    /** The app only declares a field of this type, which stays null. */
    public interface OnInfoWindowClickListener {
    }

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
