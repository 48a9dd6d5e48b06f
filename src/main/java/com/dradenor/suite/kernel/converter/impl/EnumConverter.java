/*
 * Formatting builds a translation key for the constant and translates it, in the current language
 * when no account is given. Parsing compares the text with each constant's translation and with
 * its Java name, so both the shown label and the constant name are accepted. The no-argument
 * constructor leaves the enum class null: formatting still works, but parsing throws
 * IllegalStateException.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Enum constants by their translation in the account's language. Parsing needs the enum class.
 */
public class EnumConverter<E extends Enum> implements IConverter<E> {

    private final Class<E> enumClass;

    public EnumConverter() {
        this(null);
    }

    public EnumConverter(Class<E> enumClass) {
        this.enumClass = enumClass;
    }

    @Override
    public String convertToString(E value, Account account) {
        if (value == null) {
            return null;
        }
        TranslatableLabel label = new TranslatableLabel(EnumTranslationUtil.generateTranslationKey(value));
        return account == null ? label.getTranslation() : label.getTranslation(AccountFormats.language(account));
    }

    /**
     * @return the constant whose translation (or name) is the given text
     */
    @Override
    public E convertToObject(String value, Account account) {
        if (enumClass == null) {
            throw new IllegalStateException("The enum class is not known to this converter");
        }
        if (value == null || value.isEmpty()) {
            return null;
        }
        // A linear scan that translates every constant on each call; when two constants share a
        // translation, the first one wins.
        for (E constant : enumClass.getEnumConstants()) {
            if (value.equals(convertToString(constant, account)) || value.equals(constant.name())) {
                return constant;
            }
        }
        // Non-empty text that matches no constant is an error, not null.
        throw new IllegalArgumentException("'" + value + "' is no " + enumClass.getName());
    }
}
