/*
 * Distinguishes internal from external authorization with two constants.
 */
package com.dradenor.suite.modules.account.domain;

public enum AuthorizationKind {

    Internal,
    External
}
