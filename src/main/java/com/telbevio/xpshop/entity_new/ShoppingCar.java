/*
 * Serializable cart holding the product items, a total count and a BigDecimal total price. Only
 * the item list can be read back; totalCount and totalPrice have setters but no getters.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCar implements Serializable {
    private List<ShoppingCartProduct> productItems;
    private int totalCount;
    /**
     * Not recomputed from productItems. A caller that changes the list sets this and totalCount
     * itself so they stay in step.
     */
    private BigDecimal totalPrice;

    public List<ShoppingCartProduct> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<ShoppingCartProduct> productItems) {
        this.productItems = productItems;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }
}
