/*
 * Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BNRoutePlanNode: one point of a
 * route to plan.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    /** Longitude first; coordinateType as "bd09ll". */
    public BNRoutePlanNode(double longitude, double latitude, String name, String coordinateType) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
