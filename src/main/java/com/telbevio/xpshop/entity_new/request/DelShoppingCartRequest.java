/*
 * Builds a "Del.Cart" request for a member's goods id, with an isClear flag.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * 购物车删除商品
 *
 */
public class DelShoppingCartRequest  extends BaseRequest {
    private  String memberNo;
    private  String goodsId;
    private  boolean isClear;

    public DelShoppingCartRequest(String no, String id, Boolean clear) {
        super("Del.Cart");
        this.memberNo = no;
        this.goodsId = id;
        // Unboxes the Boolean argument, so passing null throws NullPointerException.
        this.isClear = clear;
    }
}
