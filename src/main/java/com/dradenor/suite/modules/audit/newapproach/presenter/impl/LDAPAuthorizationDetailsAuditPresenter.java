/*
 * Presents every audited LDAP authorization details change as the LDAP value of
 * AuthorizationDetailsType, translated for the current user. The change log is never read, so all
 * such changes show the same text, and the argument may be null; it is not offered for inner
 * relation changes.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AuthorizationDetailsType;
import com.dradenor.suite.modules.account.domain.LDAPAuthorizationDetails;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;

public class LDAPAuthorizationDetailsAuditPresenter implements IAuditPresenter {

    @Override
    public Class forClass() {
        return LDAPAuthorizationDetails.class;
    }

    @Override
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        return new EnumConverter<AuthorizationDetailsType>().convertToString(AuthorizationDetailsType.LDAP, CurrentUser.get());
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return false;
    }
}
