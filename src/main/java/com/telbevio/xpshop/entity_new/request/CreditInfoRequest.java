/*
 * Builds a "Credit.Edit" request pairing a username with a CreditInfo object; the constructor
 * stores the reference it is given.
 */
package com.telbevio.xpshop.entity_new.request;

import com.telbevio.xpshop.entity_new.CreditInfo;

public class CreditInfoRequest extends BaseRequest {
    private String  username;
    private CreditInfo info;
    public CreditInfoRequest(String username,CreditInfo info)
    {

        super("Credit.Edit");
        this.username=username;
        this.info=info;
    }

}
