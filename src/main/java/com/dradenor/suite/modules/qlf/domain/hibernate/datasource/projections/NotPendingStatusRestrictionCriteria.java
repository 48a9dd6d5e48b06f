/*
 * Filters registration tasks by the status of the object they point to. The path
 * qlfRegistrationTask#workflowObject# becomes an attribute path. CriteriaUtil walks it from the
 * task criteria to a criteria for the workflow object, and that criteria's alias qualifies the
 * status comparison.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * The criteria excludes tasks whose workflow object has the status PENDING.
 * 
 *
 */
       
public class NotPendingStatusRestrictionCriteria implements IMetaDataSource.RestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
        AttributePath path = MetadataUtil.stringToEntity("qlfRegistrationTask#workflowObject#");
        Criteria workflowCriteria = CriteriaUtil.pathToCriteria(new DetachedCriteriaProxy(entityDetachedCriteria), path);
        // Qualifying with the joined alias instead of the root puts the condition on the workflow
        // object rather than on the task.
        return AdvancedRestrictions.ne(workflowCriteria.getAlias() + ".status", InquiryStatus.PENDING);
    }
    
}
