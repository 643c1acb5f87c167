/*
 * Mutable bean for a city list entry. The caller sets both the name and the letter it sorts under
 * through the setters.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 城市列表项：城市名称和排序字母
 */
public class GroupMemberBean {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
