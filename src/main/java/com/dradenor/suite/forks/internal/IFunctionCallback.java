/*
 * Argument-less hook; ConfigurationMonitor calls each registered one when told that the
 * configuration changed.
 */
package com.dradenor.suite.forks.internal;

/**
 * Callback without arguments, e.g. run when an executor configuration changes.
 */
public interface IFunctionCallback {

    void call();
}
