/*
 * Carries the error and success flags of the watch-an-ad reward reply, exposed through getters
 * only.
 */
package com.telbevio.xpshop.entity_new.response;

/**
 * 看广告领惠币（ProductHandler.ashx）响应
 */
public class ProductADHuibiResponse {
    private boolean IsError;
    private boolean IsSuccess;

    public boolean isIsError() {
        return IsError;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }
}
