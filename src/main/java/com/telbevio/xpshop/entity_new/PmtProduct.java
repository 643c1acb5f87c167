/*
 * Read-only promotion product bean. It holds the product number, name and image, the original and
 * promotion prices, a huibi amount and the remaining promotion quantity. It also holds a begin and
 * end time, a type code, a limitedNumber and a description.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 促销商品
 * pmtType：0其他 1抢购 2秒杀 3团 4返券 5特价 6赠品 7满立减 8包邮；
 * beginTime、endTime 格式 yyyy-MM-dd HH:mm:ss；balance 为剩余促销数量。
 */
public class PmtProduct {
    private String productNo;
    private String productName;
    private String productImg;
    private double productPrice;
    /**
     * Read alongside productPrice. For example, 99.00 and 79.00 mean 20.00 off.
     */
    private double pmtPrice;
    private double huibi;
    private int balance;
    /**
     * Times are strings. To check whether the promotion is running, parse both with the stated
     * pattern and test whether the current time lies between them.
     */
    private String beginTime;
    private String endTime;
    /**
     * Only codes 0 to 8 have a listed meaning; any other value matches no type.
     */
    private int pmtType;
    private int limitedNumber;
    private String pmtdesc;

    public String getProductNo() {
        return productNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public double getPmtPrice() {
        return pmtPrice;
    }

    public double getHuibi() {
        return huibi;
    }

    public int getBalance() {
        return balance;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getPmtType() {
        return pmtType;
    }

    public int getLimitedNumber() {
        return limitedNumber;
    }

    public String getPmtdesc() {
        return pmtdesc;
    }
}
