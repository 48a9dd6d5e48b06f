/*
 * Supplies a Hibernate criterion that limits the selectable records to those whose "status"
 * property equals InquiryStatus.RELEASED. Both callback entry points of the auto-relation
 * restriction interface build the same equality restriction through the private helper: one
 * returns it, and the other adds it to the given builder.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.report.domain.process.RatingReport;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * <p/>
 * Only rating with status {@link InquiryStatus#RELEASED} should available for choosing.
 */
public class ReleasedRatingRestrictionCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback{

	private RatingReport report;

	/**
	 * @param report  which is editing
	 */
	public ReleasedRatingRestrictionCriteria(final RatingReport report) {
		super();
		this.report = report;
	}

	/**
	 * Ignores the passed DetachedCriteria and returns the same status equality whatever the
	 * surrounding query is.
	 */
	@Override
	public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
		return createCriterion();
	}

	@Override
	public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.add(createCriterion());
	}
	
	/**
     * @return  criterion restricting to released ratings.
     */
	private Criterion createCriterion(){
		return AdvancedRestrictions.eq("status", InquiryStatus.RELEASED);
	}

}
