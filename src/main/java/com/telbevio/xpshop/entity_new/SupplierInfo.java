/*
 * Read-only shop header data: name, logo and a float rating pj, with getters only.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 店铺信息
 */
public class SupplierInfo {
    private String suppliername;
    private String logo;
    private float pj;

    public String getSuppliername() {
        return suppliername;
    }

    public String getLogo() {
        return logo;
    }

    public float getPj() {
        return pj;
    }
}
