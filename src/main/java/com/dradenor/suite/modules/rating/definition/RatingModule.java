package com.dradenor.suite.modules.rating.definition;

/**
 * List of all constants for Rating module.
 *
 * 
 */
public final class RatingModule {

    /**
     * Module name.
     */
    public static final String NAME = "rating-module";

    /**
     * Workflow prefix.
     */
    public static final String WORKFLOW_MODULE_PREFIX = "EVA";

    /**
     * Contribution Workflow name.
     */
    @Deprecated
    public static final String WORKFLOW_SUPPLIER_CONTRIBUTION = "SupplierContribution";

    /**
     * Rating Workflow name.
     */
    @Deprecated
    public static final String WORKFLOW_SUPPLIER_RATING = "SupplierRating";

    /**
     * Main rating Workflow name.
     */
    @Deprecated
    public static final String WORKFLOW_SUPPLIER_RATING_V2 = "EVA_Main";

    /**
     * Configuration icon.
     */
    public static final String CONFIGURATION_ICON = "evaConf";

    /**
     * Execution icon.
     */
    public static final String EXECUTE_ICON = "evaTask";

    /**
     * Supplier evaluation icon.
     */
    public static final String EVA_ENTITY_ICON_NAME = "eva";
    
    /**
     * Contribution reason delimeter.
     */
    public static final String CONTRIBUTION_REASON_DELIMETER = ":";

    /**
     * Comma separator constant.
     */
    public static final String COMMA_SEPARATOR = ",";

    /**
     * Reason delimeter.
     */
    public static final String REASON_DELIMETER = "; ";

    /**
     * Getter method for rating workflow name. 
     * @return the rating workflow name
     */
    @Deprecated
    public static String getRatingWorkflow() {
        // Returns the main workflow name "EVA_Main"; the older contribution and rating names are
        // not used here.
        return WORKFLOW_SUPPLIER_RATING_V2;
    }


    /*
     * Rating constants.
     */

    /**
     * Default lowest presentation score.
     */
    public static final Integer DEFAULT_MIN_PRESENTATION_SCORE = 0;

    /**
     * Default highest presentation score.
     */
    public static final Integer DEFAULT_MAX_PRESENTATION_SCORE = 100;

    /**
     * Default numbers of decimals.
     */
    public static final Integer DEFAULT_NUMBER_DECIMALS = 2;

    /**
     * Percentage synmbol.
     */
    public static final String PERCENTAGE_SYMBOL = "%";
    
    /**
     * Text for weight equal to zero.
     */
    public static final String WEIGHT_ZERO = "0%";
    
    /**
     * Text for when the weight is a number less than one but not equal to zero.
     */
    public static final String WEIGHT_LESS_THAN_ONE = "<1%";
}
