package com.dradenor.suite.modules.qlf.domain.question.enums;

/**
 * Kind of dependency of a question on other questions
 */
public enum DependencyType {
    /**
     * PRESENT_MANDATORY is a variant of PRESENT that also marks the dependent question as
     * mandatory.
     */
    PRESENT,
    PRESENT_MANDATORY
}
