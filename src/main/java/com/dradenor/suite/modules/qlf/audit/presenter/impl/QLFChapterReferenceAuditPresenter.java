/*
 * Renders a chapter reference for audit display by delegation. The reference's chapter pointer is
 * wrapped in a new change log, which is passed to AuditPresenterUtils.presentmentForClass with
 * IHistorizableObjectPointer as the class. The utils field is filled only by Spring autowiring, so
 * the presenter needs to be built as a Spring bean before presentmentAsString is called.
 */
package com.dradenor.suite.modules.qlf.audit.presenter.impl;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.audit.newapproach.utils.AuditPresenterUtils;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class QLFChapterReferenceAuditPresenter implements IAuditPresenter {

    @Autowired
    private AuditPresenterUtils auditPresenterUtils;

    @Override
    public Class forClass() {
        return QLFChapterReference.class;
    }

    @Override
    public String presentmentAsString(final BusinessObjectChangeLog objectChangeLog) {
        assert objectChangeLog != null;
        // A null entity gives null, and the utils are never reached.
        if (objectChangeLog.getChangedEntity() == null) {
            return null;
        }

        // Entities of another type fall back to ObjectUtils.toString, so delegation happens only
        // for a QLFChapterReference.
        if (objectChangeLog.getChangedEntity() instanceof QLFChapterReference == false) {
            return ObjectUtils.toString(objectChangeLog.getChangedEntity());
        }

        final QLFChapterReference chapterReference = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), QLFChapterReference.class);
        assert chapterReference != null;
        // The new log copies the revision modifier and revision type of the incoming one; only the
        // entity changes, from the chapter reference to its chapter pointer.
        return auditPresenterUtils.presentmentForClass(IHistorizableObjectPointer.class,
                new BusinessObjectChangeLog(chapterReference.getChapterPointer(), objectChangeLog.getRevisionModifier(), objectChangeLog.getRevisionType()));
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
