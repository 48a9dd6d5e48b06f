/*
 * Validates the raw query parameters of a search request against a SearchConfiguration. It first
 * caps the total number of values across all parameters. It then requires each name to be
 * non-blank and to be either a fixed paging, sorting or mode keyword or one of the configuration's
 * filter names, and each value list to be non-empty with no blank entry. Failures throw
 * ParameterValidationException.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

public class SearchParametersValidator {

    /**
     * Set through the Spring-required setter; the check fails only when the total exceeds it, so a
     * limit of 10 allows exactly 10 values.
     */
    private int parametersLimit;

    private static final List<String> VALID_PARAMS = Collections.unmodifiableList(
            Lists.newArrayList("orderBy", "order", "start", "count", "mode", "parentId", "filterLang", "limit")
    );

    public void validate(Map<String, List<String>> parameters, SearchConfiguration config) {
        // Runs before any per-parameter check, so an oversized request fails with 'Too many
        // parameters' even if its names are unknown.
        checkParametersCount(parameters);
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            String param = entry.getKey();
            List<String> values = entry.getValue();
            validateParameter(config, param, values);
        }
    }

    private void validateParameter(SearchConfiguration config, String param, List<String> values) {
        checkParameterNameIsNotEmpty(param);
        checkParamsExists(config, param);
        checkParameterValuesAreNotEmpty(param, values);
    }

    private void checkParameterNameIsNotEmpty(String param) {
        if (StringUtil.isNullOrBlank(param))
            throwException("Empty parameters are not supported");
    }

    private void checkParameterValuesAreNotEmpty(String param, List<String> paramValues) {
        if (hasEmptyValues(paramValues))
            throwException("Incorrect parameter: " + param);
    }

    private void checkParamsExists(SearchConfiguration config, String paramName) {
        boolean paramIsFilter = config.containsFilterWithName(paramName);
        // A name passes if it is a configured filter or a fixed keyword, and both matches are
        // case-sensitive.
        if (!paramIsFilter && !VALID_PARAMS.contains(paramName)) {
            throwException("Unknown parameter: " + paramName);
        }
    }

    private boolean hasEmptyValues(List<String> paramValues) {
        if (CollectionUtils.isEmpty(paramValues)) {
            return true;
        }
        for (String value : paramValues) {
            if (StringUtil.isNullOrBlank(value)) {
                return true;
            }
        }
        return false;
    }

    private void checkParametersCount(Map<String, List<String>> parameters) {
        // Counts values, not names: status=a&status=b&start=0 gives 3, and null or empty value
        // lists add nothing.
        int count = 0;
        for (List<String> values : parameters.values()) {
            if (CollectionUtils.isNotEmpty(values)) {
                count += values.size();
            }
        }
        if (count > parametersLimit) {
            throwException("Too many parameters");
        }
    }

    private void throwException(String message) {
        throw new ParameterValidationException(message);
    }

    @Required
    public void setParametersLimit(int parametersLimit) {
        this.parametersLimit = parametersLimit;
    }
}
