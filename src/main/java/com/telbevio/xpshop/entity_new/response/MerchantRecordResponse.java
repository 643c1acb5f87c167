/*
 * A page count plus MerchantRecord entries typed as the concrete ArrayList rather than List, so
 * only an ArrayList can fill it.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MerchantRecord;

import java.util.ArrayList;

public class MerchantRecordResponse extends BaseResponse {

    private int pageCount;

    private ArrayList<MerchantRecord> arrayList;

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<MerchantRecord> getArrayList() {
        return arrayList;
    }

}
