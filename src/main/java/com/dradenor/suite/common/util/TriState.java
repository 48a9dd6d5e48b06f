package com.dradenor.suite.common.util;

/**
 * The possible state for a common enum with 3 values.
 * 
 * If it is possible to have 2 values instead of 3 (yes/no), then use Boolean directly.
 */
public enum TriState {
    /**
     * Three-valued flag; MODERATE is the third state besides YES and NO.
     */
    YES, NO, MODERATE
}
