/*
 * Read-only bean for a home column header ad. It has three string fields and getters only, with
 * mobileImage holding the image reference.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 首页栏目头部广告，content 为点击后打开的链接
 */
public class IndexHeadAd {
    private String adTitle;
    private String content;
    private String mobileImage;

    public String getAdTitle() {
        return adTitle;
    }

    public String getContent() {
        return content;
    }

    public String getMobileImage() {
        return mobileImage;
    }
}
