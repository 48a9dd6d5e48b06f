/*
 * Maps a number constraint DTO to a new QLFNumber, copying the decimals, default value and the min
 * and max bounds without validation.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.NumberDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;

public class NumberDtoConverter implements IAnswerConstraintDtoConverter<NumberDto, QLFNumber> {

    @Override
    public QLFNumber convert(NumberDto dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        // The bounds are copied as given; the order of minValue and maxValue is not checked here.
        QLFNumber result = new QLFNumber();
        result.setDecimals(dto.getDecimals());
        result.setDefaultValue(dto.getDefaultValue());
        result.setMaxValue(dto.getMaxValue());
        result.setMinValue(dto.getMinValue());
        return result;
    }

}
