/*
 * Builds one Hibernate criterion from a list of range parameters on a single property. Entries
 * with NOT_EQUALS are combined with safe_and, all other entries with safe_or, and the two groups
 * are then joined with safe_and. Each entry gets its own property filter. That filter is either
 * resolved through the factory or, when a predefined filter was given, is the same predefined
 * instance reconfigured with the entry's condition, first value and rollup. Because that instance
 * is overwritten for each entry, its criterion is created inside the loop before the next entry
 * reconfigures it.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

@SuppressWarnings({ "serial" })
public class DisjunctionPropertyHibernateDataSourceFilter extends AbstractPropertyHibernateDataSourceFilterWithMultipleParameters {

	// Shared instance that getFilter overwrites for every entry. When null, the factory resolves a
	// fresh filter per entry instead.
	private PropertyHibernateDataSourceFilter predefinedFilter;

	// The predefined filter's own rollup, for entries whose flags hold no rollup flag.
	private Rollup predefinedRollup;

	// Leaves predefinedFilter null, so every entry goes through the factory.
	public DisjunctionPropertyHibernateDataSourceFilter() {
	}

	public DisjunctionPropertyHibernateDataSourceFilter(String property, List<RangeFilterParameters> value,
			PropertyHibernateDataSourceFilter predefinedFilter) {
		super(property, value);
		this.predefinedFilter = predefinedFilter;
		// Captured once here, before getFilter starts overwriting the predefined filter's rollup.
		this.predefinedRollup = predefinedFilter != null ? predefinedFilter.getRollup() : null;
	}

	@Override
	protected Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		Criterion withoutNotEqualsCriterions = null;
		Criterion notEqualsCriterions = null;
		// The loop walks the entries in list order, and each criterion is created immediately,
		// while the shared predefined filter still holds that entry's settings.
		for (RangeFilterParameters valueCondition : value) {
			if (Condition.NOT_EQUALS.equals(valueCondition.getCondition())) {
				notEqualsCriterions = AdvancedRestrictions.safe_and(getFilter(valueCondition).createCriterion(template, criteria),
						notEqualsCriterions);
			} else {
				withoutNotEqualsCriterions = AdvancedRestrictions.safe_or(getFilter(valueCondition).createCriterion(template, criteria),
						withoutNotEqualsCriterions);
			}
		}
		// Example: EQUALS a, EQUALS b and NOT_EQUALS c give (p = a or p = b) and (p <> c), so
		// excluded values hold together while the allowed values are alternatives.
		return AdvancedRestrictions.safe_and(withoutNotEqualsCriterions, notEqualsCriterions);
	}

	private PropertyHibernateDataSourceFilter getFilter(RangeFilterParameters valueCondition) {
		if (predefinedFilter == null) {
			// With no predefined filter, the factory picks the filter type from the property and
			// this entry's parameters.
			return PropertyHibernateDataSourceFilterFactory.resolvePropertyHibernateDataSourceFilter(getProperty(), valueCondition);
		} else {
			predefinedFilter.setCondition(valueCondition.getCondition());
			predefinedFilter.setValue(valueCondition.getFirstValue());
			// The rollup comes from the flags when they hold a rollup flag. Otherwise the predefined
			// filter's own rollup is used, not the one left by the previous entry.
			predefinedFilter.setRollup(predefinedRollup);
			// Applied after the reset above, so a rollup flag in the entry's flags overrides the
			// predefined rollup.
			FilterFlagUtils.setRollUpFlag(predefinedFilter, valueCondition.getFlags());
			return predefinedFilter;
		}
	}
}
