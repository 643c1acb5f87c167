/*
 * One page of ProductReview entries with page and item totals, the list typed as the concrete
 * ArrayList.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.ProductReview;

import java.util.ArrayList;

public class ProductReviewResponse extends BaseResponse {

    private int totalPage;

    private int totalCount;

    public int getTotalPage() {
        return totalPage;
    }



	private ArrayList<ProductReview> previews;

    /**
     * The accessors gettotalCount and getaArrayList return totalCount and previews; their names do
     * not follow the fields.
     */
    public int gettotalCount() {
        return totalCount;
    }

    public ArrayList<ProductReview> getaArrayList() {
        return previews;
    }

}
