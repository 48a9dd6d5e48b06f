/*
 * Renders any audited IDomainObject as text by unwrapping it and passing it to
 * IDomainObjectConversionUtil; it is not offered for inner relation changes.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;

import org.springframework.beans.factory.annotation.Autowired;

public class DomainObjectAuditPresenter implements IAuditPresenter {
    @Autowired
    private IDomainObjectConversionUtil domainObjectConversionUtil;

    @Override
    public Class forClass() {
        return IDomainObject.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        assert objectChangeLog != null;
        // instanceof is false for null, so a null entity also returns null here; unlike the
        // container presenter, an entity of another type gives null, not its toString.
        if (!(objectChangeLog.getChangedEntity() instanceof IDomainObject)) {
            return null;
        }
        IDomainObject domainObject = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), IDomainObject.class);
        return domainObjectConversionUtil.convertDomainObjectToString(domainObject);
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
