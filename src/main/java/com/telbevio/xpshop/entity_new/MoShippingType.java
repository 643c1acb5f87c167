/*
 * Read-only shipping option whose fee is held as a BigDecimal alongside an id, name and
 * description.
 */
package com.telbevio.xpshop.entity_new;

import java.math.BigDecimal;

/**
 * 配送方式，price 为运费（0 即包邮）
 */
public class MoShippingType {
    private int shippingId;
    private String name;
    /**
     * Test for free shipping with compareTo against BigDecimal.ZERO. equals also compares scale,
     * so 0.00 does not equal 0.
     */
    private BigDecimal price;
    private String description;

    public int getShippingId() {
        return shippingId;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
