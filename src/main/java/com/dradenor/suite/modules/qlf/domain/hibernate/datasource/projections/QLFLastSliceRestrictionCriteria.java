/*
 * Holds the entity class given at construction. Either callback entry point hands that class, with
 * the query's root alias, to HistorizableObjectUtilImlp.getCriterionForLastSlice, which builds the
 * actual restriction.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Restricts to the last slice of the historized objects. Needs the entity
 * class to create the criterion.
 * 
 * 
 */
public class QLFLastSliceRestrictionCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	/**
	 * This class is passed unchanged with every alias; nothing here checks that it matches the
	 * restricted query's entity.
	 */
	private Class entityClass;

	public QLFLastSliceRestrictionCriteria(Class entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
		return createCriterion(entityDetachedCriteria.getAlias());
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));

	}

	private Criterion createCriterion(String alias) {
		return HistorizableObjectUtilImlp.getCriterionForLastSlice(entityClass, alias);

	}
}
