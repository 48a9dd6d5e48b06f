/*
 * Abstract base for strategies that prefill one answer, picked by AnswerPrefiller.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

public abstract class AnswerPrefillStrategy {

    public abstract void prefill(IAbstractAnswer answer);
}
