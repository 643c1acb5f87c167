/*
 * One page of FavoriteProduct entries with the total page count; unlike BrowseProductResponse, the
 * list is named productList and paging is added.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.FavoriteProduct;

import java.util.List;

public class FavoriteProductResponse extends BaseResponse {

    private List<FavoriteProduct> productList;

    private int totalPage;

    public List<FavoriteProduct> getProductList() {
        return productList;
    }

    public int getTotalPage() {
        return totalPage;
    }

}
