package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Creates criteria to display active and under review assessments for 360 view.
 */
public class AssessmentsFor360ViewRestrictionsCallback implements
        IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * {@inheritDoc}
     */
    @Override
    public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
        // The criteria argument is not used. Property names are unqualified and resolve against
        // the root of the restricted query.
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
        // Restricts to active or under review assessments that are not deleted.
        final Conjunction conjunction = Restrictions.conjunction();
        conjunction.add(AssessmentRestrictions.actualAssessment());
        conjunction.add(AssessmentRestrictions.notDeleted());
        return conjunction;
    }
}
