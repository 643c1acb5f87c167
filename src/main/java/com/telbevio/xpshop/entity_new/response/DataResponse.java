/*
 * Generic wrapper with a status int, an errorMsg and a typed data payload; it does not extend
 * BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

/**
 * 实体店接口（MerchantService）的返回，status 0 为成功
 */
public class DataResponse<T> {
    private int status;
    private String errorMsg;
    /**
     * T is erased at runtime, so a JSON parser needs the full generic type to fill data with the
     * right class.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
