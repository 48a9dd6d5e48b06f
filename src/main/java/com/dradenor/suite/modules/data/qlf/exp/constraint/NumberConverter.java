package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.NumberDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;

/**
 * Implementation of a answer constraint converter {@link IConstraintConverter}
 * responsible for converting an {@link QLFNumber} to its presentation
 * model {@link NumberDto}
 */
public class NumberConverter implements IConstraintConverter<NumberDto, QLFNumber> {

    /**
     * Copies the numeric bounds, decimals and default value one to one.
     */
    @Override
    public NumberDto convertAnswerConstraint(QLFNumber constraint) {
        NumberDto dto = new NumberDto();
        dto.setDecimals(constraint.getDecimals());
        dto.setDefaultValue(constraint.getDefaultValue());
        // Minimum and maximum are copied as given, without checking their order.
        dto.setMaxValue(constraint.getMaxValue());
        dto.setMinValue(constraint.getMinValue());
        return dto;
    }
}
