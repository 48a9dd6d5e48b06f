/*
 * Answer value holding a plain string. Each call to getAnswerValueConverter builds a new
 * SimpleAnswerValueConverter bound to this value type.
 */
package com.dradenor.suite.modules.answerq.request.answer;

import com.dradenor.suite.modules.answerq.domain.converters.AnswerValueConverter;
import com.dradenor.suite.modules.answerq.domain.converters.SimpleAnswerValueConverter;

public class AnswerSimpleValue implements IAnswerValue<String> {
    private String answer;

    public AnswerSimpleValue(final String answer) {
        this.answer = answer;
    }

    @Override
    public String getValue() {
        return answer;
    }

    public AnswerValueConverter<AnswerSimpleValue> getAnswerValueConverter() {
        return new SimpleAnswerValueConverter();
    }
}
