/*
 * Describes one topic link target: the URL to open, a title, an advert image URL and an int value,
 * stored through setters and read back by getters. It is Serializable so a whole instance can be
 * passed along.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * 专题跳转信息
 *
 */
public class TopicInfo implements Serializable{
    private String topicUrl;
    private String title;
    private String adImgUrl;
    /**
     * Read only through getValue; it defaults to 0 when never set.
     */
    private int value;

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public int getValue() {
        return value;
    }

}
