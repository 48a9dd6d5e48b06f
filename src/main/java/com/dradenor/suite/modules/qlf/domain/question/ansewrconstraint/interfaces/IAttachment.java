package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

/**
 * Answer constraint of a question answered by uploading a file.
 */
public interface IAttachment extends IAnswerConstraint {
}
