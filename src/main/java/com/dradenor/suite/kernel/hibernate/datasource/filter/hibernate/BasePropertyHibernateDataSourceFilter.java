/*
 * Property filter for the newer criteria builder path. Its constructors forward to the matching
 * PropertyHibernateDataSourceFilter overloads. The relation facade and criteria builder factory
 * arrive by autowiring or through the setters, and createCriterion hands the whole construction of
 * the criterion to the relation facade.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;

public class BasePropertyHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter implements INewHibernateDataSourceFilter {

	/**
	 * Filled by Spring when the filter is a managed bean; otherwise setRelationFacade has to be
	 * called before createCriterion, which dereferences this field.
	 */
	@Autowired
	protected IRelationFacade relationFacade;
	@Autowired
	protected ICriteriaBuilderFactory criteriaBuilderFactory;
	

	/**
	 * Both booleans are forwarded unchanged to the superclass constructor, which defines what they
	 * do.
	 */
	public BasePropertyHibernateDataSourceFilter(final String property, final Condition filterOperator,
			final Object value, final boolean intercept, final boolean useOriginalPropertyOnly) {
		super(property, filterOperator, value, intercept, useOriginalPropertyOnly);
	}

	public BasePropertyHibernateDataSourceFilter(final String property, final Condition filterOperator,
			final Object value, final Rollup rollup) {
		super(property, filterOperator, value, rollup);
	}

	public BasePropertyHibernateDataSourceFilter(final String property, final Condition filterOperator,
			final Object value, final boolean intercept) {
		super(property, filterOperator, value, intercept);
	}

	public BasePropertyHibernateDataSourceFilter(final String property, final Condition filterOperator,
			final Object value) {
		super(property, filterOperator, value);
	}

	public BasePropertyHibernateDataSourceFilter() {
		super();
	}

	public void setRelationFacade(final IRelationFacade relationFacade) {
		this.relationFacade = relationFacade;
	}
	
	public void setCriteriaBuilderFactory(
			final ICriteriaBuilderFactory criteriaBuilderFactory) {
		this.criteriaBuilderFactory = criteriaBuilderFactory;
	}

	@Override
	public Criterion createCriterion(final INewCriteriaBuilder criteriaBuilder, final Class entityClass) {
		// Passes the entity class together with the filter's property, condition, value and
		// rollup, so how the condition is turned into SQL is decided by the relation facade and
		// not here.
		return relationFacade.createCriterion(criteriaBuilder, entityClass, getProperty(),  getCondition(), getValue(), getRollup());
	}

}
