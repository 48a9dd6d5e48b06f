/*
 * Access levels that PermissionMapEntry stores and merges across child entries.
 */
package com.dradenor.suite.modules.account.util;

public enum PermissionMapAccessType {
    FULL_ACCESS, RESTRICTED_ACCESS, NO_ACCESS, NO_AVAILABLE_PERMISSIONS, ACCESS_BY_OTHER, NO_ACCESS_BY_OTHER
}
