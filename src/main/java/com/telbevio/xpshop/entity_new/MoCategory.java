/*
 * Read-only product category. Parents are linked by the string parentCategoryId, so a tree is
 * built by matching it against other categories' categoryId.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 商品分类，parentCategoryId 为上级分类编号（"0" 为顶级）
 */
public class MoCategory {
    private String categoryId;
    private String parentCategoryId;
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getName() {
        return name;
    }
}
