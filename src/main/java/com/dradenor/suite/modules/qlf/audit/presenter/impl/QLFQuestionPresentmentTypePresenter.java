/*
 * Renders a question presentment type for audit display. The changed entity is unwrapped to
 * QLFQuestionPresentmentType, and the value of its getChoiseType is converted to a string for the
 * current user by a fresh EnumConverter.
 */
package com.dradenor.suite.modules.qlf.audit.presenter.impl;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;

import org.apache.commons.lang.ObjectUtils;

public class QLFQuestionPresentmentTypePresenter implements IAuditPresenter {
    @Override
    public Class forClass() {
        return QLFQuestionPresentmentType.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        assert objectChangeLog != null;
        // A null entity gives null rather than an empty string.
        if (objectChangeLog.getChangedEntity() == null) {
            return null;
        }

        // Entities of another type fall back to ObjectUtils.toString, so the enum conversion runs
        // only on a QLFQuestionPresentmentType.
        if (objectChangeLog.getChangedEntity() instanceof QLFQuestionPresentmentType  == false) {
            return ObjectUtils.toString(objectChangeLog.getChangedEntity());
        }

        // The entity goes through DomainObjectUtil.unwrapAndCast rather than a plain cast before
        // getChoiseType is read.
        final QLFQuestionPresentmentType presentmentType = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), QLFQuestionPresentmentType.class);
        assert presentmentType != null;

        return new EnumConverter().convertToString(presentmentType.getChoiseType(), CurrentUser.get());
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
