/*
 * Enum with two constants, YES and NO, for a released status.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

public enum ReleasedStatus {
    YES,
    NO
}
