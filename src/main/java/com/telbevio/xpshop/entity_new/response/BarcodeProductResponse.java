/*
 * Pairs one MoProduct with an image host string, adding both to the state and error message
 * inherited from BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

public class BarcodeProductResponse extends BaseResponse {
    private String imagehost;
    private com.telbevio.xpshop.entity_new.MoProduct product;

    public String getImagehost() {
        return imagehost;
    }

    public com.telbevio.xpshop.entity_new.MoProduct getProduct() {
        return product;
    }
}
