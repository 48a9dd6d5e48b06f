/*
 * Enumerates True and False as named constants of an enum type.
 */
package com.dradenor.suite.modules.account.domain;

public enum BooleanType {

    True,
    False
}
