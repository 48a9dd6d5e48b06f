/*
 * Adds no methods to IPermissionProcessorHook; a separate type for the same check.
 */
package com.dradenor.suite.modules.account.permission;

public interface IReportPermissionProcessorHook extends IPermissionProcessorHook{
}
