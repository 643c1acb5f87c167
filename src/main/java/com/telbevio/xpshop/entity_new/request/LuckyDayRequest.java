/*
 * Builds a "LuckyDayFree.List" page request for the given lucky-date string, with a page number
 * and a page size.
 */
package com.telbevio.xpshop.entity_new.request;

public class LuckyDayRequest extends BaseRequest {
    private int pageNo;
    private int pageSize;
    private String luckyDate;

    public LuckyDayRequest(int pageNo,int pageSize,String luckyDate){
        super("LuckyDayFree.List");
        this.pageNo=pageNo;
        this.pageSize=pageSize;
        this.luckyDate=luckyDate;

    }
}
