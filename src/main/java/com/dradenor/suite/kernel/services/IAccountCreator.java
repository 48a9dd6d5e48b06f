package com.dradenor.suite.kernel.services;

/**
 * Declares one operation for creating an account that takes no argument and returns no result.
 */
public interface IAccountCreator {
    void createAccount();
}
