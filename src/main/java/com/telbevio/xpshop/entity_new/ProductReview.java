/*
 * Read-only product review: user name, score, content and the addTime string. Because score is a
 * float, fractional ratings such as 4.5 are kept.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 商品评价（ProductReviewResponse 的列表项），score 为评分（0-5）
 */
public class ProductReview {
    private String userName;
    private float score;
    private String content;
    private String addTime;

    public String getUserName() {
        return userName;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }
}
