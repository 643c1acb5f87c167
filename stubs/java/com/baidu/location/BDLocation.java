/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (the SDK jar and its native
 * library can't be had here): one position fix with its address, as LocationClient delivers it.
 */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String city;
    private String street;
    private String streetNumber;
    private String networkLocationType;

    BDLocation(double latitude, double longitude, float radius, String city, String street,
            String streetNumber, String networkLocationType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.street = street;
        this.streetNumber = streetNumber;
        this.networkLocationType = networkLocationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius() {
        return radius;
    }

    /** The city, e.g. "深圳市"; null when the option asked for no address. */
    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** The whole address, city first; null when the option asked for no address. */
    public String getAddrStr() {
        if (city == null) {
            return null;
        }
        return city + (street == null ? "" : street) + (streetNumber == null ? "" : streetNumber);
    }

    /** How the fix was made: "wf" (Wi-Fi), "cl" (cell) or "ll" (GPS). */
    public String getNetworkLocationType() {
        return networkLocationType;
    }
}
