/*
 * Stores an entity reference as its id in string form plus the class name from getName.
 * formSingleAnswer turns this pair back into an IdClassPair via Long.valueOf and Class.forName.
 */
package com.dradenor.suite.modules.answerq.domain.converters;

import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.request.answer.AnswerEntityValue;

public class EntityAnswerValueConverter implements AnswerValueConverter<AnswerEntityValue> {
    @Override
    public void applyFromAnswerValue(AnswerEntityValue answerValue, AQAnswer domain) {
        domain.setAnswerValue(answerValue.getValue().getId().toString());
        domain.setEntityClass(answerValue.getValue().getClazz().getName());
    }
}
