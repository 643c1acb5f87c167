/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener: the app's callback
 * for a position fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
