/*
 * Copies a simple answer's string unchanged into the answer value. On a new entity the entity
 * class stays null, so reading yields a simple value again.
 */
package com.dradenor.suite.modules.answerq.domain.converters;

import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.request.answer.AnswerSimpleValue;

public class SimpleAnswerValueConverter implements AnswerValueConverter<AnswerSimpleValue> {
    @Override
    public void applyFromAnswerValue(AnswerSimpleValue answerValue, AQAnswer domain) {
        domain.setAnswerValue(answerValue.getValue());
    }
}
