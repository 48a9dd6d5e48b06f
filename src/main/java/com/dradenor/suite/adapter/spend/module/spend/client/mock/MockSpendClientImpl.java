/*
 * Stands in for the real spend client when mock mode is selected; it logs a message and returns no
 * data.
 */
package com.dradenor.suite.adapter.spend.module.spend.client.mock;

import com.dradenor.suite.adapter.spend.dto.SpendDto;
import com.dradenor.suite.adapter.spend.module.spend.client.ISpendClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Date;
import java.util.List;

public class MockSpendClientImpl implements ISpendClient {

    private static Logger log = Log.getLogger( MockSpendClientImpl.class );

    @Override
    public SpendDto getCategorySpendData( String accountUuid, String supplierVsmId,
            List<String> materialGroupList, Date startDate, Date endDate, String sessionId ) {

        log.info( "Spend Mock client is disabled." );
        // Callers get null rather than an empty SpendDto, so they must handle a missing result.
        return null;
    }
}
