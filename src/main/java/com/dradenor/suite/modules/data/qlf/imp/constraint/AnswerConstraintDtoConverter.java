/*
 * Converts any answer-constraint DTO by dispatching on its concrete class to a converter supplied
 * through a Spring-configured map. It then applies the two consequence settings shared by every
 * constraint type to whatever that converter returns. The specific converters build the
 * type-specific part, and this class adds the common part.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class AnswerConstraintDtoConverter implements IAnswerConstraintDtoConverter<AnswerConstraintDto, QLFAnswerConstraint> {

    /**
     * Keyed by exact DTO class; the map must be injected before convert is called.
     */
    private Map<Class<? extends AnswerConstraintDto>, IAnswerConstraintDtoConverter> dtoClassToDtoConverterMap;

    @Override
    public QLFAnswerConstraint convert(AnswerConstraintDto dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        // The lookup uses dto.getClass(), so a DTO subclass is matched only by its own class key,
        // not by a superclass entry.
        QLFAnswerConstraint result = dtoClassToDtoConverterMap.get(dto.getClass()).convert(dto, translationFiller, dependencyProvider, codeRegistry);
        result.setConsequenceIfEmpty(dto.getConsequenceIfEmpty());
        result.setConsequenceIfFilled(dto.getConsequenceIfFilled());
        return result;
    }

    @Required
    public void setDtoClassToDtoConverterMap(Map<Class<? extends AnswerConstraintDto>, IAnswerConstraintDtoConverter> dtoClassToDtoConverterMap) {
        this.dtoClassToDtoConverterMap = dtoClassToDtoConverterMap;
    }

}
