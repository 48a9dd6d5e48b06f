/*
 * Double-dispatch contract with one void visit overload for each question kind: simple QLFQuestion
 * and QLFComplexQuestion.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;

public interface IQLFQuestionVisitor {

    void visit(QLFQuestion question);

    void visit(QLFComplexQuestion complexQuestion);
}
