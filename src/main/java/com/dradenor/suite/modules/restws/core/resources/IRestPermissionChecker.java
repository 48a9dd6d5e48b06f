package com.dradenor.suite.modules.restws.core.resources;

/**
 * Performs client permission checking to access rest API
 */
public interface IRestPermissionChecker {
    /**
     * Method throws an exception if client has no permission to access rest API
     */
    void checkPermission();
}
