/*
 * Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BNRoutePlanNode: one point of a
 * route to plan.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String coordinateType;

    /** Longitude first; coordinateType as "bd09ll". */
    public BNRoutePlanNode(double longitude, double latitude, String name, String coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.coordinateType = coordinateType;
    }

    public String getName() {
        return name;
    }
}
