/*
 * Names two login generation types as plain constants with no behavior.
 */
package com.dradenor.suite.modules.qlf.domain.process.enums;

public enum UserLoginGenerationType {
    
    RANDOM,
    EMAIL
    
}
