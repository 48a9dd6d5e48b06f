/*
 * Checks search restrictions one by one and throws RestrictionValidationException at the first
 * broken rule. Each restriction needs a non-blank property, a condition and a value. Its condition
 * must also belong to the set allowed for the value's kind: string conditions for strings, numeric
 * conditions for numbers, and only equals or not-equals for anything else.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.List;

public class RestrictionValidator {

    private static final List<Condition> STRING_CONDITIONS = Lists.newArrayList(Condition.STRING_FILTER_CONDITIONS);

    private static final List<Condition> NUMBER_CONDITIONS = Lists.newArrayList(Condition.NUMERIC_FILTER_CONDITIONS);

    private static final List<Condition> OTHER_CONDITIONS = Lists.newArrayList(Condition.EQUALS, Condition.NOT_EQUALS);

    /**
     * Stops at the first invalid restriction; an empty list passes.
     */
    public void validate ( List<RestrictionDescription> restrictions) {
        for ( RestrictionDescription restriction : restrictions ) {
            validate(restriction);
        }
    }

    /**
     * The order matters: the null checks run first because the type check calls getClass on the
     * value.
     */
    void validate( RestrictionDescription restriction ) {
        checkPropertyIsNotEmpty(restriction);
        checkConditionIsNotNull(restriction);
        checkValueIsNotNull(restriction);
        checkConditionCorrespondToValue(restriction);
    }


    private void checkPropertyIsNull( RestrictionDescription restriction ) {
        if ( restriction.getProperty() != null) {
            error("Property must be null. Invalid configuration.");
        }
    }

    private void checkValueIsNotNull( RestrictionDescription restriction ) {
        if ( restriction.getValue() == null ) {
            error("Value cannot be null");
        }
    }

    private void checkConditionIsNotNull( RestrictionDescription restriction ) {
        if ( restriction.getCondition() == null ) {
            error("Condition cannot be null");
        }
    }

    private void checkPropertyIsNotEmpty( RestrictionDescription restriction ) {
        if ( StringUtil.isNullOrBlank(restriction.getProperty()) ) {
            error("Property cannot be empty");
        }
    }

    private void checkConditionCorrespondToValue( RestrictionDescription restriction ) {
        Object value = restriction.getValue();
        // Strings need an exact class match, while numbers match by instanceof, so Integer, Long
        // and BigDecimal values all use the numeric list.
        if (value.getClass().equals(String.class)) {
            checkConditionForValue(restriction, STRING_CONDITIONS);
        } else if (value instanceof Number) {
            checkConditionForValue(restriction, NUMBER_CONDITIONS);
        } else {
            checkConditionForValue(restriction, OTHER_CONDITIONS);
        }
    }

    private void checkConditionForValue( RestrictionDescription restriction, List<Condition> availableConditions) {
        // Example: a Boolean value is neither a String nor a Number, so any condition other than
        // EQUALS or NOT_EQUALS fails here.
        if ( !availableConditions.contains(restriction.getCondition()) )
            error("Invalid condition for: " + restriction.getValue());
    }



    private void error(String msg) {
        throw new RestrictionValidationException(msg);
    }
}
