/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions: what BaiduMap.addOverlay
 * makes an Overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
