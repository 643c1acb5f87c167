/*
 * Builds a "Member.BrowseProducts" request: the product numbers go as one string, and isLick is
 * stored as 1 for true and 0 for false.
 */
package com.telbevio.xpshop.entity_new.request;

public class BrowseProductRequest extends BaseRequest {
    private String productNos;//浏览商品
    private int isLick;//是否浏览商品

    public BrowseProductRequest(String productNos, boolean isLick){
        super("Member.BrowseProducts");
        this.productNos= productNos;
        this.isLick = isLick ? 1 : 0;
    }
}
