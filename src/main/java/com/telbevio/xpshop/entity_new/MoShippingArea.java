/*
 * Read-only shipping area with an int id and a name; the class itself does not record whether it
 * is a province, city or district.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 收货地区（省、市、区）
 */
public class MoShippingArea {
    private int shippingAreaId;
    private String shippingAreaName;

    public int getShippingAreaId() {
        return shippingAreaId;
    }

    public String getShippingAreaName() {
        return shippingAreaName;
    }
}
