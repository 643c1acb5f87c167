package com.telbevio.xpshop.entity_new;

import java.util.ArrayList;

/**
 * This is itself an ArrayList of Object; these private fields are separate from the list's
 * elements.
 */
public class TransactionRecordList extends ArrayList<Object> {
    private int accountType;
    private Double amountReceived;
    private Double amountSpended;
    private String createDate;
    private int status;
    private String tranDesc;
    private String tranNo;
    private int tranType;
}
