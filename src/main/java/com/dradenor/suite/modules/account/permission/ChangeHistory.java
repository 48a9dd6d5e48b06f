/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradenor.suite.modules.account.permission;

public class ChangeHistory {
}
