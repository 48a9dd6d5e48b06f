/*
 * Limits a query to rows whose status equals InquiryStatus.RELEASED. Both callback entry points,
 * the detached-criteria one and the criteria-builder one, delegate to the same private factory.
 * The filter is therefore identical whichever path the data source takes.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Allows to filter inquiries according to their status
 * 
 */
public class AnalyzeInquiryStatusRestrictionCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    public AnalyzeInquiryStatusRestrictionCriteria() {
        
    }
    
    @Override
    public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
        return createCriterion();
    }
    
    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
        
    }
    
    private Criterion createCriterion() {                
        // The property name is unqualified, so it resolves against the root entity of the query
        // being restricted.
        return AdvancedRestrictions.eq("status", InquiryStatus.RELEASED);
    }
    
}
