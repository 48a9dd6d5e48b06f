/*
 * Dispatches an answer constraint to the converter registered under its exact runtime class, then
 * copies the empty and filled consequences onto the DTO that comes back. The map is injected by
 * Spring through the setter and must be set before convert is called. Converters of sets of
 * possible answers also receive the caller's multi-language string converter before each
 * conversion.
 */
package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class AnswerConstraintConverter {

    private Map<Class<? extends QLFAnswerConstraint>, IConstraintConverter> answerConstraintToDtoConverterMap;

    /**
     * Returns a new instance of a AnswerConstraintDto(subclass).
     * 
     * @param answerConstraint - the constraint to convert
     * @param mlStringConverter - the converter used for multi-language strings
     * @return the converted {@link AnswerConstraintDto}
     */
    public AnswerConstraintDto convert(IAnswerConstraint answerConstraint, IMlStringConverter mlStringConverter) {
        // Lookup uses getClass(), so only an exact class match is found; a subclass of a
        // registered constraint type gets null here, and the call below then throws
        // NullPointerException.
        IConstraintConverter converter = answerConstraintToDtoConverterMap.get(answerConstraint.getClass());
        // SetOfPossibleAnswersConverter reads the string converter from a field rather than a
        // parameter, so it is set on the shared instance before every call and stays set
        // afterwards.
        if (converter instanceof SetOfPossibleAnswersConverter) {
            ((SetOfPossibleAnswersConverter) converter).setMlStringConverter(mlStringConverter);
        }

        // This is a raw-typed call, so the map must pair each constraint class with a converter of
        // the matching constraint type; otherwise the cast inside the converter throws
        // ClassCastException.
        AnswerConstraintDto dto = converter.convertAnswerConstraint(answerConstraint);
        // Consequences are copied after the type-specific conversion, so every DTO subclass
        // carries them without each converter repeating the copy.
        dto.setConsequenceIfEmpty(answerConstraint.getConsequenceIfEmpty());
        dto.setConsequenceIfFilled(answerConstraint.getConsequenceIfFilled());
        return dto;
    }

    @Required
    public void setAnswerConstraintToDtoConverterMap(
            Map<Class<? extends QLFAnswerConstraint>, IConstraintConverter> answerConstraintToDtoConverterMap) {
        this.answerConstraintToDtoConverterMap = answerConstraintToDtoConverterMap;
    }

}
