/*
 * Path templates and link relation names shared by the label REST resource and the links it
 * builds.
 */
package com.dradenor.suite.modules.restws.md.label.dto;

public class LabelResourceConstants {
    public static final String LABELS_RESOURCE = "/labels";
    public static final String LABELS_SEARCH_RESOURCE = LABELS_RESOURCE + "/search";
    public static final String LABEL_BY_ID_RESOURCE_SHORT = LABELS_RESOURCE + "/label";
    /**
     * The chained concatenation gives /labels/label/${code}, the template used when attaching
     * links to a single label.
     */
    public static final String LABEL_BY_ID_RESOURCE_FULL = LABEL_BY_ID_RESOURCE_SHORT + "/${code}";

    public static final String LABELS_ALL_REL = "labels";
    public static final String LABELS_SEARCH_REL = LABELS_ALL_REL + "-search";
    public static final String LABEL_REL = "label";
    public static final String LABELS_SELF_REL = "_self";
}
