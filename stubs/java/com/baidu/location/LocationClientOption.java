/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: the settings a
 * LocationClient locates with.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean isNeedAddress = false;

    public void setLocationMode(LocationMode mode) {
    }

    /** "gcj02", "bd09ll" or "bd09". The stand-in's position is given in bd09ll, the app's type. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }
}
