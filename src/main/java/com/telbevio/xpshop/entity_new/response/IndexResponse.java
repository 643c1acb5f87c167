/*
 * Bundles several product lists, ad data, topics, notices and one string into a single response.
 * Apart from topics, every field has a getter only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.IndexHeadAd;
import com.telbevio.xpshop.entity_new.IndexNotice;
import com.telbevio.xpshop.entity_new.MoAd;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.entity_new.TopicInfo;

import java.util.List;

public class IndexResponse extends BaseResponse {

    /**
     * The recommend, hot, new and sale lists share the MoSimpleProduct element type, so callers
     * tell them apart only by which getter they use.
     */
    private List<MoSimpleProduct> recommendProductList;

    private List<MoSimpleProduct> hotProductList;

    private List<MoSimpleProduct> newProductList;

    private List<MoSimpleProduct> saleProductList;

    private List<MoAd> adList;

    /**
     * A single MoAd held apart from adList; nothing here ties it to any entry of that list.
     */
    private MoAd homeShowAd;

    private List<IndexHeadAd> headAds;

    private List<PmtProduct> pmtList;

    private List<MoSimpleProduct> lookAdProductList;

    private List<TopicInfo> topics;

    private List<IndexNotice> notices;

    private String luckDayFree;

    public List<IndexNotice> getNotices() {
        return notices;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    /**
     * This is the only setter in the class, so topics is the one field that can be replaced
     * through a method call.
     */
    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }

    public MoAd getHomeShowAd() {
        return homeShowAd;
    }

    public List<MoSimpleProduct> getLookAdProductList() {
        return lookAdProductList;
    }

    public List<PmtProduct> getPmtList() {
        return pmtList;
    }

    public List<IndexHeadAd> getHeadAds() {
        return headAds;
    }

    public List<MoSimpleProduct> getHotProductList() {
        return hotProductList;
    }

    public List<MoSimpleProduct> getNewProductList() {
        return newProductList;
    }

    public List<MoSimpleProduct> getSaleProductList() {
        return saleProductList;
    }

    public List<MoAd> getAdList() {
        return adList;
    }


    public List<MoSimpleProduct> getRecommendProductList() {
        return recommendProductList;
    }

    public String getLuckDayFree() {
        return luckDayFree;
    }
}
