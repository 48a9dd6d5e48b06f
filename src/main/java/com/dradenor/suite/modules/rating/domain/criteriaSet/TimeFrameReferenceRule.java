/*
 * Six time-frame reference rule values; the trailing comma after the last constant is legal Java.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum TimeFrameReferenceRule {

    NONE,
    EQUAL,
    COMPLETELY_IN_TIME_FRAME,
    PARTLY_INCLUDED_IN_TIME_FRAME,
    SCOPE_FROM_INCLUDED_IN_TIME_FRAME,
    SCOPE_UNTIL_INCLUDED_IN_TIME_FRAME,

}
