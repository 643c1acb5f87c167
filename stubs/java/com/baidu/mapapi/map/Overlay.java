/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay: something drawn on a BaiduMap
 * until it is removed.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
