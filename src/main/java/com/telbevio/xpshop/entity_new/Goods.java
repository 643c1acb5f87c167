/*
 * Pairs a goods spec id with a quantity for an order. Both are set once in the constructor and
 * have no getters.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 下单商品：规格编号和数量
 */
public class Goods {
    private String goodsId;
    private int goodsNum;

    public Goods(String goodsId, int goodsNum) {
        this.goodsId = goodsId;
        this.goodsNum = goodsNum;
    }
}
