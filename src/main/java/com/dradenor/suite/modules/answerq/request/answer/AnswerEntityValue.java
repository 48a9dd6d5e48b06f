/*
 * Answer value whose payload is an entity reference given as an IdClassPair, stored by reference.
 * getAnswerValueConverter returns a new EntityAnswerValueConverter on every call, typed to this
 * value class.
 */
package com.dradenor.suite.modules.answerq.request.answer;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.domain.converters.AnswerValueConverter;
import com.dradenor.suite.modules.answerq.domain.converters.EntityAnswerValueConverter;

public class AnswerEntityValue implements IAnswerValue<IdClassPair> {
    private IdClassPair idClassPair;

    public AnswerEntityValue(final IdClassPair idClassPair) {
        this.idClassPair = idClassPair;
    }

    @Override
    public IdClassPair getValue() {
        return idClassPair;
    }

    public AnswerValueConverter<AnswerEntityValue> getAnswerValueConverter() {
        return new EntityAnswerValueConverter();
    }
}
