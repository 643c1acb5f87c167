/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the SDK jar and its
 * native location service can't be had here). It locates nothing: the position is a setting, the
 * system property "stubs.location" = "latitude,longitude[,city[,street[,street number]]]" in bd09ll,
 * e.g. -Dstubs.location=30.2793,120.1621,杭州市,延安路 ; by default a point in 深圳 (the app's default
 * city). Without a city the fix has no address (null city, street and number), as the SDK's when it
 * finds none. As in the SDK, the fix comes back later on the main thread: one when the client starts
 * and one for each requestLocation, while the client is started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final String SETTING = "stubs.location";
    static final String DEFAULT_LOCATION = "22.549,114.066,深圳市,福中三路,";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;
    private boolean pending = false;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            post();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        post();
        return 0;
    }

    private void post() {
        // Asks made before the fix arrives share it.
        if (!pending) {
            pending = true;
            handler.post(deliver);
        }
    }

    private BDLocation locate() {
        String setting = System.getProperty(SETTING, DEFAULT_LOCATION);
        String[] parts = setting.split(",", -1);
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        String city = null;
        String street = null;
        String streetNumber = null;
        if (option.isNeedAddress && parts.length > 2) {
            city = part(parts, 2);
            street = part(parts, 3);
            streetNumber = part(parts, 4);
        }
        return new BDLocation(latitude, longitude, 40.0f, city, street, streetNumber, "wf");
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
