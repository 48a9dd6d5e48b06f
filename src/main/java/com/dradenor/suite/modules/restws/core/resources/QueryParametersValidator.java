/*
 * Checks filter values taken from REST query parameters and throws InvalidParameterException with
 * a translatable message naming the parameter when a value is malformed. validateConditions checks
 * the raw text form: it splits on '|' and lets HttpFilterConditionUtil parse the leading options
 * segment. validateParameterTypes checks already parsed RangeFilterParameters against the class
 * that MetadataParameterParser reports for the field. Both methods return nothing and signal
 * failure only by throwing, so a caller can run them one after the other before building a query.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.domain.components.Time;
import com.dradenor.suite.modules.restws.core.datasource.HttpFilterConditionUtil;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

import java.util.Date;

import org.apache.commons.collections.CollectionUtils;

public class QueryParametersValidator {
    private HttpFilterConditionUtil httpFilterConditionUtil;

    /**
     * The input must not be null, because contains runs before the blank check. Text without '|'
     * is only checked for being blank. Text with '|' is read as options|value or
     * options|first|last.
     */
    public void validateConditions(String conditionValueString, String parameterName) {
        if (conditionValueString.contains("|")) {
            // split drops trailing empty strings, so "eq|" yields one segment and fails the count
            // check below, while "between|1|5" yields three.
            String[] filterData = conditionValueString.split("\\|");
            HttpFilterConditionUtil.FilterParseResult filterParseResult = HttpFilterConditionUtil.parseFilterParameters(filterData[0]);
            RangeFilterParameters filterParameters = filterParseResult.getFilterParameters();
            // Three segments describe a range, so they are accepted only when the options parse to
            // BETWEEN.
            if (filterData.length == 3 && Condition.BETWEEN != filterParameters.getCondition()) {
                throw new InvalidParameterException(new TranslatableLabel("Invalid condition value string: {} for parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{conditionValueString, parameterName})));
            }
            // Only two or three segments are allowed; a single segment arises when everything
            // after the first '|' is empty.
            if (filterData.length < 2 || filterData.length > 3) {
                throw new InvalidParameterException(new TranslatableLabel("Invalid condition value string: {} for parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{conditionValueString, parameterName})));
            }
            // && binds tighter than ||, so the options are rejected when they yield neither a
            // condition nor any flag, or when any option was left unparsed.
            if (filterParameters.getCondition() == null && CollectionUtils.isEmpty(filterParameters.getFlags()) || CollectionUtils.isNotEmpty(filterParseResult.getUnparsedOptions())) {
                throw new InvalidParameterException(new TranslatableLabel("Unsupported condition. Condition value string: {} for parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{conditionValueString, parameterName})));
            }
        }
        else if (StringUtil.isNullOrBlank(conditionValueString)) {
            throw new InvalidParameterException(new TranslatableLabel("Search parameter is blank. Parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{parameterName})));
        }
    }

    /**
     * Compares each parsed parameter's value class with the attribute class of fieldName;
     * queryParamValue and parameterName appear only in the error messages. An empty parameter list
     * passes.
     */
    public void validateParameterTypes(RangeFilterParametersWrapper filterParametersWrapper, String fieldName, String queryParamValue, String parameterName) {
        Class attrClass = MetadataParameterParser.getAttributeClass(fieldName);
        for (RangeFilterParameters rangeFilterParameters : filterParametersWrapper.getRangeFilterParameters()) {
            // Null checks carry no value, so there is nothing to type-check.
            if (rangeFilterParameters.getCondition() == Condition.IS_NOT_NULL || rangeFilterParameters.getCondition() == Condition.IS_NULL) continue;
            if (rangeFilterParameters.getCondition() != Condition.BETWEEN) {
                // A String value for a multilanguage-string attribute is accepted as it is; every
                // other case goes through the checks below.
                if (rangeFilterParameters.getFirstValue().getClass() != String.class || !AbstractMultilanguageString.class.isAssignableFrom(attrClass)) {
                    if (rangeFilterParameters.getFirstValue().getClass() == String.class && Enum.class.isAssignableFrom(attrClass)) {
                        try {
                            // The text must equal an enum constant name exactly: "ACTIVE" matches
                            // a constant ACTIVE, but "active" raises the unsupported-enum error.
                            Enum.valueOf(attrClass, rangeFilterParameters.getFirstValue().toString());
                            continue;
                        }
                        catch (IllegalArgumentException ex) {
                            throw new InvalidParameterException(new TranslatableLabel("Unsupported enum value {} for enum: {}. Invalid parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{queryParamValue, attrClass.toString(), parameterName})));
                        }
                    }
                    // A String value for a domain-object attribute is accepted without further
                    // checks.
                    if (rangeFilterParameters.getFirstValue().getClass() != String.class || !IDomainObject.class.isAssignableFrom(attrClass)) {
                        // Otherwise only these are accepted: a String for a Date attribute, a
                        // value whose class is exactly the attribute class, or a Time value. The
                        // class test is exact, so an Integer value for a Long attribute is
                        // rejected.
                        if (rangeFilterParameters.getFirstValue().getClass() == String.class && Date.class.isAssignableFrom(attrClass) || rangeFilterParameters.getFirstValue().getClass() == attrClass || rangeFilterParameters.getFirstValue() instanceof Time) continue;
                        throw new InvalidParameterException(new TranslatableLabel("Unsupported type. Invalid condition value string {} for parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{queryParamValue, parameterName})));
                    }
                    continue;
                }
                else continue;
            }
            // A BETWEEN range needs both bounds to be exactly the attribute class; the String,
            // Date and Time allowances do not apply here.
            if (rangeFilterParameters.getFirstValue().getClass() == attrClass && rangeFilterParameters.getLastValue().getClass() == attrClass) continue;
            throw new InvalidParameterException(new TranslatableLabel("Unsupported type. Invalid condition value string {} for parameter: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{queryParamValue, parameterName})));
        }
    }

    public void setHttpFilterConditionUtil(HttpFilterConditionUtil httpFilterConditionUtil) {
        this.httpFilterConditionUtil = httpFilterConditionUtil;
    }
}
