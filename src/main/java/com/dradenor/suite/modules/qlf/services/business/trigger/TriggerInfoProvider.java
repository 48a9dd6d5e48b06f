/*
 * Resolves the QLFDate constraint behind a date answer and reads its trigger name or renew period.
 * For a complex question it is the constraint of the constituent at the answer's position;
 * otherwise it is the question's expected answer format.
 */
package com.dradenor.suite.modules.qlf.services.business.trigger;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;

public class TriggerInfoProvider {

    public static String getTriggerName(QLFDateAnswer dateAnswer) {
        return getDateAnswerConstraint(dateAnswer).getTriggerName();
    }

    public static TimePeriod getRenewPeriod(QLFDateAnswer dateAnswer) {
        return getDateAnswerConstraint(dateAnswer).getRenewPeriod();
    }

    /**
     * Both casts are unchecked, so the answer must belong to a date question or a date
     * constituent.
     */
    private static QLFDate getDateAnswerConstraint(QLFDateAnswer dateAnswer) {
        if (dateAnswer.getQuestion() instanceof QLFComplexQuestion) return (QLFDate) ((QLFComplexQuestion) (dateAnswer.getQuestion())).getComplexType().getConstituent(dateAnswer.getPosition()).getAnswerConstraint();
        else return (QLFDate)dateAnswer.getQuestion().getExpectedFormatForAnswer();
    }
}
