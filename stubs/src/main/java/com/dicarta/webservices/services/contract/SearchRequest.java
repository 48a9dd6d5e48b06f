// Stand-in for SearchRequest of the DiCarta contract web services client
// (com.dicarta.webservices.services.contract), which no registry serves: a plain bean with the
// members this code uses.
package com.dicarta.webservices.services.contract;

import com.dicarta.webservices.types.common.Authentication;

public class SearchRequest {

    private Authentication authentication;
    private SearchData requestData;

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public SearchData getRequestData() {
        return requestData;
    }

    public void setRequestData(SearchData requestData) {
        this.requestData = requestData;
    }
}
