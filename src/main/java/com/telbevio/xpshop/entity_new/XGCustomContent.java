/*
 * Parses the JSON custom content of a push notification into a type code, a value and a content
 * text, using Gson.
 */
package com.telbevio.xpshop.entity_new;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 信鸽推送的自定义内容，格式 {"type":int,"value":String,"content":String}
 * type：100 帐号在其他设备登录，2/3 商家确认/拒绝线下付款（value 为订单号），-1 只展示通知。
 */
public class XGCustomContent implements Serializable {
    private int type;
    private String value;
    private String content;

    /**
     * 解析自定义内容
     *
     * @return 内容为空或无法解析时返回 null
     */
    public static XGCustomContent create(String customContent) {
        try {
            // Gson returns null for null or empty input, and a malformed string throws, which the
            // catch also turns into null. A key missing from valid JSON leaves type at 0, and
            // value and content at null.
            return new Gson().fromJson(customContent, XGCustomContent.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }
}
