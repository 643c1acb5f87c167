/*
 * Carries one shopping-cart line: product number, goods id, name, image, quantity, member price,
 * stock, supplier, a points flag and the promotion applied to the line (rule id, name, discount
 * and reduction amounts) plus a coin count. It implements Serializable so Java serialization can
 * write a whole line out, for example to hand it between screens. Members are plain getters and
 * setters; getPropsDesc is the only getter that changes what it returns.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * 购物车里面的商品实体
 *
 */
public class ShoppingCartProduct implements Serializable{

    /**
     * Accessor for huibi, which is declared further down with the other promotion fields.
     */
    public float getHuibi() {
        return huibi;
    }

    public void setHuibi(float huibi) {
        this.huibi = huibi;
    }

    //促销
    private double pmtprice=0;// 几折促销
    private double lessmoney=0;// 减免金额促销
    private float huibi=0;//惠币数量

    public double getPmtprice() {
        return pmtprice;
    }

    public void setPmtprice(double pmtprice) {
        this.pmtprice = pmtprice;
    }

    public double getLessmoney() {
        return lessmoney;
    }

    public void setLessmoney(double lessmoney) {
        this.lessmoney = lessmoney;
    }

    private String productNo;
    private String ProductName;
    private int quantity;
    private double memberprice;
    private String propsDesc;
    private long storage;
    private String productImg;
    private long supplierID;
    private String supplierName;
    /**
     * Kept as an int rather than a boolean, so a value other than 0 or 1 is stored as given.
     */
    private int isScore = 0;//是否积分商品0否1是
    public String getPmtname() {
        return pmtname;
    }

    public void setPmtname(String pmtname) {
        this.pmtname = pmtname;
    }

    private String pmtname;
    /**
     * ruleid is a long field, so it reads 0 until setRuleid is called.
     */
    public long getRuleid() {
        return ruleid;
    }

    public void setRuleid(long ruleid) {
        this.ruleid = ruleid;
    }

    // 促销id
    private long ruleid;
    /**
     * Empty constructor, so an instance is built first and then filled through the setters.
     */
    public ShoppingCartProduct() {
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    private long goodsID;

    public long getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(long goodsID) {
        this.goodsID = goodsID;
    }

    public String getProductName() {
        return ProductName;
    }

    /**
     * Writes the capitalised field ProductName; no "this." is needed because the parameter name
     * differs from the field name in case.
     */
    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }

    /**
     * Turns a null description into "" so callers can display or concatenate it without a null
     * check; the field itself stays null.
     */
    public String getPropsDesc() {
        return propsDesc == null ? "" : propsDesc;
    }

    public void setPropsDesc(String propsDesc) {
        this.propsDesc = propsDesc;
    }

    public long getStorage() {
        return storage;
    }

    public void setStorage(long storage) {
        this.storage = storage;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public long getSupplierID() {
        return supplierID;
    }

    public void setSupplierID(long supplierID) {
        this.supplierID = supplierID;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }


    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }
}
