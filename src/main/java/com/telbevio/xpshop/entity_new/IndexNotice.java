/*
 * Read-only home notice bean; it has a title and a body string, with getters only.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 首页公告，newContent 为公告正文（HTML）
 */
public class IndexNotice {
    private String title;
    private String newContent;

    public String getTitle() {
        return title;
    }

    public String getNewContent() {
        return newContent;
    }
}
