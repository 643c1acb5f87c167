/*
 * Carries a shipping number, an express name, a kdCode string and a list of KuaidiLog entries.
 * Unlike most responses here, every field also has a setter, so an instance can be filled field by
 * field.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.KuaidiLog;

import java.util.List;

public class OrderShipperResponse extends BaseResponse {

    private String shippingNo;

    private String expressName;

    private String kdCode;

    private List<KuaidiLog> data;

    public String getShippingNo() {
        return shippingNo;
    }

    public void setShippingNo(String shippingNo) {
        this.shippingNo = shippingNo;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getKdCode() {
        return kdCode;
    }

    public void setKdCode(String kdCode) {
        this.kdCode = kdCode;
    }

    public List<KuaidiLog> getData() {
        return data;
    }

    public void setData(List<KuaidiLog> data) {
        this.data = data;
    }

}
