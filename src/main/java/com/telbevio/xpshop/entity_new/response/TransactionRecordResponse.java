/*
 * Adds one page of transaction records and the page count to the shared BaseResponse fields, both
 * exposed through getters only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.TransactionRecordList;

import java.util.List;

/**
 * 交易记录响应
 */
public class TransactionRecordResponse extends BaseResponse {
    private int pageCount;
    private List<TransactionRecordList> arrayList;

    public int getPageCount() {
        return pageCount;
    }

    public List<TransactionRecordList> getArrayList() {
        return arrayList;
    }
}
