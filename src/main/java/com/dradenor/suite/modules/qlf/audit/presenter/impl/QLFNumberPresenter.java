/*
 * Presents any change of a QLFNumber as the AvailableAnswers.NUMBER enum converted to a string for
 * the current user.
 */
package com.dradenor.suite.modules.qlf.audit.presenter.impl;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;

public class QLFNumberPresenter implements IAuditPresenter {
    @Override
    public Class forClass() {
        return QLFNumber.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        // The change log is never read, so every change, even with a null log, yields the same
        // text.
        return new EnumConverter().convertToString(AvailableAnswers.NUMBER, CurrentUser.get());
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
