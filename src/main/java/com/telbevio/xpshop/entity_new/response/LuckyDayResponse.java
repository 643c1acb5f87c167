/*
 * Paged response for lucky-day free orders that adds a long pageCount and a list of
 * LuckDayFreeInfo to BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.LuckDayFreeInfo;

import java.util.List;

/**
 * 幸运日免单列表响应
 */
public class LuckyDayResponse extends BaseResponse {
    private long pageCount;
    private List<LuckDayFreeInfo> arrayList;

    public long getPageCount() {
        return pageCount;
    }

    public List<LuckDayFreeInfo> getArrayList() {
        return arrayList;
    }
}
