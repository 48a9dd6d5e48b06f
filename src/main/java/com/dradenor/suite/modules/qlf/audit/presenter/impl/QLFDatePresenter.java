/*
 * Presents any change of a QLFDate as the AvailableAnswers.DATE enum converted to a string for the
 * current user.
 */
package com.dradenor.suite.modules.qlf.audit.presenter.impl;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;

public class QLFDatePresenter implements IAuditPresenter {
    @Override
    public Class forClass() {
        return QLFDate.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        // The change log is never read, so every change, even with a null log, yields the same
        // text.
        return new EnumConverter().convertToString(AvailableAnswers.DATE, CurrentUser.get());
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
