package com.dradenor.suite.modules.qlf.domain.question.enums;

/**
 * Represents the condition when this question should be displayed
 */
public enum DependingCondition {
    /**
     * The constant names are matched literally.
     */
    EMPTY,
    NOTEMPTY,
    PARTICULARVALUE,
    ISNOTAPPLICABLE,
    CUSTOM,
    DIFFERENTFROMPREVIOUS
}
