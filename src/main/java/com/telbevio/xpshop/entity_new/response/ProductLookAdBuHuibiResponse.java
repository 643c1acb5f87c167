/*
 * One page of MoSimpleProduct entries plus totalPage, with getters only; IndexResponse exposes a
 * list of the same type through getLookAdProductList.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.util.List;

public class ProductLookAdBuHuibiResponse extends BaseResponse {

    private List<MoSimpleProduct> products;

    private int totalPage;

    public List<MoSimpleProduct> getProducts() {
        return products;
    }

    public int getTotalPage() {
        return totalPage;
    }

}
