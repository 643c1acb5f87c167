/*
 * Read-only recommend setting in which adName names the entry and content holds its value as a
 * string.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 推荐配置，adName 为配置名称
 */
public class RecommendConfig {
    private String adName;
    private String content;

    public String getAdName() {
        return adName;
    }

    public String getContent() {
        return content;
    }
}
