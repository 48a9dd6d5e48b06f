/*
 * Restriction callback that limits ScorecardTemplate rows to their last historical slice.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ScorecardTemplateLastSliceCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {


    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // The alias is read from whichever criteria is being built, so the last-slice criterion
        // refers to that query's own root; the builder path does the same and adds the result
        // itself.
        return createCriterion(detachedCriteria.getAlias());
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion(criteriaBuilder.getAlias()));
    }

    private Criterion createCriterion(final String alias){
        return HistorizableObjectUtilImlp.getCriterionForLastSlice(ScorecardTemplate.class,alias);
    }
}
