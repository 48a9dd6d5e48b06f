/*
 * Replaces a cell's rendered text with its BigDecimal value, formatted for the current user with
 * between 2 and 12 fraction digits. The text passed in is ignored.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import java.math.BigDecimal;

public class AnswerStepCriterionTransformation implements ITransformation {

    private static final int MAX_FRACTION_DIGIT = 12;
    private static final int MIN_FRACTION_DIGIT = 2;
    private ICellData analyzableObject;

    public AnswerStepCriterionTransformation(final ICellData analyzableObject) {
        this.analyzableObject = analyzableObject;
    }

    public String transform(final String initialData) {
        // The cell object is cast to BigDecimal; a null value renders as an empty string instead
        // of being formatted.
        BigDecimal value = (BigDecimal) analyzableObject.getCell().getObject();

        return (value == null) ? "" : new BigDecimalConverter(MIN_FRACTION_DIGIT, MAX_FRACTION_DIGIT)
                        .convertToString(value, CurrentUser.get());
    }
}
