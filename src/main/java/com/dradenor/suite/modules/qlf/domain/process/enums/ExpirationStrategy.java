/*
 * Names three expiration strategies as plain constants with no attached behavior.
 */
package com.dradenor.suite.modules.qlf.domain.process.enums;

public enum ExpirationStrategy {
    
    EARLIEST,
    LATEST,
    SCOPEEND
    
}
