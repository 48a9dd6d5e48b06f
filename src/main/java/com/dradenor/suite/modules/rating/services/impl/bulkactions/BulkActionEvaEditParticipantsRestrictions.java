package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;

/**
 * This class is intended to return only the ratings
 * that are in specific status.
 *
 */
public class BulkActionEvaEditParticipantsRestrictions implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback{

    /** condition: list of relevant statuses/rating states */
    private List<InquiryStatus> correctStatusList;

    /**
     * Injects {@code correctStatusList}
     * condition: list of relevant statuses/rating states
     */
    @Required
    public void setCorrectStatusList(List<InquiryStatus> correctStatusList) {
        // The list is used as given when each criterion is built, so a later change to it alters
        // later queries.
        this.correctStatusList = correctStatusList;
    }
    
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return createCriterion();
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
    }


    /**
     *  Creates criterion
     * @return criterion
     */
    private Criterion createCriterion() {
        // Restricts the rating's "status" property to the injected statuses; every query applies
        // the same filter.
        return AdvancedRestrictions.in("status", correctStatusList);
    }
}
