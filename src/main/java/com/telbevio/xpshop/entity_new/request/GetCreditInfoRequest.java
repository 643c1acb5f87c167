/*
 * Builds a "Credit.Get" request for the given username.
 */
package com.telbevio.xpshop.entity_new.request;

public class GetCreditInfoRequest extends  BaseRequest {
    private String username;
    public GetCreditInfoRequest(String username)
    {
        super("Credit.Get");
        this.username=username;
    }
}
