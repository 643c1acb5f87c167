/*
 * Holds one prize-draw win: its id, the prize name and image, the draw time, whether and when the
 * prize was claimed, when the win expires, and a freight amount. Times and dates are kept as
 * strings exactly as supplied, so nothing here parses or compares them. Every member is a plain
 * getter or setter with no checks.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 中奖记录实体类
 *
 */
public class WinningRecord {

    /**
     * Int id of the win record; it reads 0 until set.
     */
    private int drawWinnerId;
    private String prizeName;//商品名称
    private String drawTime;//中奖时间
    /**
     * An int flag that defaults to 0 and has no range check, so any value passed in is kept.
     */
    private int isReward;//是否领取奖品
    private String rewardTime;//奖品领取时间
    private String expirationDate;//中奖记录过期时间
    private String prizeImageUrl;//中奖图片
    /**
     * A double amount that reads 0.0 when never set.
     */
    private double freight;

    public int getDrawWinnerId() {
        return drawWinnerId;
    }

    public void setDrawWinnerId(int drawWinnerId) {
        this.drawWinnerId = drawWinnerId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(String drawTime) {
        this.drawTime = drawTime;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getPrizeImageUrl() {
        return prizeImageUrl;
    }

    public void setPrizeImageUrl(String prizeImageUrl) {
        this.prizeImageUrl = prizeImageUrl;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

}
