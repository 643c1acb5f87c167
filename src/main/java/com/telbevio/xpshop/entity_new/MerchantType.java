/*
 * Serializable merchant category node. nodeTypes holds child MerchantType objects, so categories
 * form a tree, and each child can carry its own children. Only the name can be changed through the
 * class.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;
import java.util.List;

/**
 * 商户分类，id 为 0 表示全部；nodeTypes 为子分类
 */
public class MerchantType implements Serializable {
    private int id;
    private String name;
    private String icon;
    private String icon2;
    /**
     * Each entry has the same shape as its parent, so code that walks the categories recurses
     * through this list.
     */
    private List<MerchantType> nodeTypes;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public List<MerchantType> getNodeTypes() {
        return nodeTypes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
