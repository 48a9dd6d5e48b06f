/*
 * Path fragments and link relation names for the region REST resources. The paths are built from
 * one another, so REGIONS_SEARCH_RESOURCE is /regions/search and REGION_BY_ID_RESOURCE_FULL is
 * /regions/region/{id}.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

/**
 * Constants for resource urls for region services: constants have path prefixes of URLs described as
 * concrete resource location (collection/ID/...);
 * constants for relations of links (denoted "*_REL") 
 * 
 */
public final class RegionResourceConstants {

	public static final String REGIONS_RESOURCE = "/regions";

	public static final String REGIONS_SEARCH_RESOURCE = REGIONS_RESOURCE + "/search";

	public static final String REGION_BY_ID_RESOURCE_SHORT = REGIONS_RESOURCE + "/region";

	/**
	 * The {id} segment is a placeholder for the region id; for id 36 the path reads
	 * /regions/region/36.
	 */
	public static final String REGION_BY_ID_RESOURCE_FULL = REGION_BY_ID_RESOURCE_SHORT + "/{id}";

	public static final String REGIONS_ALL_REL = "regions";

	public static final String REGIONS_SEARCH_REL = "regions-search";

	public static final String EVALUATIONS_REGIONS_REL = "evaluations-regions";

	public static final String RISKS_REGIONS_REL = "risks-regions";

	public static final String STIS_REGIONS_REL = "stis-regions";

	public static final String REGION_REL = "region";

	/**
	 * The self relation has the same value as in the country and state constants.
	 */
	public static final String REGIONS_SELF_REL = "_self";

	public static final String EVALUATIONS_REGION_REL = "evaluations-region";

	public static final String RISKS_REGION_REL = "risks-region";

	public static final String STIS_REGION_REL = "stis-region";

	public static final String REGION_REL_DL = "region-direct_link";
	
	/**
	 * Resource path of the XSD schema file for the region types.
	 */
	public static final String REGION_XSD_PATH = "/com/dradenor/suite/modules/restws/md/region/xsd/schema2.xsd";

}
