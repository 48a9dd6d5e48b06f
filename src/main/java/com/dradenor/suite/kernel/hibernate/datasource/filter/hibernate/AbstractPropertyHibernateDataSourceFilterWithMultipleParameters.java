/*
 * Property filter whose value is a list of RangeFilterParameters rather than a single object; the
 * list sits in its own field and is what the overridden getValue returns.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import java.util.List;

public class AbstractPropertyHibernateDataSourceFilterWithMultipleParameters extends PropertyHibernateDataSourceFilter {
	
	protected List<RangeFilterParameters> value;
	
	public AbstractPropertyHibernateDataSourceFilterWithMultipleParameters() {
		super();
	}

	public AbstractPropertyHibernateDataSourceFilterWithMultipleParameters(final String property, final List<RangeFilterParameters> value) {
		// Condition and inherited value go to the superclass as null, so only the list set below
		// is reported as the value.
		super(property, null, null);
		this.value = value;
	}

	@Override
	public List<RangeFilterParameters> getValue() {
		return value;
	}

	public void setValue(final List<RangeFilterParameters> value) {
		this.value = value;
	}


}
