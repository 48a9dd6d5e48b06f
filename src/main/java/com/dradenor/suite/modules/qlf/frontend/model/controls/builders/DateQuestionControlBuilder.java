/*
 * Builds a date question control from the stored reference and date answer, with no extra
 * configuration.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.date.CDateQuestionImpl;

public class DateQuestionControlBuilder extends BaseQuestionControlBuilder<QLFDateAnswer> {

    public DateQuestionControlBuilder(QLFQuestionReference reference, QLFDateAnswer answer) {
        super(reference, answer);
    }

    @Override
    public CAbstractQuestionImpl buildControl() {
        return new CDateQuestionImpl(reference, answer);
    }
}
