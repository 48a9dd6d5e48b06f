/*
 * Declares two column choices, ONE and TWO, as plain enum constants.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.enums;

public enum ColumnMode {
    ONE, TWO
}
