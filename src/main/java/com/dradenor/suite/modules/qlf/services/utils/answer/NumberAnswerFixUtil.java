/*
 * Rounds the value of a number answer, or of each of its included row answers, half up to the
 * decimal count set on its question's number constraint. The count comes from the question's
 * expected format or, for complex questions, from the constituent at the answer's position, and is
 * capped at 12.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.collections.CollectionUtils;

public class NumberAnswerFixUtil {

    public static void correctNumberAnswer(QLFNumberAnswer numberAnswer) {
        // The count is read once from the outer answer and applied to every included row.
        Integer fractionDigits = getFractionalDigits(numberAnswer);
        if (CollectionUtils.isNotEmpty(numberAnswer.getIncludedAnswers())) {
            //multirow answer
            for (IAbstractAnswer qlfNumberAnswer : numberAnswer.getIncludedAnswers()) {
                // Included answers are assumed to be number answers; null values are left
                // untouched.
                BigDecimal answer = ((QLFNumberAnswer) qlfNumberAnswer).getAnswer();
                if (answer != null) {
                    ((QLFNumberAnswer) qlfNumberAnswer).setAnswer(roundBigDecimal(answer, fractionDigits));
                }
            }
        } else {
            BigDecimal answer = numberAnswer.getAnswer();
            if (answer != null) {
                numberAnswer.setAnswer(roundBigDecimal(answer, fractionDigits));
            }
        }
    }

    private static BigDecimal roundBigDecimal(BigDecimal big, Integer fractionDigits) {
        // Example: 2.345 with 2 decimals gives 2.35, and 7 with 2 decimals gives 7.00.
        return big.setScale(fractionDigits, RoundingMode.HALF_UP);
    }

    private static Integer getFractionalDigits(QLFNumberAnswer numberAnswer) {
        IAbstractQuestion question = numberAnswer.getQuestion();
        Integer decimals = 0;
        if (!(question instanceof QLFComplexQuestion)) {
            decimals = ((QLFNumber) question.getExpectedFormatForAnswer()).getDecimals();
        } else {
            decimals = ((QLFNumber) ((QLFComplexQuestion) question).getComplexType().getConstituent(numberAnswer.getPosition()).getAnswerConstraint()).getDecimals();
        }
        // A missing count or one above 12 becomes 12, so a null never reaches setScale.
        if (decimals == null || decimals > 12) {
            decimals = 12;
        }
        return decimals;
    }

}
