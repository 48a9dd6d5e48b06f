/*
 * Supplies a Hibernate criterion that limits classification queries to rows whose status is
 * ACTIVE, for use as a meta data source restriction callback.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;

import java.util.Arrays;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Criteria filter, filtering by active state of {@link ClaClassification}.
 * 
 *
 */
public class ClassificationAnalyzeDataSourceRestrictionCallback implements IMetaDataSource.RestrictionsCriteriaCallback {

	public Criterion createCriterion(final DetachedCriteria dc) {
		// An in-restriction over a one-element list, so only the ACTIVE status matches; the passed
		// detached criteria is not used.
		final Criterion cr = AdvancedRestrictions.in("status", Arrays.<ClaClassificationStatus> asList(ClaClassificationStatus.ACTIVE));
		return cr;
	}
}
