/*
 * Collects the path fragments, link relation names and parameter names shared by the segment
 * resources. Paths are built by concatenation, so SEGMENTS_SEARCH_RESOURCE is /segments/search and
 * SEGMENT_CONTAINER_BY_ID_RESOURCE_FULL is /${pillar}/segments/container/${module}/${resourceId},
 * with the placeholders left in the string.
 */
package com.dradenor.suite.modules.restws.segments;

import java.util.ArrayList;

public class SegmentConstants {
    public static final String SEGMENTS_RESOURCE = "/segments";
    public static final String SEGMENTS_SEARCH_RESOURCE = SEGMENTS_RESOURCE + "/search";
    public static final String SEGMENTS_BY_ID_RESOURCE_SHORT = SEGMENTS_RESOURCE + "/segment";
    public static final String SEGMENT_BY_ID_RESOURCE_FULL = "/${pillar}" + SEGMENTS_RESOURCE + "/${module}/${resourceId}";
    public static final String SEGMENT_CONTAINER_BY_ID_RESOURCE_FULL = "/${pillar}" + SEGMENTS_RESOURCE + "/container/${module}/${resourceId}";
    public static final String SEGMENTS_CONTAINER_RESOURCE = "/conjoint_segments";
    public static final String SEGMENTS_CONTAINER_SEARCH_RESOURCE = SEGMENTS_CONTAINER_RESOURCE + "/search";
    public static final String STATISTICS_SEGMENT = SEGMENTS_RESOURCE + "/statistics";

    public static final String SEGMENT_REL = "segment";
    public static final String SEGMENTS_SELF_REL = "segments-search";
    public static final String SEGMENT_CONTAINER_REL = "conjoint_segment";
    public static final String SEGMENT_CONTAINER_SELF_REL = "conjoint_segments-search";
    public static final String SEGMENTS_BUSINESS_RULE = "business_rules";

    public static final String SEGMENT_TITLE = "segment_title";

    public static final String CHANGE_DATE = "#changeDate";
    public static final String ID = "id";
    
    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass holding six module names;
     * the list stays mutable and is shared through this static field.
     */
    public static final ArrayList<String> MODULES_FOR_CONTAINERS_AND_MULTI_BASE_PILLARS = new ArrayList<String>() {
			{
				add ("evaluation");
				add ("sti");
				add ("qlf");
				add ("classification");
				add ("development");
				add ("risk");
			}
		};

}
