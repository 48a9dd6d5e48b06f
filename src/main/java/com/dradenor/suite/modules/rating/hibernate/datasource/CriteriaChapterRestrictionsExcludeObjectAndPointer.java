/*
 * Restriction callback that keeps out rows whose chapter pointer column equals a given id. It adds
 * an SQL fragment straight onto the criteria it receives rather than returning a criterion.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class CriteriaChapterRestrictionsExcludeObjectAndPointer implements IMetaDataSource.RestrictionsCriteriaCallback {
    public Class domainObjectClass;
    public Long objectToExcludeId;

    @Override
    public Criterion createCriterion(DetachedCriteria criteria) {
        // With no id set, nothing is added; id 42 adds {alias}.FKQCHPOINTER_ID not in (42).
        if (objectToExcludeId != null) {
            criteria
                    .add(AdvancedRestrictions.sqlRestriction("{alias}.FKQCHPOINTER_ID not in (" + objectToExcludeId + ")"))
            ;
        }

        // Returns null because any restriction has already been added to the criteria.
        return null;
    }

    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    public void setObjectToExcludeId(Long objectToExcludeId) {
        this.objectToExcludeId = objectToExcludeId;
    }
}
