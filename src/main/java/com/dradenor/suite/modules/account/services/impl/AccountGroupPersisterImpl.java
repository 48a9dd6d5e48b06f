/*
 * Persists account groups, running the group validator's name and permission checks before the
 * base class's pre-persist validation.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.account.domain.AccountGroup;

public class AccountGroupPersisterImpl extends PermissionableDOPersisterImpl<AccountGroup>{
    /**
     * Field initializers run after the super constructor returns, so getDAO() here sees the DAO
     * the base class set up.
     */
    private Validator<AccountGroup> accountGroupValidator = new AccountGroupValidatorImpl(getDAO());

    public AccountGroupPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }


    @Override
    protected void validateBeforePersist(AccountGroup domainObject) {
        // The group-specific checks run first, so a duplicate name is reported before any base
        // validation.
        accountGroupValidator.validate(domainObject);
        super.validateBeforePersist(domainObject);
    }


}
