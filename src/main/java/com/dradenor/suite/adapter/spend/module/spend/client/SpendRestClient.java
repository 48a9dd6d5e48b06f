/*
 * Performs the spend lookup over REST as an SsoRestClient subclass. The optional session id is
 * held by the instance, and getSpends puts user, supplier, optional categories and a date range
 * into one parameter map that is used both to expand the resource URL and for the GET request.
 */
package com.dradenor.suite.adapter.spend.module.spend.client;

import com.dradenor.suite.adapter.spend.dto.SpendDto;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.client.SsoRestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable("spendRestClient")
public class SpendRestClient extends SsoRestClient {

    private static Logger log = Log.getLogger( SpendRestClient.class );

    private String sessionId;

    public SpendRestClient() {
        super();
    }

    public SpendRestClient( String sessionId ) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the id given to the constructor; it stays null when the no-argument constructor is
     * used.
     */
    protected String getSessionId() {
        return this.sessionId;
    }

    /**
     * Gets a spends information of customer by customer id, supplier id and list categories id.
     */
    public SpendDto getSpends( String userId, String supplierVsmId, List<String> categoriesVsmIdList,
            String startDate, String endDate ) {

        Map<String, Object> urlParams = new HashMap<>();

        urlParams.put( "userId", userId );
        urlParams.put( "supplierVsmId", supplierVsmId );
        // A null or empty list leaves out categoryId entirely, so no category filter is sent.
        if ( CollectionUtils.isNotEmpty( categoriesVsmIdList ) ) {
            urlParams.put( "categoryId", categoriesVsmIdList );
        }
        urlParams.put( "startDate", startDate );
        urlParams.put( "endDate", endDate );

        // The categoryId value is a List, not a single String.
        String url = UrlUtils.expandListParameters( getResourceUrl(), urlParams );

        // The same parameter map goes to the request, and the result is returned as-is, without
        // checks.
        SpendDto spendDto = doGetApplicationXml( url, urlParams, SpendDto.class );

        return spendDto;
    }
}
