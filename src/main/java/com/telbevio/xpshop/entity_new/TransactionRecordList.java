/*
 * Holds one transaction record. There are no setters and no constructor arguments, so the fields
 * are filled from outside this class's methods. The getters return them, with null amounts mapped
 * to zero.
 */
package com.telbevio.xpshop.entity_new;

/**
 * One transaction record, an element of TransactionRecordResponse's list.
 */
public class TransactionRecordList {
    private int accountType;
    /**
     * Boxed, so a missing amount stays null here; the getters turn null into 0.
     */
    private Double amountReceived;
    private Double amountSpended;
    private String createDate;
    private int status;
    private String tranDesc;
    private String tranNo;
    private int tranType;

    /**
     * The null check means a missing amount returns 0.0 instead of throwing NullPointerException
     * on unboxing.
     */
    public double getAmountReceived() {
        return amountReceived == null ? 0 : amountReceived;
    }

    public double getAmountSpended() {
        return amountSpended == null ? 0 : amountSpended;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getStatus() {
        return status;
    }

    public String getTranDesc() {
        return tranDesc;
    }

    public int getTranType() {
        return tranType;
    }
}
