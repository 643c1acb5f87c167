/*
 * Mutable home navigation button bean with an int icoId and a title; each has a getter and a
 * setter.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 首页导航按钮
 */
public class Navigation {
    private int icoId;
    private String title;

    public int getIcoId() {
        return icoId;
    }

    public String getTitle() {
        return title;
    }

    public void setIcoId(int icoId) {
        this.icoId = icoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
