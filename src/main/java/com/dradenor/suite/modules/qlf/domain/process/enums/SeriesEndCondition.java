/*
 * Names three ways a series can end, as plain constants.
 */
package com.dradenor.suite.modules.qlf.domain.process.enums;

public enum SeriesEndCondition {

    AT_DATE,
    AFTER_NUMBER_OF_EVALUATIONS,
    NEVER_ENDING

}
