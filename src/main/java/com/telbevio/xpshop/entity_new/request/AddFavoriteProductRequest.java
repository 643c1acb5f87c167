/*
 * Builds an "Add.Favorite" request that adds the product with the given number to a member's
 * favourites. Both fields are set once, in the constructor.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 添加收藏请求
 *
 */
public class AddFavoriteProductRequest extends BaseRequest {
    private int memberId;
    private String productNo ; // 商品编号

    public AddFavoriteProductRequest(int memberId, String productNo){
        super("Add.Favorite");
        this.memberId = memberId;
        this.productNo = productNo;
    }
}
