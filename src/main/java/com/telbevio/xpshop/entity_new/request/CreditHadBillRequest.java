/*
 * Builds a "Member.CreditHadBill" page request for a user, with the page number and size passed
 * straight through.
 */
package com.telbevio.xpshop.entity_new.request;

public class CreditHadBillRequest extends BaseRequest {
    private int  userid;
    private int pageNo;
    private int pageSize;
    public CreditHadBillRequest(int userid,int pageNo,int pageSize)
    {
        super("Member.CreditHadBill");
        this.userid=userid;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
      }
}
