/*
 * Paged list of referred members. It adds a total count, the total pages as a long, and the
 * rMembers list of MyRecommend entries to BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MyRecommend;

import java.util.List;

/**
 * 我推荐的会员列表响应
 */
public class MyRecommendResponse extends BaseResponse {
    private int totalCount;
    private long totalPage;
    private List<MyRecommend> rMembers;

    public int getTotalCount() {
        return totalCount;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public List<MyRecommend> getrMembers() {
        return rMembers;
    }
}
