/*
 * Serves region pulls from an in-memory RegionStorage in place of a remote call.
 */
package com.dradenor.suite.adapter.vsm.module.region.client.mock;

import com.melnenix.vsm.sync.dto.RegionDTO;
import com.dradenor.suite.adapter.module.client.mock.BaseMockClient;
import com.dradenor.suite.adapter.vsm.module.region.client.IRegionPullServletClient;

public class MockRegionPullServletClient extends BaseMockClient<RegionStorage> implements IRegionPullServletClient {

    @Override
    public RegionDTO pullRegion(final String vsmId) {
        return storage.getRegion(vsmId);
    }
}
