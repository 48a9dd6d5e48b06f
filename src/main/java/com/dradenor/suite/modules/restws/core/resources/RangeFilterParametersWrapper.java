/*
 * Groups parsed range filter parameters with two boolean options, forConjunction and
 * useDisjunctionForFilterParameters, which stay false unless set through the constructor or the
 * setters. QueryParametersValidator.validateParameterTypes iterates the list returned by
 * getRangeFilterParameters.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;

import java.util.ArrayList;
import java.util.List;

public class RangeFilterParametersWrapper {
    /**
     * Starts as an empty mutable list. The getter returns this same list, so callers can add to it
     * directly, while the setter replaces it, possibly with null.
     */
    private List<RangeFilterParameters> rangeFilterParameters = new ArrayList();
    private boolean forConjunction = false;
    private boolean useDisjunctionForFilterParameters = false;

    public RangeFilterParametersWrapper() {
    }

    public RangeFilterParametersWrapper(boolean isForConjunction) {
        this.forConjunction = isForConjunction;
    }

    public List<RangeFilterParameters> getRangeFilterParameters() {
        return this.rangeFilterParameters;
    }

    public void setRangeFilterParameters(List<RangeFilterParameters> rangeFilterParameters) {
        this.rangeFilterParameters = rangeFilterParameters;
    }

    public boolean isForConjunction() {
        return this.forConjunction;
    }

    public void setForConjunction(boolean forConjunction) {
        this.forConjunction = forConjunction;
    }

    public boolean isUseDisjunctionForFilterParameters() {
        return this.useDisjunctionForFilterParameters;
    }

    public void setUseDisjunctionForFilterParameters(boolean useDisjunctionForFilterParameters) {
        this.useDisjunctionForFilterParameters = useDisjunctionForFilterParameters;
    }
}
