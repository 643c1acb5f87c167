/*
 * Serializable record of a user's credit verification data: real name, bank card, identity card,
 * birthday, employer and uploaded photo references, with an int state for each checked item.
 * According to the field comments, the identity and work-unit states use 0 for none, 1 for in
 * progress, 2 for passed and 3 for failed, but the setters store any int unchecked. Of all the
 * getters, only getBankCode replaces null with "". IdentityState is public and can also be read
 * directly.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 *信用信息实体类
 */
public class CreditInfo implements Serializable {
    /**
     * 用户 真实姓名
     */
    private String TrueName;
    /**
     * 用户银行卡号
     */
    private String BankCode;
    /**
     * 用户银行卡号名称
     */
    private String BankName;
    /**
     * 银行卡认证状态
     */
    private int BankCodeState;
    /**
     * Exposed only through getSix and setSix.
     */
    private int six;
    /**
     * 身份证号
     */
    private String IdentityCode;
    /**
     * 生日
     */
    private String Birthday;
    /**
     * 身份证认证状态码 0 ，默认无
     *                 1 ，认证中
     *                 2 ，认证通过
     *                 3 ，认证失败
     */
    public int  IdentityState;
    /**
     * 身份证照片地址
     */
    private String IdentityScImg;
    /**
     * 工作单位
     */
    private String WorkUnit;
    /**
     * 工号
     */
    private String WorkTall;
    /**
     * 工作单位 认证状态码 0 ，默认无
     *               1 ，认证中
     *               2 ，认证通过
     *                3 ，认证失败
     */
    private int WorkUnitState;
    /**
     * 银行卡照片
     * */
    private String CardScImg;
    /**
     * 银行卡照片认证状态
     */
    private int CardScImgState;
    /**
     * The fields start with a capital letter, so the setters assign them without this.
     */
    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    /**
     * A missing card number reads as "", so callers can take its length or display it without a
     * null check.
     */
    public String getBankCode() {
        return BankCode==null?"":BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getSix() {
        return six;
    }

    public void setSix(int six) {
        this.six = six;
    }

    public String getIdentityCode() {
        return IdentityCode;
    }

    public void setIdentityCode(String identityCode) {
        IdentityCode = identityCode;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getIdentityScImg() {
        return IdentityScImg;
    }

    public void setIdentityScImg(String identityScImg) {
        IdentityScImg = identityScImg;
    }

    public String getWorkUnit() {
        return WorkUnit;
    }

    public void setWorkUnit(String workUnit) {
        WorkUnit = workUnit;
    }

    public String getCardScImg() {
        return CardScImg;
    }

    public void setCardScImg(String cardScImg) {
        CardScImg = cardScImg;
    }

    public String getWorkTall() {
        return WorkTall;
    }

    public void setWorkTall(String workTall) {
        WorkTall = workTall;
    }

    /**
     * No codes are documented for the card state; it is 0 when unset.
     */
    public int getBankCodeState() {
        return BankCodeState;
    }

    public void setBankCodeState(int bankCodeState) {
        BankCodeState = bankCodeState;
    }

    /**
     * The field comment lists 0 to 3, but nothing checks the value; setIdentityState(7) stores 7
     * unchanged.
     */
    public int getIdentityState() {
        return IdentityState;
    }

    public void setIdentityState(int identityState) {
        IdentityState = identityState;
    }

    /**
     * Uses the same 0 to 3 codes as the identity state, again unchecked.
     */
    public int getWorkUnitState() {
        return WorkUnitState;
    }

    public void setWorkUnitState(int workUnitState) {
        WorkUnitState = workUnitState;
    }

    /**
     * The photo state has no documented codes and is 0 when never set.
     */
    public int getCardScImgState() {
        return CardScImgState;
    }

    public void setCardScImgState(int cardScImgState) {
        CardScImgState = cardScImgState;
    }
}
