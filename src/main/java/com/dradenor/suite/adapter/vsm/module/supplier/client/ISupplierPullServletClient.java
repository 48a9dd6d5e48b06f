/*
 * Contract for fetching a single supplier organization record identified by a callback id.
 */
package com.dradenor.suite.adapter.vsm.module.supplier.client;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;

public interface ISupplierPullServletClient {
    /**
     * Pull supplier by vsmCallbackId
     */
    public SupplierOrganizationDTO pullSupplier(String vsmCallbackId);
}
