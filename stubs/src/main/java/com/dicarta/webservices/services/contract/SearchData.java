// Stand-in for SearchData of the DiCarta contract web services client
// (com.dicarta.webservices.services.contract), which no registry serves: a plain bean with the
// members this code uses.
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.StringSearchCriteria;

public class SearchData {

    private StringSearchCriteria masterId;
    private boolean needAdditionalInfo;

    public StringSearchCriteria getMasterId() {
        return masterId;
    }

    public void setMasterId(StringSearchCriteria masterId) {
        this.masterId = masterId;
    }

    public boolean isNeedAdditionalInfo() {
        return needAdditionalInfo;
    }

    public void setNeedAdditionalInfo(boolean needAdditionalInfo) {
        this.needAdditionalInfo = needAdditionalInfo;
    }
}
