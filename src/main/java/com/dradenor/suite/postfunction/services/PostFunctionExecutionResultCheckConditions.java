package com.dradenor.suite.postfunction.services;

import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@link PostFunctionExecutionResultCheckConditions} of Post Function Condition check
 *
 */
public class PostFunctionExecutionResultCheckConditions extends PostFunctionExecutionResult{

    /**
     * The not valid {@link PostFunctionCondition} results or templates scripts evaluations
     */
    private Map<PostFunctionCondition, String> notValidPostFunctionConditionsResults = new HashMap<PostFunctionCondition, String>();

    /**
     * Defaults to false until it is set explicitly.
     */
    private boolean checkConditionResult;

    /**
     * Gets the not valid {@link PostFunctionCondition}s results or templates scripts evaluations.
     *
     * @return the not valid post function conditions results
     */
    public Map<PostFunctionCondition, String> getNotValidPostFunctionConditionsResults() {
        return notValidPostFunctionConditionsResults;
    }

    public boolean getCheckConditionResult() {
        return checkConditionResult;
    }

    public void setCheckConditionResult(boolean checkConditionResult) {
        this.checkConditionResult = checkConditionResult;
    }
}
