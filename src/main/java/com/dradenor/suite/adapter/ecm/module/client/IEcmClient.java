/*
 * Pulls an account's contract records, optionally narrowed by supplier id.
 */
package com.dradenor.suite.adapter.ecm.module.client;

import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;

public interface IEcmClient {
    ECMAccountDTO pullECM(String accountUuid, String supplierVsmId);
}
