/*
 * Collects the string constants used by the rating REST layer: entity names, resource paths, link
 * relation names and a schema location. The class holds no state or logic; each value matters only
 * as exact text, so editing one changes every URL, link or lookup built from it. The paths form
 * families in which a base collection path is followed by a search path and, for most families, a
 * by-id pair.
 */
package com.dradenor.suite.modules.rating.restws.dto;

public class EVAResourceConstants {

    /**
     * Entity names, which differ from the path segments below, so the two sets must not be mixed.
     */
    public static final String EVA_ENTITY = "rating";
    public static final String EVA_ENTITY_ALL_PERMITIONS = "rating_all";
    public static final String EVA_TYPE_ENTITY = "ratingType";
    public static final String EVA_CLASS_ENTITY = "ratingClass";
    public static final String EVA_SCORECARD_ENTITY = "abstractScorecard";
    public static final String EVA_TEMPLATE_ENTITY = "evaTemplate";
    public static final String EVA_ANSWER_ENTITY = "evaQuestionScore";

    /*
     * PATHS
     */
    /*
     * EVALUATION
     */
    public static final String EVALUATION_RESOURCE = "/evaluations";
    /**
     * Search paths append /search to their family's base path.
     */
    public static final String EVALUATION_SEARCH_RESOURCE = "/evaluations/search";
    /**
     * Here the full by-id path is not the short path plus /{id}: the short form ends in
     * /evaluation while the full form repeats /evaluations before {id}.
     */
    public static final String EVALUATION_BY_ID_SHORT_RESOURCE = "/evaluations/evaluation";
    public static final String EVALUATION_BY_ID_FULL_RESOURCE = "/evaluations/evaluations/{id}";

    /*
     * CLASSES
     */
    public static final String CLASSES_RESOURCE = "/evaluation_classes";
    /**
     * For classes, the full by-id path is the short path plus a /{id} path template.
     */
    public static final String CLASSES_SEARCH_RESOURCE = "/evaluation_classes/search";
    public static final String CLASSES_BY_ID_SHORT_RESOURCE = "/evaluation_classes/class";
    public static final String CLASSES_BY_ID_FULL_RESOURCE = "/evaluation_classes/class/{id}";

    /*
     * TYPES
     */
    public static final String TYPES_RESOURCE = "/evaluation_types";
    /**
     * Types follow the same pattern as classes: base, /search, a /type prefix, and that prefix
     * plus /{id}.
     */
    public static final String TYPES_SEARCH_RESOURCE = "/evaluation_types/search";
    public static final String TYPES_BY_ID_SHORT_RESOURCE = "/evaluation_types/type";
    public static final String TYPES_BY_ID_FULL_RESOURCE = "/evaluation_types/type/{id}";

    /*
     * SCORECARDS
     */
    public static final String SCORECARD_RESOURCE = "/evaluation_scorecards";
    /**
     * Scorecards define only a base and a search path, with no by-id pair.
     */
    public static final String SCORECARD_SEARCH_RESOURCE = "/evaluation_scorecards/search";

    /*
     * EVALUATION_TEMPLATE
     */
    public static final String EVALUATION_TEMPLATE_RESOURCE = "/evaluation_templates";
    public static final String EVALUATION_TEMPLATE_SEARCH_RESOURCE = "/evaluation_templates/search";
    /**
     * For templates, the full by-id path is the short one plus /{id}, as for classes and types.
     */
    public static final String EVALUATION_TEMPLATE_BY_ID_SHORT_RESOURCE = "/evaluation_templates/template";
    public static final String EVALUATION_TEMPLATE_BY_ID_FULL_RESOURCE = "/evaluation_templates/template/{id}";

    /*
     * EVALUATION_CRITERIA
     */
    public static final String EVALUATION_CRITERIA_RESOURCE = "/evaluation_criteria";
    /**
     * The criteria family defines no search path, only a base and a by-id pair, whose full form
     * again adds /{id} to the short form.
     */
    public static final String EVALUATION_CRITERIA_BY_ID_SHORT_RESOURCE =
            "/evaluation_criteria/evaluation_criterion";
    public static final String EVALUATION_CRITERIA_BY_ID_FULL_RESOURCE =
            "/evaluation_criteria/evaluation_criterion/{id}";

    /**
     * Written in ${...} form, unlike the {id} path templates above, so any code that swaps it for
     * a value must look for this exact text, braces and dollar sign included.
     */
    public static final String REST_PARAM_TYPEID = "${typeId}";

    /*
     * REL
     */
    public static final String EVALUATION_REL = "evaluation";
    public static final String EVALUATION_TYPE_REL = "evaluation_type";
    public static final String EVALUATION_TYPE_FOR_CLASS_REL = "class_evaluation_type";
    public static final String EVALUATION_CLASS_REL = "evaluation_class";
    public static final String EVALUATION_TEMPLATE_REL = "evaluation_template";
    /**
     * The value is evaluation_criterion with an underscore, unlike EVALUATION_CRITERION_REL
     * further down, so the two never match each other.
     */
    public static final String EVALUATION_CRITERION_ANSWER_REL = "evaluation_criterion";
    public static final String SUPPLIERS_EVALUATION_CLASS_REL = "suppliers-evaluation_class";
    public static final String CATEGORIES_EVALUATION_CLASS_REL = "categories-evaluation_class";
    public static final String ORGANIZATIONS_EVALUATION_CLASS_REL = "organizations-evaluation_class";
    public static final String REGIONS_EVALUATION_CLASS_REL = "regions-evaluation_class";
    public static final String COUNTRIES_EVALUATION_CLASS_REL = "countries-evaluation_class";
    public static final String STATES_EVALUATION_CLASS_REL = "states-evaluation_class";
    public static final String EVALUATIONS_EVALUATION_CLASS_REL = "evaluations-evaluation_class";
    public static final String EVALUATIONS_EVALUATION_TYPE_REL = "evaluations-evaluation_type";
    public static final String EVALUATION_CLASSES_EVALUATION_TYPE_REL = "evaluation_classes-evaluation_type";
    public static final String SUPPLIERS_EVALUATION_TYPE_REL = "suppliers-evaluation_type";
    public static final String CATEGORIES_EVALUATION_TYPE_REL = "categories-evaluation_type";
    public static final String ORGANIZATIONS_EVALUATION_TYPE_REL = "organizations-evaluation_type";
    public static final String REGIONS_EVALUATION_TYPE_REL = "regions-evaluation_type";
    public static final String COUNTRIES_EVALUATION_TYPE_REL = "countries-evaluation_type";
    public static final String STATES_EVALUATION_TYPE_REL = "states-evaluation_type";
    public static final String ORGANIZATIONS_EVALUATION_REL = "organizations-evaluation";
    public static final String SUPPLIER_EVALUATION_REL = "suppliers-evaluation";
    public static final String CATEGORIES_EVALUATION_REL = "categories-evaluation";
    public static final String REGIONS_EVALUATION_REL = "regions-evaluation";
    public static final String COUNTRIES_EVALUATION_REL = "countries-evaluation";
    public static final String STATES_EVALUATION_REL = "states-evaluation";
    /**
     * Each subject has three result variants that share a base name and differ only in the suffix
     * after the pipe: gte, eq or lte.
     */
    public static final String SUPPLIERS_EVALUATION_RESULT_GTE_REL = "suppliers-evaluation_result|gte";
    public static final String SUPPLIERS_EVALUATION_RESULT_EQ_REL = "suppliers-evaluation_result|eq";
    public static final String SUPPLIERS_EVALUATION_RESULT_LTE_REL = "suppliers-evaluation_result|lte";
    public static final String CATEGORIES_EVALUATION_RESULT_GTE_REL = "categories-evaluation_result|gte";
    public static final String CATEGORIES_EVALUATION_RESULT_EQ_REL = "categories-evaluation_result|eq";
    public static final String CATEGORIES_EVALUATION_RESULT_LTE_REL = "categories-evaluation_result|lte";
    public static final String ORGANIZATIONS_EVALUATION_RESULT_GTE_REL =
            "organizations-evaluation_result|gte";
    public static final String ORGANIZATIONS_EVALUATION_RESULT_EQ_REL = "organizations-evaluation_result|eq";
    public static final String ORGANIZATIONS_EVALUATION_RESULT_LTE_REL =
            "organizations-evaluation_result|lte";
    /**
     * The plural forms end in -evaluations and sit beside the singular -evaluation forms above,
     * e.g. suppliers-evaluation versus suppliers-evaluations, so a single letter decides which
     * relation a string matches.
     */
    public static final String EVALUATIONS_SCORECARDS_REL = "evaluations-scorecards";
    public static final String ORGANIZATIONS_EVALUATIONS_REL = "organizations-evaluations";
    public static final String SUPPLIER_EVALUATIONS_REL = "suppliers-evaluations";
    public static final String CATEGORIES_EVALUATIONS_REL = "categories-evaluations";
    public static final String REGIONS_EVALUATIONS_REL = "regions-evaluations";
    public static final String COUNTRIES_EVALUATIONS_REL = "countries-evaluations";
    public static final String STATES_EVALUATIONS_REL = "states-evaluations";
    public static final String EVALUATIONS_EVALUATION_TYPES_REL = "evaluations-evaluation_types";
    public static final String EVALUATIONS_EVALUATION_TEMPLATES_REL = "evaluations-evaluation_templates";
    public static final String EVALUATIONS_EVALUATION_TEMPLATE_REL = "evaluations-evaluation_template";
    public static final String EVALUATION_CLASSESS_EVALUATION_TEMPLATE_REL =
            "evaluation_classes-evaluation_template";
    public static final String SUPPLIERS_EVALUATION_TEMPLATE_REL = "suppliers-evaluation_template";
    public static final String CATEGORIES_EVALUATION_TEMPLATE_REL = "categories-evaluation_template";
    public static final String ORGANIZATIONS_EVALUATION_TEMPLATE_REL = "organizations-evaluation_template";
    public static final String REGIONS_EVALUATION_TEMPLATE_REL = "regions-evaluation_template";
    public static final String COUNTRIES_EVALUATION_TEMPLATE_REL = "countries-evaluation_template";
    public static final String STATES_EVALUATION_TEMPLATE_REL = "states-evaluation_template";
    /**
     * The value is attachment-comment, which shares no words with the constant's name, so a search
     * by value will not find this name.
     */
    public static final String EVALUATION_CRITERION_ATTACHMENT_REL = "attachment-comment";
    /**
     * Hyphenated evaluation-criterion, a separate string from evaluation_criterion above.
     */
    public static final String EVALUATION_CRITERION_REL = "evaluation-criterion";

    // EVA
    public static final String EVA_REL_DL = "evaluation-direct_link";
    public static final String EVA_EVALUATIONS_SUPPLIERS_REL = "evaluations-suppliers";
    public static final String EVA_EVALUATIONS_CATEGORIES_REL = "evaluations-categories";
    public static final String EVA_EVALUATIONS_ORGANIZATIONS_REL = "evaluations-organizations";
    public static final String EVA_EVALUATIONS_REGIONS_REL = "evaluations-regions";
    public static final String EVA_EVALUATIONS_COUNTRIES_REL = "evaluations-countries";
    public static final String EVA_EVALUATIONS_STATES_REL = "evaluations-states";

    /**
     * Same text as EVA_REL_DL; the two names are interchangeable only while both literals stay the
     * same.
     */
    public static final String EVALUATION_REL_DL = "evaluation-direct_link";

    /*
     * XSD
     */
    public static final String XSD_PATH = "/com/dradenor/suite/modules/rating/restws/segments/xsd/schema1.xsd";
}
