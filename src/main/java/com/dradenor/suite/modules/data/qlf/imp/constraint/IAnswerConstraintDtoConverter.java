/*
 * Defines the common signature for turning one kind of answer-constraint DTO into its domain
 * constraint. This common signature lets the dispatcher hold converters for different DTO types in
 * one map.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;

public interface IAnswerConstraintDtoConverter<DT extends AnswerConstraintDto, C extends QLFAnswerConstraint> {
    /**
     * All collaborators are passed per call rather than held by the converter. An implementation
     * that ignores them still has to accept them.
     */
    C convert(DT dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry);
}
