/*
 * Updates account groups, running the same group validator before the base class's pre-update
 * validation.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.modules.account.domain.AccountGroup;

public class AccountGroupUpdatorImpl extends DOUpdatorImpl<AccountGroup>{
    /**
     * Built once per updater from the inherited DAO, which is available because field initializers
     * run after the super constructor.
     */
    private Validator<AccountGroup> accountGroupValidator = new AccountGroupValidatorImpl(getDAO());

    public AccountGroupUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }


    @Override
    protected void validateBeforeUpdate(AccountGroup domainObject) {
        accountGroupValidator.validate(domainObject);
        super.validateBeforeUpdate(domainObject);
    }


}
