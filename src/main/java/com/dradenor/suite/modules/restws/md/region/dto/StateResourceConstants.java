package com.dradenor.suite.modules.restws.md.region.dto;

/**
 * Constants for resource urls for states services: constants have path prefixes of
 * URLs described as concrete resource location (collection/ID/...);
 * constants for relations of links (denoted "*_REL") 
 * 
 */
public final class StateResourceConstants {

	public static final String STATES_RESOURCE = "/states";

	/**
	 * Resolves to "/states/search".
	 */
	public static final String STATES_SEARCH_RESOURCE = STATES_RESOURCE + "/search";

	public static final String STATE_BY_ID_RESOURCE_SHORT = STATES_RESOURCE + "/state";

	/**
	 * Resolves to "/states/state/{id}".
	 */
	public static final String STATE_BY_ID_RESOURCE_FULL = STATE_BY_ID_RESOURCE_SHORT + "/{id}";

	public static final String STATES_ALL_REL = "states";

	public static final String STATES_SEARCH_REL = "states-search";

	public static final String EVALUATIONS_STATES_REL = "evaluations-states";

	public static final String RISKS_STATES_REL = "risks-states";

	public static final String STIS_STATES_REL = "stis-states";

	public static final String STATE_REL = "state";
	public static final String STATES_SELF_REL = "_self";

	public static final String EVALUATIONS_STATE_REL ="evaluations-state";

	public static final String RISKS_STATE_REL ="risks-state";
	
	public static final String STIS_STATE_REL ="stis-state";

	public static final String STATE_REL_DL = "state-direct_link";
}
