/*
 * Computes the great-circle distance between two coordinates with the haversine formula on a
 * sphere of EARTH_RADIUS metres. It also formats that distance as short text and builds a
 * latitude-longitude box around a point.
 */
package com.telbevio.xpshop.util;

/**
 * 地图距离计算
 */
public class MapUtility {

    // 地球半径（米）
    private static final double EARTH_RADIUS = 6378137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 两个经纬度之间的距离
     *
     * @return 距离（米）
     */
    public static long GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // For example, two points one degree of latitude apart on the same meridian give s = π/180
        // ≈ 0.0174533, which is about 111319 m.
        return Math.round(s * EARTH_RADIUS);
    }

    /**
     * 显示用的距离：不足 1000 米显示米，否则显示保留一位小数的公里
     */
    public static String distanceFormat(long distance) {
        if (distance < 1000) {
            // 999 gives "999m", and 1500 gives "1.5km".
            return distance + "m";
        }
        return String.format("%.1fkm", distance / 1000.0);
    }

    /**
     * 以某点为中心、raidus 米为半径的范围
     *
     * @return {最小纬度, 最小经度, 最大纬度, 最大经度}
     */
    public static double[] getAround(double lat, double lng, int raidus) {
        // 每度纬度的长度（米）
        double degree = EARTH_RADIUS * Math.PI / 180.0;
        double radiusLat = raidus / degree;
        // A degree of longitude shrinks by cos(lat), so the longitude span widens with latitude. A
        // radius of 1000 m at latitude 60 spans about 0.00898 degrees of latitude but 0.01797
        // degrees of longitude.
        double radiusLng = raidus / (degree * Math.cos(rad(lat)));
        return new double[] { lat - radiusLat, lng - radiusLng, lat + radiusLat, lng + radiusLng };
    }
}
