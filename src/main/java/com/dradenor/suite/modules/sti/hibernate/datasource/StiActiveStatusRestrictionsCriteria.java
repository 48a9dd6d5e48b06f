/*
 * Limits automatically joined relations to rows whose status equals StiStatus.ACTIVE. The same
 * criterion is offered both as a returned Criterion and as a restriction added to a criteria
 * builder.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class StiActiveStatusRestrictionsCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
	
	@Override
	public Criterion createCriterion(DetachedCriteria subcriteria) {
		return createCriterion();
	}
	
	@Override
	public void applyRestriction(INewCriteriaBuilder incc) {
		incc.add(createCriterion());
	}
	
	private Criterion createCriterion(){
		return AdvancedRestrictions.eq("status", StiStatus.ACTIVE);
	}

}
