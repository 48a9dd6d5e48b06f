/*
 * Lets a question accept either the void visitor or the one returning T.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor;

public interface IQLFVisitable<T> {

    void accept(IQLFQuestionVisitor visitor);

    T accept(IQLFQuestionVisitorWithResult<T> visitor);

}
