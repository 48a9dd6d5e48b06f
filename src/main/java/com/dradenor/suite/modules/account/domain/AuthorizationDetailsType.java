/*
 * Lists the authorization detail kinds: LDAP, password and SSO.
 */
package com.dradenor.suite.modules.account.domain;

public enum AuthorizationDetailsType {

    LDAP,
    PASSWORD,
    SSO

}
