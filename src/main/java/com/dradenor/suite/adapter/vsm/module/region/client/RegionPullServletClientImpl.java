/*
 * Fetches one region over a URL connection and deserializes the response with the inherited
 * serializer.
 */
package com.dradenor.suite.adapter.vsm.module.region.client;

import com.melnenix.vsm.sync.dto.RegionDTO;
import com.dradenor.suite.adapter.vsm.module.AbstractPullServletClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.URLConnection;

public class RegionPullServletClientImpl extends AbstractPullServletClient implements IRegionPullServletClient {

    private final Logger logger = Log.getLogger(RegionPullServletClientImpl.class);

    /**
     * Any exception, including a failed connection or a ClassCastException from the cast, is
     * logged and swallowed, so callers receive null and must check for it.
     */
    public RegionDTO pullRegion(String vsmId) {
        RegionDTO regionDTO = null;

        try {
            final URLConnection conn = getUrlConnection(vsmId);

            regionDTO = (RegionDTO) getSerializer().deserialize(conn.getInputStream());
        } catch (Exception e) {
            logger.error("Exception while getting region DTO using uuid = " + vsmId, e);
        }

        return regionDTO;
    }
}
