/*
 * Defines the single operation for fetching category spend data, implemented by a real
 * external-system client and a mock.
 */
package com.dradenor.suite.adapter.spend.module.spend.client;

import com.dradenor.suite.adapter.spend.dto.SpendDto;

import java.util.Date;
import java.util.List;

public interface ISpendClient {

    /**
     * Returns spend for one account and supplier between two dates, optionally limited to
     * categories.
     */
    SpendDto getCategorySpendData(String accountUuid, String supplierVsmId, List<String> categoriesList,
            Date startDate, Date endDate, String sessionId);

}
