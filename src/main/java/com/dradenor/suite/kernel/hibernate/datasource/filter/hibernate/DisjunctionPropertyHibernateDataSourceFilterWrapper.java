/*
 * Lets one property filter be applied to a collection of values. setValue stores the collection,
 * and createCriterion feeds each element to the wrapped filter in turn, collecting the resulting
 * criteria into one junction. Condition, property, rollup, intercept and initial property are all
 * delegated. Setting them on the wrapper therefore changes the wrapped filter.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.Collection;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.springframework.orm.hibernate3.HibernateTemplate;

@SuppressWarnings("serial")
public class DisjunctionPropertyHibernateDataSourceFilterWrapper extends PropertyHibernateDataSourceFilter {

	private PropertyHibernateDataSourceFilter originalFilter;
	/**
	 * Held here rather than in the wrapped filter, whose value slot is reused for each element
	 * during createCriterion.
	 */
	private Collection<Object> values;

	public DisjunctionPropertyHibernateDataSourceFilterWrapper(PropertyHibernateDataSourceFilter originalFilter) {
		this.originalFilter = originalFilter;
	}

	public PropertyHibernateDataSourceFilter getOriginalFilter() {
		return originalFilter;
	}

	@Override
	public Collection<Object> getValue() {
		return values;
	}

	@Override
	public void setValue(Object value) {
		// The runtime cast checks only for Collection, so a non-collection value throws
		// ClassCastException here. The element type is not checked.
		this.values = (Collection<Object>)value;
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		// Example: values [1, 2] with EQUALS give (p = 1 or p = 2). With NOT_EQUALS they give (p
		// <> 1 and p <> 2), so no value may match.
		Junction result = Condition.NOT_EQUALS.equals(getCondition()) ? AdvancedRestrictions.conjunction() : AdvancedRestrictions.disjunction();
		// The values must be set before this call; when values is null the loop throws
		// NullPointerException.
		for (Object value : values) {
			// Overwrites the wrapped filter's value each time, so after the loop it holds the last
			// element.
			originalFilter.setValue(value);
			result.add(originalFilter.createCriterion(template, criteria));
		}
		return result;
	}

	@Override
	public boolean isIntercept() {
		return originalFilter.isIntercept();
	}

	@Override
	public Condition getCondition() {
		return originalFilter.getCondition();
	}

	@Override
	public void setCondition(Condition condition) {
		originalFilter.setCondition(condition);
	}

	@Override
	public String getProperty() {
		return originalFilter.getProperty();
	}

	@Override
	public void setProperty(String property) {
		originalFilter.setProperty(property);
	}

	@Override
	public Rollup getRollup() {
		return originalFilter.getRollup();
	}

	@Override
	public void setRollup(Rollup rollup) {
		originalFilter.setRollup(rollup);
	}

	@Override
	public String getInitialProperty() {
		return originalFilter.getInitialProperty();
	}
}
