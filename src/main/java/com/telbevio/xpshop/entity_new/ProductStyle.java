/*
 * Holds one style option of a product: a name and a size, each with a description text, a stock
 * count, a member price and the id of the goods it belongs to. Every member is a plain getter or
 * setter with no checks or derived values.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 商品属性实体类
 *
 */
public class ProductStyle {
    private String styleName;
    private String styleSize;
    private long styleStorage;
    /**
     * Boxed Double, so it stays null until set and getMemberPrice can return null; unboxing that
     * into a double throws NullPointerException.
     */
    private Double memberPrice;
    private String styleSizeDesc;
    private String styleNameDesc;
    /**
     * Starts at 0, so getGoodsId returns 0 until setGoodsId is called.
     */
    private int goodsId=0;

    public String getStyleNameDesc() {
        return styleNameDesc;
    }

    public void setStyleNameDesc(String styleNameDesc) {
        this.styleNameDesc = styleNameDesc;
    }

    public String getStyleSizeDesc() {
        return styleSizeDesc;
    }

    public void setStyleSizeDesc(String styleSizeDesc) {
        this.styleSizeDesc = styleSizeDesc;
    }


    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleSize() {
        return styleSize;
    }

    public void setStyleSize(String styleSize) {
        this.styleSize = styleSize;
    }

    public long getStyleStorage() {
        return styleStorage;
    }

    public void setStyleStorage(long styleStorage) {
        this.styleStorage = styleStorage;
    }

    public Double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Double memberPrice) {
        this.memberPrice = memberPrice;
    }
}
