/*
 * Adds one page of winning records and the total number of pages to BaseResponse, both exposed
 * through getters only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.WinningRecord;

import java.util.List;

/**
 * 中奖记录响应
 */
public class WinningRecordResponse extends BaseResponse {
    private int totalPage;
    private List<WinningRecord> recordList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<WinningRecord> getRecordList() {
        return recordList;
    }
}
