/*
 * Wraps a list of FavoriteProduct entries with the inherited status; unlike
 * FavoriteProductResponse, it carries no page count.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.FavoriteProduct;

import java.util.List;

public class BrowseProductResponse extends BaseResponse {

    private List<FavoriteProduct> products;

    public List<FavoriteProduct> getProducts() {
        return products;
    }

}
