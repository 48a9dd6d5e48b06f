// Stand-in for SearchResponse of the DiCarta contract web services client
// (com.dicarta.webservices.services.contract), which no registry serves: a plain bean with the
// members this code uses.
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.domain.ContractDescriptors;

public class SearchResponse {

    private ContractDescriptors responseData;

    public ContractDescriptors getResponseData() {
        return responseData;
    }

    public void setResponseData(ContractDescriptors responseData) {
        this.responseData = responseData;
    }
}
