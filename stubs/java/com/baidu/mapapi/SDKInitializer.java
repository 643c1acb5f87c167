/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (the SDK jar and its native
 * engine can't be had here). It keeps the application context, which the POI search stand-in
 * reads its place list through.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
