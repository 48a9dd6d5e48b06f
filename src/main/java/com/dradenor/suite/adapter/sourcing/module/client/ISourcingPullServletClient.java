/*
 * Pulls all sourcing records for one account and supplier, within the given session.
 */
package com.dradenor.suite.adapter.sourcing.module.client;

import com.dradenor.suite.adapter.sourcing.dto.SourcingAccountDTO;

public interface ISourcingPullServletClient {
    SourcingAccountDTO pullSourcing(String accountUuid, String supplierVsmId, String sessionId);
}
