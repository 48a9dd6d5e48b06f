package com.dradenor.suite.modules.restws.areas;

/**
 * Area Constants.
 *
 */
public class AreaConstants {

	/**
	 * Area resource.
	 */
	public static final String AREAS_RESOURCE = "/areas";

	/**
	 * Area search resource.
	 */
	public static final String AREAS_SEARCH_RESOURCE = AREAS_RESOURCE + "/search";

	/**
	 * Area by id resource.
	 */
	public static final String AREAS_BY_ID_RESOURCE_SHORT = AREAS_RESOURCE + "/area";

	/**
	 * Area by id full resource.
	 */
	public static final String AREA_BY_ID_RESOURCE_FULL = AREAS_RESOURCE + "/area" + "/${resourceId}";

	/**
	 * Segments for Areas rel.
	 */
	public static final String SEGMENTS_AREAS_REL = "segments-areas";

	/**
	 * Area rel.
	 */
	public static final String AREA_REL = "area";

	/**
	 * Areas self rel.
	 */
	public static final String AREAS_SELF_REL = "_self";

	/**
	 * Areas search rel.
	 */
	public static final String AREAS_SEARCH_SELF_REL = "areas-search";

	/**
	 * All areas rel.
	 */
	public static final String AREAS_ALL_REL = "areas";

}
