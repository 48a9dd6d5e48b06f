/*
 * Contract for answer payloads: return the typed value and a converter able to handle it.
 */
package com.dradenor.suite.modules.answerq.request.answer;

import com.dradenor.suite.modules.answerq.domain.converters.AnswerValueConverter;

public interface IAnswerValue<T> {
    T getValue();

    AnswerValueConverter<?> getAnswerValueConverter();
}
