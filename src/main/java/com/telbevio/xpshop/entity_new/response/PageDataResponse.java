/*
 * Generic page holder: the datas list for one page, plus pageCount and totalCount as ints.
 */
package com.telbevio.xpshop.entity_new.response;

import java.util.List;

/**
 * 分页数据
 */
public class PageDataResponse<T> {
    private List<T> datas;
    private int pageCount;
    private int totalCount;

    public List<T> getDatas() {
        return datas;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
