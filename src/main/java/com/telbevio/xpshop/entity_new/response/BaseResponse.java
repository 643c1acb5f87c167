/*
 * Status code and error message shared by every response here except CategoryResponse; the class
 * itself never assigns either field.
 */
package com.telbevio.xpshop.entity_new.response;

public class BaseResponse {
    private int state;

    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getState() {
        return state;
    }
}
