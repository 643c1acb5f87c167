/*
 * Builds a "Buy.WealthBag" purchase request with the buyer's member id, the number to buy and the
 * pay password, all set once in the constructor.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 购买年终分红股
 *
 */
public class BuyWealthBagRequest extends BaseRequest {
    private int memberId;//购买人id
    private int buyCount; //购买数量
    private String paypassword; //支付密码

    public BuyWealthBagRequest(int memberId, int buyCount, String paypassword){
        super("Buy.WealthBag");
        this.memberId = memberId;
        this.buyCount = buyCount;
        this.paypassword = paypassword;
    }
}
