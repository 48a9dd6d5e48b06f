package com.dradenor.suite.modules.md.services;

import com.dradenor.suite.kernel.services.CheckAddressResult;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.List;

/**
 * Service to controll Region object.
 */

public interface RegionService {

	/**
	 * Updates or creates new region.
	 * 
	 * @param region
	 *            region, which is updated
	 */
	void saveRegion(Region region);

	/**
	 * Finds all children of the Region.
	 * 
	 * @param parentRegion
	 *            parentRegion, which children are found
	 * @return list of children. Cannot be null.
	 */
	List<Region> findAllChildren(Region parentRegion);

	/**
	 * Check address, that it mapped to regions.
	 * 
	 * @param address
	 *            check address
	 * @param withChildren
	 *            also check all children of address.
	 * @return address check result.
	 */
	CheckAddressResult checkAddress(Address address, boolean withChildren);

	/**
	 * Check that the region is parent of some physical object.
	 * 
	 * @param region
	 *            parent region
	 * @return true, if region is parent, otherwise false.
	 */
	boolean isRegionParentOfPhysicalObjects(Region region);


	/**
	 * Check that the region is top level.
	 * 
	 * @param region
	 *            region to check
	 * @return true, if region is top level, otherwise false.
	 */
	boolean isRegionTopLevel(Region region);


	/**
	 * Check that the region is top level and has child regions.
	 * 
	 * @param region
	 *            region to check
	 * @return true, if region is top level and has child regions, otherwise false.
	 */
	boolean isRegionTopLevelWithChildren(Region region);
	
	
	/**
	 * Check that the region is assigned to some {@link Country}.
	 * 
	 * @param region
	 *            region to check
	 * @return true, if region is assigned, otherwise false.
	 */
	boolean isRegionAssignedToCountry(Region region);


	/**
	 * Check that the region is assigned to some {@link State}.
	 * 
	 * @param region
	 *            region to check
	 * @return true, if region is assigned, otherwise false.
	 */
	boolean isRegionAssignedToState(Region region);


	/**
	 * Check that the region1 is assigned to some region2.
	 * 
	 * @param region1
	 *            region to check
	 * @param region2
	 *            region to check against
	 * @return true, if region1 is assigned to region2, otherwise false.
	 */
	boolean isRegionAssaignedToRegion(Region region1, Region region2);

	/**
	 * Check that region has type.
	 * 
	 * @param regionId
	 * @param regionType
	 *            compared type
	 * @return true, if region has input type, otherwise false.
	 */
	boolean isRegionOfType(Long regionId, RegionType regionType);
}
