/*
 * Builds a "Member.CreditBillSurvey" request for the given member id, stored as userid.
 */
package com.telbevio.xpshop.entity_new.request;

public class CreditBillSurveyRequest extends BaseRequest {
    private int userid;

    public CreditBillSurveyRequest(int memberId)
    {
        super("Member.CreditBillSurvey");
        this.userid=memberId;

    }
}
