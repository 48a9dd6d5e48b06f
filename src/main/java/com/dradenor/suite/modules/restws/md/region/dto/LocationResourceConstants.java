package com.dradenor.suite.modules.restws.md.region.dto;

/**
 * Constants for resource urls for location services: constants have path prefixes of URLs described as
 * concrete resource location (collection/ID/...);
 * constants for relations of links (denoted "*_REL") 
 * 
 */
public final class LocationResourceConstants {

	public static final String LOCATIONS_RESOURCE = "/locations";
	public static final String LOCATIONS_SEARCH_RESOURCE = LOCATIONS_RESOURCE + "/search";
	public static final String LOCATIONS_SEARCH_REL = "locations-search";
	
	/**
	 * Has the same values as LOCATIONS_RESOURCE, and LOCATION_SEARCH_RESOURCE has the same value
	 * as LOCATIONS_SEARCH_RESOURCE.
	 */
	public static final String LOCATION_RESOURCE = "/locations";
	public static final String LOCATION_SEARCH_RESOURCE = LOCATION_RESOURCE + "/search";
}
