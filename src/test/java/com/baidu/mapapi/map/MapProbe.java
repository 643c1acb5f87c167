package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Lets the O2O tests look at what the map stand-in shows: its markers, where a point is drawn, its centre. */
public class MapProbe {

    public static List<Marker> markers(MapView view) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : view.getMap().overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public static PointF onScreen(MapView view, LatLng point) {
        return view.getMap().toScreen(point);
    }

    public static MapStatus status(MapView view) {
        return view.getMap().status;
    }

    /** The info window's view while one is shown, else null. */
    public static android.view.View infoWindow(MapView view) {
        InfoWindow window = view.getMap().infoWindow;
        return window == null ? null : window.view;
    }
}
