/*
 * Supplies a single restriction, classIcon not equal to ClaClassIcon.NOT_CLASSIFIED, through both
 * entry points of the auto-relation restrictions callback. As a result, criteria-based and
 * builder-based queries filter the same way.
 */
package com.dradenor.suite.modules.cla.restws.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ClaClassCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback{


	/**
	 * The passed criteria is not consulted, so the result is the same whatever query asks for it.
	 */
	public Criterion createCriterion(DetachedCriteria criteria) {
		return createCriterion();
	}

	public void applyRestriction(INewCriteriaBuilder builder) {
		builder.add(createCriterion());
	}
	
	
	/**
	 * A new Criterion is built on each call, so the two entry points never share one instance.
	 */
	private Criterion createCriterion(){
		return AdvancedRestrictions.ne("classIcon", ClaClassIcon.NOT_CLASSIFIED);
	}
}
