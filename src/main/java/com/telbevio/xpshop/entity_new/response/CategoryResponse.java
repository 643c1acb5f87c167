/*
 * Holds a list of categories and, unlike the other responses here, does not extend BaseResponse,
 * so it has no status or error message.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.util.List;

public class CategoryResponse {

    private List<MoCategory> categoryList;

    public List<MoCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<MoCategory> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through
     * getCategoryList.
     */
    public CategoryResponse(int flag, List<MoCategory> categoryList,
                            List<MoSimpleProduct> productList, int totalPage, int totalProduct) {
        this.categoryList = categoryList;
    }

    public CategoryResponse(){}
}
