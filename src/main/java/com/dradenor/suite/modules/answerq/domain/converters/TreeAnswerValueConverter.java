/*
 * Converts each child ProvidedAnswer into a fresh AQAnswer through AnswerqDomainObjectConverter
 * and adds it to the parent's included answers. Nested trees therefore recurse through each
 * child's own converter to any depth. Children are appended to whatever set the parent already
 * holds.
 */
package com.dradenor.suite.modules.answerq.domain.converters;

import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.request.answer.AnswerTreeValue;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;

public class TreeAnswerValueConverter implements AnswerValueConverter<AnswerTreeValue> {

    /**
     * Created with new. The conversion it performs here does not depend on that class's autowired
     * fields.
     */
    private AnswerqDomainObjectConverter domainObjectConverter = new AnswerqDomainObjectConverter();

    @Override
    public void applyFromAnswerValue(AnswerTreeValue answerValue, AQAnswer domain) {
        for (ProvidedAnswer<?> childAnswer : answerValue.getValue()) {
            AQAnswer childDomainAnswer = convertProvidedAnswerToAQProvidedAnswer(childAnswer);
            domain.addIncludedAnswer(childDomainAnswer);
        }
    }

    private AQAnswer convertProvidedAnswerToAQProvidedAnswer(ProvidedAnswer<?> childAnswer) {
        return domainObjectConverter.convertProvidedAnswerToAQProvidedAnswer(childAnswer);
    }
}
