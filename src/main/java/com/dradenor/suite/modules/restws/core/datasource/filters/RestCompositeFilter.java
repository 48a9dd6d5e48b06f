/*
 * Base class for composite filters that receive named range parameter lists at runtime. Callers
 * store a list under a parameter name. Subclasses then call createCriterionForParameter to turn
 * one named list into an OR of restrictions on a single attribute, with each restriction chosen by
 * createCriterionByValue. getCondition and getValue throw, so code that relies on the base
 * filter's single condition and value cannot run on these filters.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.google.common.base.Function;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

/**
 * Composite filter customized for using it with Java Restful WS.
 * This filter receives in runtime the range filter parameters object.
 */
public abstract class RestCompositeFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Keyed by parameter name. Putting a name again replaces the earlier list. A null list can be
     * stored, in which case containsFilterParameter returns true while getFilterParameter returns
     * null.
     */
    private Map<String, List<RangeFilterParametersWrapper>> filterParameters = new HashMap<>();

    public void putFilterParameter(String parameterName, List<RangeFilterParametersWrapper> parameterValue) {
        filterParameters.put(parameterName, parameterValue);
    }

    public List<RangeFilterParametersWrapper> getFilterParameter(String parameterName) {
        return filterParameters.get(parameterName);
    }

    public boolean containsFilterParameter(String parameterName) {
        return filterParameters.containsKey(parameterName);
    }

    protected Criterion createCriterionByValue(String attribute, Condition condition, Object value) {
        // This case-insensitive contains match is the default for any condition not listed below,
        // including LIKE-style or unknown ones. For example, the value "abc" becomes like '%abc%'.
        Criterion criterion = Restrictions.like(attribute,"%" + value + "%").ignoreCase();
        if (Condition.EQUALS == condition) {
            criterion = Restrictions.eq(attribute, value);
        } else if (Condition.NOT_EQUALS == condition) {
            criterion = Restrictions.ne(attribute, value);
        } else if (Condition.GREATER_THAN == condition) {
            criterion = Restrictions.gt(attribute, value);
        } else if (Condition.LESS_THAN == condition) {
            criterion = Restrictions.lt(attribute, value);
        } else if (Condition.EQUALS_OR_GREATER_THAN == condition) {
            criterion = Restrictions.ge(attribute, value);
        } else if (Condition.EQUALS_OR_LESS_THAN == condition) {
            criterion = Restrictions.le(attribute, value);
        }
        return criterion;
    }

    protected Junction createCriterionForParameter(String parameterName, String attributeName) {
        return createCriterionForParameter(parameterName, attributeName, null);
    }

    /**
     * Every parameter of every wrapper under the name is ORed, whatever the wrapper's own
     * disjunction setting. A missing or empty list gives a disjunction with no terms.
     */
    protected Junction createCriterionForParameter(String parameterName, String attributeName, Function valueConverter) {
        // Use Disjunction for constructing filter parameters
        Disjunction parameterDisjunction = Restrictions.disjunction();
        final List<RangeFilterParametersWrapper> filterParameter = getFilterParameter(parameterName);
        if (CollectionUtils.isNotEmpty(filterParameter)) {
            for (RangeFilterParametersWrapper rangeFilterParametersWrapper : filterParameter) {
                final List<RangeFilterParameters> rangeFilterParameters = rangeFilterParametersWrapper.getRangeFilterParameters();
                for (RangeFilterParameters rangeFilterParameter : rangeFilterParameters) {
                    Condition condition = rangeFilterParameter.getCondition();
                    Object value = rangeFilterParameter.getFirstValue();
                    // Parameters missing a condition or a first value are skipped. Any second
                    // value of a range is ignored.
                    if (value != null && condition != null) {
                        if (valueConverter != null) {
                            // The converter sees only non-null values, but its result is used even
                            // if it is null.
                            value = valueConverter.apply(value);
                        }
                        final Criterion criterion = createCriterionByValue(attributeName, condition, value);
                        parameterDisjunction.add(criterion);
                    }
                }
            }
            return parameterDisjunction;
        }
        return parameterDisjunction;
    }

    @Override
    public Condition getCondition() {
        // Composite filters take their input from the named parameter lists, so the single
        // condition and value are refused.
        throw new IllegalStateException("Method is not supported.");
    }

    @Override
    public Object getValue() {
        throw new IllegalStateException("Method is not supported.");
    }
}
