/*
 * Renders an approval status from an audit change log as text. The changed entity is unwrapped to
 * ApprovalStatus and its enum value is converted to a string for the current user by a fresh
 * EnumConverter.
 */
package com.dradenor.suite.modules.qlf.audit.presenter.impl;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;

import org.apache.commons.lang.ObjectUtils;

public class ApprovalStatusPresenter implements IAuditPresenter {
    @Override
    public Class forClass() {
        return ApprovalStatus.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        assert objectChangeLog != null;
        // A null entity gives null rather than an empty string.
        if (objectChangeLog.getChangedEntity() == null) {
            return null;
        }

        // Entities of any other type fall back to their plain toString form and skip the enum
        // conversion.
        if (objectChangeLog.getChangedEntity() instanceof ApprovalStatus == false) {
            return ObjectUtils.toString(objectChangeLog.getChangedEntity());
        }

        // The entity goes through DomainObjectUtil.unwrapAndCast rather than a plain cast before
        // its value is read.
        final ApprovalStatus approvalStatus = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), ApprovalStatus.class);
        assert approvalStatus != null;

        return new EnumConverter().convertToString(approvalStatus.getValue(), CurrentUser.get());
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
