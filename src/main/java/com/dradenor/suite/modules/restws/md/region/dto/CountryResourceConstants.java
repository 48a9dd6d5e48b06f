package com.dradenor.suite.modules.restws.md.region.dto;

/**
 * Constants for resource urls for country services: constants have path prefixes of URLs described as
 * concrete resource location (collection/ID/...);
 * constants for relations of links (denoted "*_REL") 
 * 
 */
public final class CountryResourceConstants {

	public static final String COUNTRIES_RESOURCE = "/countries";

	/**
	 * Resolves to "/countries/search".
	 */
	public static final String COUNTRIES_SEARCH_RESOURCE = COUNTRIES_RESOURCE + "/search";

	public static final String COUNTRY_BY_ID_RESOURCE_SHORT = COUNTRIES_RESOURCE + "/country";

	/**
	 * Resolves to "/countries/country/{id}", where {id} is a path template placeholder.
	 */
	public static final String COUNTRY_BY_ID_RESOURCE_FULL = COUNTRY_BY_ID_RESOURCE_SHORT + "/{id}";

	public static final String COUNTRIES_ALL_REL = "countries";

	public static final String COUNTRIES_SEARCH_REL = "countries-search";

	public static final String EVALUATIONS_COUNTRIES_REL = "evaluations-countries";

	public static final String RISKS_COUNTRIES_REL = "risks-countries";

	public static final String STIS_COUNTRIES_REL = "stis-countries";

	public static final String COUNTRY_REL = "country";

	/**
	 * The self relation shares the value "_self" with the region and state constants.
	 */
	public static final String COUNTRIES_SELF_REL = "_self";

	public static final String EVALUATIONS_COUNTRY_REL = "evaluations-country";

	public static final String RISKS_COUNTRY_REL = "risks-country";

	public static final String STIS_COUNTRY_REL = "stis-country";

	public static final String COUNTRY_REL_DL = "country-direct_link";
}
