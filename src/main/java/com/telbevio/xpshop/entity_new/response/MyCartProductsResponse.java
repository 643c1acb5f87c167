/*
 * Wraps a list of ShoppingCartProduct entries, referred to by fully qualified name instead of an
 * import.
 */
package com.telbevio.xpshop.entity_new.response;

import java.util.List;

public class MyCartProductsResponse extends BaseResponse {

    private List<com.telbevio.xpshop.entity_new.ShoppingCartProduct> cartProducts;

    public List<com.telbevio.xpshop.entity_new.ShoppingCartProduct> getCartProducts() {
        return cartProducts;
    }

}
