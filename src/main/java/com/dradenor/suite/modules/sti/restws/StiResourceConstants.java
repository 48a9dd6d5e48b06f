/*
 * Holds the string constants that name STI entities, REST paths and relation names. Path constants
 * are built by concatenating onto a base path, so changing a base such as STIS_RESOURCE also
 * changes every path built from it. Relation names join a source and a target with a hyphen; some
 * add a pipe and a suffix. Every field is a static final String set from a constant expression,
 * which makes it a compile-time constant that can be used in annotation attributes and switch
 * labels.
 */
package com.dradenor.suite.modules.sti.restws;

/**
 * Class contains resources relative values for string identification of
 * resources.
 */
public class StiResourceConstants {

    //DOMAIN ENTITIES
    public static final String STI_ENTITY = "strategicImportance";
    /**
     * The entity names are plain identifiers with no slashes, unlike the path constants below,
     * which all start with "/".
     */
    public static final String STI_TYPE_ENTITY = "stiType";
    public static final String STI_CLASS_ENTITY = "stiResultClass";
    public static final String STI_SCORECARD_ENTITY = "stiScorecard";
    public static final String STI_TEMPLATE_ENTITY = "stiTemplate";

    //SEARCH RESOURCES
    public static final String STIS_RESOURCE = "/stis";
    /**
     * Resolves to "/stis/search".
     */
    public static final String STIS_SEARCH_RESOURCE = STIS_RESOURCE + "/search";
    public static final String STI_BY_ID_SHORT_RESOURCE = STIS_RESOURCE
            + "/sti";
    /**
     * Builds "/stis/sti" plus "/{id}", giving "/stis/sti/{id}"; the braces hold a path template
     * variable, so code that reads it must supply a value for the name id. The short form without
     * the variable is kept as its own constant.
     */
    public static final String STI_BY_ID_FULL_RESOURCE = STI_BY_ID_SHORT_RESOURCE
            + "/{id}";

    //SEARCH RESOURCES
    public static final String CLASSES_RESOURCE = "/sti_classes";
    /**
     * The class paths use the same search, short and full pattern as the STI paths, based on
     * "/sti_classes", so this resolves to "/sti_classes/search".
     */
    public static final String CLASSES_SEARCH_RESOURCE = CLASSES_RESOURCE
            + "/search";
    public static final String CLASS_BY_ID_SHORT_RESOURCE = CLASSES_RESOURCE
            + "/class";
    /**
     * Resolves to "/sti_classes/class/{id}".
     */
    public static final String CLASS_BY_ID_FULL_RESOURCE = CLASS_BY_ID_SHORT_RESOURCE
            + "/{id}";

    //SEARCH RESOURCES
    public static final String TYPES_RESOURCE = "/sti_types";
    public static final String TYPES_SEARCH_RESOURCE = TYPES_RESOURCE
            + "/search";
    public static final String TYPE_BY_ID_SHORT_RESOURCE = TYPES_RESOURCE
            + "/type";
    /**
     * Resolves to "/sti_types/type/{id}".
     */
    public static final String TYPE_BY_ID_FULL_RESOURCE = TYPE_BY_ID_SHORT_RESOURCE
            + "/{id}";

    //SCORECARDS
    public static final String SCORECARD_RESOURCE = "/sti_scorecards";
    /**
     * Scorecards get only a base path and a search path ("/sti_scorecards/search"); this class
     * defines no by-id path for them.
     */
    public static final String SCORECARD_SEARCH_RESOURCE = SCORECARD_RESOURCE
            + "/search";

    //TEMPLATES
    public static final String STI_TEMPLATE_RESOURCE = "/sti_templates";
    public static final String STI_TEMPLATE_SEARCH_RESOURCE = STI_TEMPLATE_RESOURCE
            + "/search";
    public static final String STI_TEMPLATE_BY_ID_SHORT_RESOURCE = STI_TEMPLATE_RESOURCE
            + "/template";
    /**
     * Resolves to "/sti_templates/template/{id}".
     */
    public static final String STI_TEMPLATE_BY_ID_FULL_RESOURCE = STI_TEMPLATE_BY_ID_SHORT_RESOURCE
            + "/{id}";

    //SUPPLIER RELATIONS
    public static final String SUPPLIERS_STIS_REL = "suppliers-stis";
    /**
     * Each scope group below (suppliers, categories, organizations, countries, states, regions)
     * has the same seven relation names, built as the group prefix plus a fixed tail. If a new
     * group is added, all seven must be copied to keep the sets the same.
     */
    public static final String SUPPLIERS_STI_REL = "suppliers-sti";
    public static final String SUPPLIERS_STI_TYPE_REL = "suppliers-sti_type";
    /**
     * The three result relations share the text "<group>-sti_result" and differ only in the part
     * after the pipe: gte, eq or lte. Code that splits these names on "|" gets the base relation
     * and the suffix as two parts.
     */
    public static final String SUPPLIERS_STI_RESULT_GTE_REL = "suppliers-sti_result|gte";
    public static final String SUPPLIERS_STI_RESULT_EQ_REL = "suppliers-sti_result|eq";
    public static final String SUPPLIERS_STI_RESULT_LTE_REL = "suppliers-sti_result|lte";
    public static final String SUPPLIERS_STI_CLASS_REL = "suppliers-sti_class";

    //CATEGORY RELATIONS
    public static final String CATEGORIES_STIS_REL = "categories-stis";
    public static final String CATEGORIES_STI_REL = "categories-sti";
    public static final String CATEGORIES_STI_TYPE_REL = "categories-sti_type";
    public static final String CATEGORIES_STI_RESULT_GTE_REL = "categories-sti_result|gte";
    public static final String CATEGORIES_STI_RESULT_EQ_REL = "categories-sti_result|eq";
    public static final String CATEGORIES_STI_RESULT_LTE_REL = "categories-sti_result|lte";
    public static final String CATEGORIES_STI_CLASS_REL = "categories-sti_class";

    //ORGANIZATION RELATIONS
    public static final String ORGANIZATIONS_STIS_REL = "organizations-stis";
    public static final String ORGANIZATIONS_STI_REL = "organizations-sti";
    public static final String ORGANIZATIONS_STI_TYPE_REL = "organizations-sti_type";
    public static final String ORGANIZATIONS_STI_RESULT_GTE_REL = "organizations-sti_result|gte";
    public static final String ORGANIZATIONS_STI_RESULT_EQ_REL = "organizations-sti_result|eq";
    public static final String ORGANIZATIONS_STI_RESULT_LTE_REL = "organizations-sti_result|lte";
    public static final String ORGANIZATIONS_STI_CLASS_REL = "organizations-sti_class";

    //COUNTRY RELATIONS
    public static final String COUNTRIES_STIS_REL = "countries-stis";
    public static final String COUNTRIES_STI_REL = "countries-sti";
    public static final String COUNTRIES_STI_TYPE_REL = "countries-sti_type";
    public static final String COUNTRIES_STI_RESULT_GTE_REL = "countries-sti_result|gte";
    public static final String COUNTRIES_STI_RESULT_EQ_REL = "countries-sti_result|eq";
    public static final String COUNTRIES_STI_RESULT_LTE_REL = "countries-sti_result|lte";
    public static final String COUNTRIES_STI_CLASS_REL = "countries-sti_class";

    //STATE RELATIONS
    public static final String STATES_STIS_REL = "states-stis";
    public static final String STATES_STI_REL = "states-sti";
    public static final String STATES_STI_TYPE_REL = "states-sti_type";
    public static final String STATES_STI_RESULT_GTE_REL = "states-sti_result|gte";
    public static final String STATES_STI_RESULT_EQ_REL = "states-sti_result|eq";
    public static final String STATES_STI_RESULT_LTE_REL = "states-sti_result|lte";
    public static final String STATES_STI_CLASS_REL = "states-sti_class";

    //REGION RELATIONS
    public static final String REGIONS_STIS_REL = "regions-stis";
    public static final String REGIONS_STI_REL = "regions-sti";
    public static final String REGIONS_STI_TYPE_REL = "regions-sti_type";
    public static final String REGIONS_STI_RESULT_GTE_REL = "regions-sti_result|gte";
    public static final String REGIONS_STI_RESULT_EQ_REL = "regions-sti_result|eq";
    public static final String REGIONS_STI_RESULT_LTE_REL = "regions-sti_result|lte";
    public static final String REGIONS_STI_CLASS_REL = "regions-sti_class";

    //STI RELATION
    public static final String STI_TYPE_REL = "sti_type";
    public static final String STI_CLASS_REL = "sti_class";
    public static final String STI_CLASSES_STI_TYPE_REL = "sti_classes-sti_type";
    public static final String STI_REL = "sti";
    public static final String STI_REL_DL = "sti-direct_link";
    public static final String STI_SEARCH_REL = "sti_search";

    //STI RELATIONS
    public static final String STIS_SUPPLIER_REL = "stis-supplier";
    public static final String STIS_SUPPLIERS_REL = "stis-suppliers";
    public static final String STIS_STI_SCORECARD_REL = "stis-scorecard";
    public static final String STIS_STI_SCORECARDS_REL = "stis-scorecards";
    public static final String STIS_CATEGORY_REL = "stis-category";
    public static final String STIS_CATEGORIES_REL = "stis-categories";
    public static final String STIS_ORGANIZATION_REL = "stis-organization";
    public static final String STIS_ORGANIZATIONS_REL = "stis-organizations";
    public static final String STIS_REGION_REL = "stis-region";
    public static final String STIS_REGIONS_REL = "stis-regions";
    public static final String STIS_COUNTRY_REL = "stis-country";
    public static final String STIS_COUNTRIES_REL = "stis-countries";
    public static final String STIS_STATE_REL = "stis-state";
    public static final String STIS_STATES_REL = "stis-states";
    public static final String STIS_STI_TYPE_REL = "stis-sti_type";
    public static final String STIS_STI_TYPES_REL = "stis-sti_types";
    /**
     * This is the only name in this block that has no plural form defined.
     */
    public static final String STIS_STI_CLASS_REL = "stis-sti_class";

    //TEMPLATE RELATIONS
    public static final String STI_TEMPLATE_REL = "sti_template";
    /**
     * Although these constants are named with a STIS_ prefix, most of their values begin with the
     * scope group, for example "suppliers-sti_template". Only the last two values start with
     * "stis-".
     */
    public static final String STIS_CLASSES_TEMPLATE_REL = "sti_classes-sti_template";
    public static final String STIS_SUPPLIERS_TEMPLATE_REL = "suppliers-sti_template";
    public static final String STIS_CATEGORIES_TEMPLATE_REL = "categories-sti_template";
    public static final String STIS_ORGANIZATIONS_TEMPLATE_REL = "organizations-sti_template";
    public static final String STIS_REGIONS_TEMPLATE_REL = "regions-sti_template";
    public static final String STIS_COUNTRIES_TEMPLATE_REL = "countries-sti_template";
    public static final String STIS_STATES_TEMPLATE_REL = "states-sti_template";
    public static final String STIS_STI_TEMPLATE_REL = "stis-sti_template";
    public static final String STIS_STI_TEMPLATES_REL = "stis-sti_templates";
}
