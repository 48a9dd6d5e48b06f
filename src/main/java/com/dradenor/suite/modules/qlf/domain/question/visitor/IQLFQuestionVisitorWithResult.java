/*
 * Result-returning counterpart of the void visitor, where each overload for the two question kinds
 * yields a T.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;

public interface IQLFQuestionVisitorWithResult<T> {

    T visit(QLFQuestion question);

    T visit(QLFComplexQuestion complexQuestion);
}
