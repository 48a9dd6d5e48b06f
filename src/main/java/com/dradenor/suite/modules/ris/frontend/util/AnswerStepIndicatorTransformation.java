/*
 * Formats a hard-fact cell's raw value with at least two and at most twelve fraction digits, using
 * the current user's settings; the string passed in is ignored.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import java.math.BigDecimal;

public class AnswerStepIndicatorTransformation implements ITransformation {
    private static final int MAX_FRACTION_DIGIT = 12;
    private static final int MIN_FRACTION_DIGIT = 2;

    private ICellData analyzableObject;

    public AnswerStepIndicatorTransformation(ICellData analyzableObject) {
        this.analyzableObject = analyzableObject;
    }

    public String transform(String initialData) {
        Object object = analyzableObject.getCell().getObject();
        // Any value that is not a BigDecimal, including null, is shown as an empty string.
        if (object instanceof BigDecimal) {
            BigDecimal value = (BigDecimal) object;
            return new BigDecimalConverter(MIN_FRACTION_DIGIT, MAX_FRACTION_DIGIT).convertToString(value, CurrentUser.get());
        }
        return "";
    }
}
