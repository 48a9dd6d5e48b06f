/*
 * Delegates to an EnumConverter over YesNoStatus: true maps to YES and false to NO, and parsed
 * text maps back the same way. Null passes through in both directions. Text that is neither a
 * translation nor a constant name makes the enum converter throw.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Booleans as the translated yes / no.
 */
public class BooleanConverter implements IConverter<Boolean> {

    private final EnumConverter<YesNoStatus> yesNoConverter = new EnumConverter<YesNoStatus>(YesNoStatus.class);

    @Override
    public String convertToString(Boolean value, Account account) {
        return value == null ? null : yesNoConverter.convertToString(value ? YesNoStatus.YES : YesNoStatus.NO, account);
    }

    @Override
    public Boolean convertToObject(String value, Account account) {
        YesNoStatus status = yesNoConverter.convertToObject(value, account);
        return status == null ? null : status == YesNoStatus.YES;
    }
}
