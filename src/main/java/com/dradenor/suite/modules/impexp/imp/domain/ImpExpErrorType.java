package com.dradenor.suite.modules.impexp.imp.domain;

/**
 * Typ der Error für ein ImpExp.
 * 
 */
public enum ImpExpErrorType {
    /**
     * Default severity for a new error.
     */
    ERROR,
    /**
     * Reported but less severe than ERROR.
     */
    WARNING;
}
