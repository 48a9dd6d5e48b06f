/*
 * Answer value holding a set of nested ProvidedAnswer objects, so answers can form a tree. The set
 * is kept by reference, and each call creates a new TreeAnswerValueConverter.
 */
package com.dradenor.suite.modules.answerq.request.answer;

import com.dradenor.suite.modules.answerq.domain.converters.AnswerValueConverter;
import com.dradenor.suite.modules.answerq.domain.converters.TreeAnswerValueConverter;

import java.util.Set;

public class AnswerTreeValue implements IAnswerValue<Set<ProvidedAnswer>> {
    private Set<ProvidedAnswer> answer;

    public AnswerTreeValue(final Set<ProvidedAnswer> answer) {
        this.answer = answer;
    }

    @Override
    public Set<ProvidedAnswer> getValue() {
        return answer;
    }

    public AnswerValueConverter<AnswerTreeValue> getAnswerValueConverter() {
        return new TreeAnswerValueConverter();
    }
}
