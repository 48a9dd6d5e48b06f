/*
 * The fallback converter: formatting uses toString, and parsing returns the input string itself,
 * so a round trip yields a String rather than the original type.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Any value by its toString(); text stays text.
 */
public class DefaultConverter implements IConverter<Object> {

    @Override
    public String convertToString(Object value, Account account) {
        return value == null ? null : value.toString();
    }

    @Override
    public Object convertToObject(String value, Account account) {
        return value;
    }
}
