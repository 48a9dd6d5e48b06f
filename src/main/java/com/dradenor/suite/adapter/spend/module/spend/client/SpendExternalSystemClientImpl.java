/*
 * Fetches category spend from the external system by turning the dates into year-month strings and
 * passing the call to a REST client built for the caller's session. Each call logs its arguments,
 * formats both dates, creates a new SpendRestClient with the session id and returns its SpendDto
 * unchanged.
 */
package com.dradenor.suite.adapter.spend.module.spend.client;

import com.dradenor.suite.adapter.spend.dto.SpendDto;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Date;
import java.util.List;

public class SpendExternalSystemClientImpl implements ISpendClient {

    private static Logger log = Log.getLogger( SpendExternalSystemClientImpl.class );

    public static final String SPEND_PERIOD_FORMAT = "yyyy-MM";

    public SpendExternalSystemClientImpl() {
        super();
    }

    /**
     * Gets spend by account, supplier and category ID from the external system.
     */
    @Override
    public SpendDto getCategorySpendData( String accountUuid, String supplierVsmId,
            List<String> categoriesList,
            Date startDate, Date endDate,
            String sessionId ) {

        log.info( String.format( "SpendExternalSystemClientImpl::getCategorySpendData"
                + "(accountUuid='%s', supplierVsmId='%s', startDate='%s', endDate='%s')",
                accountUuid, supplierVsmId, startDate, endDate ) );

        // The yyyy-MM pattern drops the day and time, so two dates in the same month become the
        // same string.
        String stStartDate = DateUtil.getDateByTemplate( SPEND_PERIOD_FORMAT, startDate );

        String stEndDate = DateUtil.getDateByTemplate( SPEND_PERIOD_FORMAT, endDate );

        // The session id is handed to the REST client.
        SpendRestClient spendRestClient = getSpendRestClient( sessionId );

        SpendDto extSpend = spendRestClient.getSpends( accountUuid, supplierVsmId, categoriesList, stStartDate, stEndDate );

        return extSpend;
    }

    /**
     * Builds a new client on every call; no instance is cached or shared between requests.
     */
    public SpendRestClient getSpendRestClient( String sessionId ) {
        return new SpendRestClient( sessionId );
    }
}
