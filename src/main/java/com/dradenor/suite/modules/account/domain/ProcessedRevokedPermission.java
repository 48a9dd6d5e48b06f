package com.dradenor.suite.modules.account.domain;

/**
 * Adds nothing to ProcessedPermission; having a separate type lets callers tell results apart by
 * their class.
 */
public class ProcessedRevokedPermission extends ProcessedPermission {

}
