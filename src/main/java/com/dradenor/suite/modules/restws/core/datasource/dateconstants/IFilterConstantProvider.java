/*
 * Contract for a family of named filter constants: check that a name belongs to the family, reject
 * an unknown name or an unsupported condition, and build the range filter parameters for a
 * condition.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

public interface IFilterConstantProvider {

    public boolean isConstantSupported(final String filterConstant);

    public void validateConstant(Condition condition, final String dataConstantStr, final String filterName);

    public RangeFilterParametersWrapper createRangeFilterParametersWrapper(Condition condition, final String dataConstantStr, final String filterName);

}
