/*
 * Serializable bean for one physical-store merchant in a list: id, name, logo, address,
 * coordinates, rating pj, type name, discount ratio and order count. Being Serializable lets it be
 * stored in a Bundle. Only the name, address and the two coordinates have setters.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * 实体店商户（列表项）
 * discount 为折后价占原价的比例：1 全价，0.85 即 8.5 折。
 */
public class Merchant implements Serializable {
    private String merchantid;
    private String merchantname;
    private String mlogo;
    private String address;
    /**
     * Latitude and longitude are separate doubles; a caller that builds a map point must read
     * both.
     */
    private double latpoint;
    private double longpoint;
    private float pj;
    private String typeName;
    /**
     * For example, a price of 200.00 with a discount of 0.85 gives 170.00, and 1 leaves it at
     * 200.00.
     */
    private double discount;
    private int orderCount;

    public String getMerchantid() {
        return merchantid;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public String getMlogo() {
        return mlogo;
    }

    public String getAddress() {
        return address;
    }

    public double getLatpoint() {
        return latpoint;
    }

    public double getLongpoint() {
        return longpoint;
    }

    public float getPj() {
        return pj;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getDiscount() {
        return discount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatpoint(double latpoint) {
        this.latpoint = latpoint;
    }

    public void setLongpoint(double longpoint) {
        this.longpoint = longpoint;
    }
}
