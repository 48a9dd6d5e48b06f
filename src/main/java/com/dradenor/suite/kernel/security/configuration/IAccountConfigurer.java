/*
 * Declares a single accessor that supplies a user name string to callers.
 */
package com.dradenor.suite.kernel.security.configuration;

public interface IAccountConfigurer {
    String getUserName();
}
