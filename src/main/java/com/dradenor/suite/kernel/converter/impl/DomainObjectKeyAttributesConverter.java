/*
 * Formatting creates a DomainObjectConversionUtil on each call and passes it the object and the
 * account. Parsing always throws UnsupportedOperationException, so this converter works in one
 * direction only.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Domain objects by their key attributes as the account sees them. Objects are not looked up
 * from text.
 */
public class DomainObjectKeyAttributesConverter implements IConverter<IDomainObject> {

    @Override
    public String convertToString(IDomainObject value, Account account) {
        return value == null ? null : new DomainObjectConversionUtil().convertDomainObjectToString(value, account);
    }

    @Override
    public IDomainObject convertToObject(String value, Account account) {
        // Even null or empty text throws, unlike the converters that return null for it.
        throw new UnsupportedOperationException("Domain objects are not looked up by their key attributes");
    }
}
