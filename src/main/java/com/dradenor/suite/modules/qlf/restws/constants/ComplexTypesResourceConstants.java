/*
 * Entity name, paths, a self relation and an id delimiter for the answer-type REST resource; the
 * search path resolves to "/answertypes/search".
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class ComplexTypesResourceConstants {

    public static final String ANSWER_TYPE_ENTITY = "qlfComplexType";

    public static final String ANSWER_TYPE_RESOURCE = "/answertypes";
    public static final String ANSWER_TYPE_SEARCH_RESOURCE = ANSWER_TYPE_RESOURCE + "/search";

    public static final String ANSWER_TYPE_SELF_REL = "_self";

    public static final String ANSWER_TYPE_RESOURCE_ID_DELIMITER = "|";
}
