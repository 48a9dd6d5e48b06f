/*
 * Both directions take the same account, so formatting and parsing use the same preferences; some
 * implementations support only one direction.
 */
package com.dradenor.suite.kernel.converter;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * Converts values to and from their text form as a given account sees it (its language, date and
 * number formats). A null account means the defaults.
 */
public interface IConverter<T> {

    String convertToString(T value, Account account);

    T convertToObject(String value, Account account);
}
