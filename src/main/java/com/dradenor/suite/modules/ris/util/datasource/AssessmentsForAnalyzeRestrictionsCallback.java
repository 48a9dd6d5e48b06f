package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Creates criteria to display actual assessments for analyze.
 *
 * Actual assessment is assessment in status active or under review.
 */
public class AssessmentsForAnalyzeRestrictionsCallback implements
        IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * {@inheritDoc}
     */
    @Override
    public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
        // The criteria argument is not used. Unlike the 360 view callback, deleted assessments are
        // not excluded here.
        return createCriterion();
    }

    /**
     * Adds the restrictions criterion to the given criteria builder.
     *
     * @param criteriaBuilder criteria builder to restrict
     */
    public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
    }

    /**
     * Creates restrictions criterion.
     *
     * @return created restrictions criterion
     */
    private Criterion createCriterion() {
        return AssessmentRestrictions.actualAssessment();
    }
}
