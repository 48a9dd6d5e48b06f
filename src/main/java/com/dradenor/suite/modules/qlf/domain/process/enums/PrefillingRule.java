/*
 * Names five prefilling rules as plain constants with no attached behavior.
 */
package com.dradenor.suite.modules.qlf.domain.process.enums;

public enum PrefillingRule {

    NONE,
    MASTER_DATA,
    PREVIOUS_QUESTIONNAIRE,
    DEFAULT_VALUE,
    URL_PARAMETER

}
