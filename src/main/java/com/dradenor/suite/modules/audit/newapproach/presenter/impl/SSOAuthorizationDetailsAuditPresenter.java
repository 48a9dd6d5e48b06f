/*
 * Audit presenter for SSOAuthorizationDetails objects; it is excluded from use inside inner
 * relations.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AuthorizationDetailsType;
import com.dradenor.suite.modules.account.domain.SSOAuthorizationDetails;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;

public class SSOAuthorizationDetailsAuditPresenter implements IAuditPresenter {


    public SSOAuthorizationDetailsAuditPresenter() {
    }

    @Override
    public Class forClass() {
        return SSOAuthorizationDetails.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        // The change log argument is not read, so every entry of this class gets the same text:
        // the string EnumConverter gives for the fixed AuthorizationDetailsType.SSO constant,
        // given the current user.
        return new EnumConverter<AuthorizationDetailsType>().convertToString(AuthorizationDetailsType.SSO,
                CurrentUser.get());
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }

}
