package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;

/**
 * Represents the definition of any class responsible for converting an 
 * {@link IAnswerConstraint} Object of any kind to an its presentation model
 * {@link AnswerConstraintDto}
 */
public interface IConstraintConverter<CD extends AnswerConstraintDto, AC extends IAnswerConstraint> {

    /**
     * Converts a given {@link IAnswerConstraint} to the specific
     * {@link AnswerConstraintDto} subclass
     * 
     * @param constraint - the constraint to convert
     * @return a new dto instance
     */
    CD convertAnswerConstraint(AC constraint);
}
