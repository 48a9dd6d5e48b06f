/*
 * Keeps only rows whose project reference is null, and both entry points add the same criterion.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ProjectNullRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		return createCriterion();
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion());
	}

	private Criterion createCriterion() {
		// The unqualified path resolves against the root of the criteria this is added to, and the
		// caller's criteria and alias are not read.
		return Restrictions.isNull("project.id");
	}
}
