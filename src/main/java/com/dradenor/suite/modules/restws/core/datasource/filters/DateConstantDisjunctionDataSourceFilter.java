/*
 * Turns a list of range parameter wrappers into one criterion. Within each wrapper the parameters
 * are joined with AND, or with OR when the wrapper asks for disjunction, and the results of all
 * wrappers are joined with OR. Each parameter becomes a criterion through either a filter the
 * factory picks for the property, or the single predefined filter given to the constructor. That
 * predefined filter is reconfigured for each parameter in turn, so its criterion is built at once,
 * before the next parameter overwrites its condition, value and rollup.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.FilterFlagUtils;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilterFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class DateConstantDisjunctionDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * When non-null, this one mutable instance is reused for every parameter. When null, getFilter
     * asks the factory for each parameter.
     */
    private PropertyHibernateDataSourceFilter predefinedFilter;

    // The predefined filter's own rollup, for parameters whose flags hold no rollup flag.
    private Rollup predefinedRollup;

    public DateConstantDisjunctionDataSourceFilter() {

    }

    /**
     * The superclass gets null condition and value. The wrapper list is stored in the value field
     * instead, and getValue is overridden to return it.
     */
    public DateConstantDisjunctionDataSourceFilter(String property, final List<RangeFilterParametersWrapper> dateCondition,
                                                   final PropertyHibernateDataSourceFilter predefinedFilter) {
        super(property, null, null);
        this.value = dateCondition;
        this.predefinedFilter = predefinedFilter;
        // Captured once at construction, before any parameter has changed the predefined filter's
        // rollup.
        this.predefinedRollup = predefinedFilter != null ? predefinedFilter.getRollup() : null;
    }

    protected List<RangeFilterParametersWrapper> value;

    protected Criterion doCreateCriterion(HibernateTemplate template,
                                          CriteriaSpecificationProxy criteria) {
        Criterion disjunctionCriterion = null;
        Criterion conjunctionCriterion;
        Criterion oneValueCriterion;

        // An empty list returns null, as no criterion is ever assigned. A null list throws a
        // NullPointerException.
        for (final RangeFilterParametersWrapper valueCondition : value) {
            conjunctionCriterion = null;
            for (final RangeFilterParameters filterParameters : valueCondition.getRangeFilterParameters()) {
                oneValueCriterion = getFilter(filterParameters).createCriterion(template, criteria);
                // The newest criterion is passed first. For parameters p1 then p2 in an AND
                // wrapper, the calls are safe_and(c1, null) and then safe_and(c2, result).
                conjunctionCriterion = valueCondition.isUseDisjunctionForFilterParameters() ?
                        AdvancedRestrictions.safe_or(oneValueCriterion, conjunctionCriterion) :
                        AdvancedRestrictions.safe_and(oneValueCriterion, conjunctionCriterion);
            }
            disjunctionCriterion = AdvancedRestrictions.safe_or(conjunctionCriterion, disjunctionCriterion);
        }
        return disjunctionCriterion;
    }

    /**
     * Picks the filter that turns one range parameter into a criterion.
     */
    private PropertyHibernateDataSourceFilter getFilter(final RangeFilterParameters valueCondition) {
        if (predefinedFilter == null) {
            return PropertyHibernateDataSourceFilterFactory.resolvePropertyHibernateDataSourceFilter(getProperty(), valueCondition);
        } else {
            // Only the parameter's condition and first value are applied to the predefined filter.
            predefinedFilter.setCondition(valueCondition.getCondition());
            predefinedFilter.setValue(valueCondition.getFirstValue());
            // Without a rollup flag the predefined filter's own rollup is used, not the previous
            // parameter's.
            predefinedFilter.setRollup(predefinedRollup);
            FilterFlagUtils.setRollUpFlag(predefinedFilter, valueCondition.getFlags());
            return predefinedFilter;
        }
    }

    @Override
    public List<RangeFilterParametersWrapper> getValue() {
        return value;
    }

    public void setValue(List<RangeFilterParametersWrapper> value) {
        this.value = value;
    }
}
