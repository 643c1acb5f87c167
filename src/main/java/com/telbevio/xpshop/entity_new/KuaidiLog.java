/*
 * Read-only courier tracking entry; it pairs a time string with its context text.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 快递跟踪记录，time 格式 yyyy-MM-dd HH:mm:ss
 */
public class KuaidiLog {
    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
