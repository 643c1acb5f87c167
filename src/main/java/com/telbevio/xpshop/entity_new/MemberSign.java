package com.telbevio.xpshop.entity_new;

/**
 * 会员签到记录，signTime 格式 yyyy-MM-dd HH:mm:ss
 */
public class MemberSign {
    private String signTime;

    public String getSignTime() {
        return signTime;
    }
}
