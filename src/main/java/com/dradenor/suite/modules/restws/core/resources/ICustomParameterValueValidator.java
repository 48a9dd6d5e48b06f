/*
 * Contract for extra validation of one filter parameter value against its parsed range parameters.
 */
package com.dradenor.suite.modules.restws.core.resources;

public interface ICustomParameterValueValidator {
    void validate(RangeFilterParametersWrapper parameters, String parameterValue, String requestedParameterName);
}
