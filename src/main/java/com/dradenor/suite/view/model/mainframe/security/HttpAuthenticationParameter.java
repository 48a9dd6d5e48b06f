/*
 * Immutable holder with no checks: either value may be null and both are returned as given; it has
 * no equals, so two instances are equal only when identical.
 */
package com.dradenor.suite.view.model.mainframe.security;

/**
 * The user name and password entered on the login frame, kept per HTTP session until the
 * authentication filter reads them.
 */
public class HttpAuthenticationParameter {

    private final String username;

    private final String password;

    public HttpAuthenticationParameter(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
