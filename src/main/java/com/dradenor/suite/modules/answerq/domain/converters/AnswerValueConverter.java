/*
 * Writes one kind of request answer value into an AQAnswer; a value supplies its implementation
 * through getAnswerValueConverter.
 */
package com.dradenor.suite.modules.answerq.domain.converters;

import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.request.answer.IAnswerValue;

public interface AnswerValueConverter<T extends IAnswerValue<?>> {

    void applyFromAnswerValue(T answerValue, AQAnswer domain);

}
