package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

/**
 * Question historizable should implement history functionality.
 */
public interface QuestionHistorizableService extends IHistorizableService<QLFAbstractQuestion> {
}
