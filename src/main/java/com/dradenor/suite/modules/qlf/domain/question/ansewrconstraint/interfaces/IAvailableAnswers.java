package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

/**
 * Marks an enumeration of the answer types a question may expect.
 */
public interface IAvailableAnswers {
}
