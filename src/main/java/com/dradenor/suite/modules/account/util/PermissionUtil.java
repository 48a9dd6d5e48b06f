/*
 * Declares four overloads of a view-permission check on a domain object; they differ in whether a
 * model UID, an explicit Account and an ignoreSystem flag are passed.
 */
package com.dradenor.suite.modules.account.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;

public interface PermissionUtil {
    boolean isPermittedForView(IDomainObject domainObject, String modelUid,  boolean ignoreSystem);

    boolean isPermittedForView(IDomainObject domainObject, String modelUid, Account account,  boolean ignoreSystem);

    boolean isPermittedForView(IDomainObject domainObject, Account account);

    boolean isPermittedForView(IDomainObject domainObject);
}
