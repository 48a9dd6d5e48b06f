package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

/**
 * Creates criteria to display active alerts.
 */
public class AlertsToShowRestrictionsCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * {@inheritDoc}
     */
    @Override
    public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
        // The detached criteria is ignored. The restriction uses unqualified property names, so it
        // applies to whatever root entity the caller has.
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
        // The disjunction holds one element, so it is equivalent to the active status restriction
        // alone. Adding more statuses here widens the match.
        final Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(AlertRestrictions.activeStatus());
        return disjunction;
    }
}
