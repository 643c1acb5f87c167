/*
 * Builds a "Member.CreditHadBillDetail" page request for one bill, named by billId, of the given
 * user, with a page number and a page size.
 */
package com.telbevio.xpshop.entity_new.request;

public class CreditHadBillDetailRequest extends  BaseRequest{
    private int  userid;
    private String billId;
    private int pageNo;
    private int pageSize;
    public CreditHadBillDetailRequest(int userid,String billId,int pageNo,int pageSize)
    {
        super("Member.CreditHadBillDetail");
        this.userid=userid;
        this.billId=billId;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
    }
}
