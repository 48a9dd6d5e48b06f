/*
 * Formats a possible answer for display as the text that getTranslation returns for the answer's
 * title, so answers whose titles translate the same display identically.
 */
package com.dradenor.suite.modules.qlf.frontend.util.converters;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class QLFPossibleAnswerConverter extends BaseConverter<IPossibleAnswer> {
    @Override
    public IPossibleAnswer convertToObject(String s) {
        return null;
    }

    @Override
    public String convertToString(IPossibleAnswer iPossibleAnswer) {
        return iPossibleAnswer.getTitle().getTranslation();
    }
}
