/*
 * Restricts auto-relation candidates to objects whose "active" property equals true, building the
 * same equality restriction either as a returned Criterion or as one added to a criteria builder.
 */
package com.dradenor.suite.kernel.versionning;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Class for creating criteria for auto relation. Only active (released)
 * objects are selectable for relation.
 * 
 */
public class RestrictionsCriteriaReleasedHistorizableObject implements
		IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria relationCriteria) {
		// The passed relation criteria is not read, so the restriction is always the same.
		return AdvancedRestrictions.eq(
				"active", true);
	}
	
	@Override
	public void applyRestriction(INewCriteriaBuilder icb) {
		icb.add(AdvancedRestrictions.eq("active", true));		
	}
}
