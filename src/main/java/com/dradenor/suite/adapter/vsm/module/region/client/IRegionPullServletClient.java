/*
 * Contract for fetching a single region by its vsmId.
 */
package com.dradenor.suite.adapter.vsm.module.region.client;

import com.melnenix.vsm.sync.dto.RegionDTO;

public interface IRegionPullServletClient {

    RegionDTO pullRegion(final String vsmId);
}
