/*
 * Fetches a supplier record over a URL connection built from the callback id, and deserializes the
 * response with the inherited serializer.
 */
package com.dradenor.suite.adapter.vsm.module.supplier.client;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.adapter.vsm.module.AbstractPullServletClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.URLConnection;

public class SupplierPullServletClientImpl extends AbstractPullServletClient implements ISupplierPullServletClient {
    private final Logger logger = Log.getLogger(SupplierPullServletClientImpl.class);

    public SupplierOrganizationDTO pullSupplier(String vsmCallbackId) {
        SupplierOrganizationDTO supplierDTO = null;
        // Any failure, from opening the connection through the cast, is logged with the id and
        // produces a null result, so callers must check for null.
        try {
            URLConnection connection = getUrlConnection(vsmCallbackId);
            supplierDTO = (SupplierOrganizationDTO)getSerializer().deserialize(connection.getInputStream());
        }
        catch (Exception e) {
            logger.error("Exception while getting supplier DTO using uuid = " + vsmCallbackId, e);
        }
        return supplierDTO;
    }
}
