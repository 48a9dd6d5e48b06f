package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAvailableAnswers;

/**
 * Simple answer types a question can expect; each one stands for one answer constraint class.
 */
public enum AvailableAnswers implements IAvailableAnswers {
    TEXT,
    NUMBER,
    SET_OF_POSSIBLE_ANSWERS,
    DATE,
    ENTITY,
    ATTACHMENT
}
