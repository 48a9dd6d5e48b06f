/*
 * Base for matchers that test one wrapped answer against an AnswerPattern; subclasses read the
 * package-visible answer field set by the constructor.
 */
package com.dradenor.suite.modules.qlf.services.utils.matcher;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

public abstract class AnswerMatcher<A extends IAbstractAnswer<?>> {
    A answer;

    public AnswerMatcher(A answer) {
        this.answer = answer;
    }

    public abstract boolean matches(AnswerPattern pattern);
}
