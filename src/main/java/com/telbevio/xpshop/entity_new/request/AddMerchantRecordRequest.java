/*
 * Builds an "Add.MerchantRecord" request that pays a merchant, carrying the user, the merchant,
 * the amount, a voucher flag and the pay password.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 商家支付
 *
 */
public class AddMerchantRecordRequest extends BaseRequest {
    private long userId;
    private long merchantId;//商户ID
    private double shopAmount;//购物金额
    private int isVoucher = 0;//是否使用代金券0否1是
    private String password;//支付密码

    public AddMerchantRecordRequest(long userId, long merchantId, double shopAmount, boolean isVoucher, String password){
        super("Add.MerchantRecord");
        this.userId = userId;
        this.merchantId = merchantId;
        this.shopAmount = shopAmount;
        // The boolean is stored as the int flag the request carries, so true becomes 1 and false
        // becomes 0.
        this.isVoucher = isVoucher ? 1 : 0;
        this.password = password;
    }
}
