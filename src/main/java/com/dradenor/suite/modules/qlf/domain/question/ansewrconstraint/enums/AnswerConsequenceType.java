/*
 * Four bare constants with no fields or methods.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums;

/**
 * When an answer consequence applies: answer filled, left empty, a possible answer selected, or an
 * exact value given.
 */
public enum AnswerConsequenceType {
    FILLED,
    EMPTY,
    SELECTED,
    EXACT
}
