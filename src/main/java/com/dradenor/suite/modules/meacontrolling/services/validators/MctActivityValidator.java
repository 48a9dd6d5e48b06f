/*
 * Checks single mandatory activity fields and reports each outcome as an MctValidationResult
 * instead of throwing. Each method starts from a valid result and, only when its field is null,
 * marks it invalid and sets one label key. Callers therefore choose which checks to run and how to
 * combine them.
 */
package com.dradenor.suite.modules.meacontrolling.services.validators;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;

/**
 * validator for Activity
 */
public class MctActivityValidator {

    public static final String ACTIVITY_VALIDATION_EXCEPTION_PREFIX = "mctActivity.validation.exception.";
    public static final String ACTIVITY_TITLE_REQUIRED = ACTIVITY_VALIDATION_EXCEPTION_PREFIX + "title.required";
    public static final String ACTIVITY_OBJECTIVE_REQUIRED = ACTIVITY_VALIDATION_EXCEPTION_PREFIX + "objective.required";
    public static final String ACTIVITY_RESULT_REQUIRED = ACTIVITY_VALIDATION_EXCEPTION_PREFIX + "result.required";

    /**
     * The title check reads the activity's name field.
     */
    public MctValidationResult validateMandatoryTitle(MctActivity instance) {
        MctValidationResult ret = new MctValidationResult(true);
        if (instance.getName() == null){
            ret.setValid(false);
            ret.setErrorString(ACTIVITY_TITLE_REQUIRED);
        }
        return ret;
    }

    public MctValidationResult validateMandatoryObjective(MctActivity instance) {
        MctValidationResult ret = new MctValidationResult(true);
        if (instance.getObjective() == null){
            ret.setValid(false);
            ret.setErrorString(ACTIVITY_OBJECTIVE_REQUIRED);
        }
        return ret;
    }

    /**
     * For example, an activity with a null result yields valid=false and the key
     * "mctActivity.validation.exception.result.required".
     */
    public MctValidationResult validateMandatoryResult(MctActivity instance) {
        MctValidationResult ret = new MctValidationResult(true);
        if (instance.getResult() == null){
            ret.setValid(false);
            ret.setErrorString(ACTIVITY_RESULT_REQUIRED);
        }
        return ret;
    }



}
