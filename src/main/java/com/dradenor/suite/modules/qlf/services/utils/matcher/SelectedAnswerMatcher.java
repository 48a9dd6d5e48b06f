/*
 * Matches a selected-choice answer by comparing the code of the chosen possible answer with a
 * numeric code in the pattern. For questions allowing multiple answers, one included answer with
 * an equal code is enough; null answers never match.
 */
package com.dradenor.suite.modules.qlf.services.utils.matcher;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

import java.math.BigDecimal;

public class SelectedAnswerMatcher extends AnswerMatcher<QLFSelectedAnswer> {
    public SelectedAnswerMatcher(QLFSelectedAnswer answer) {
        super(answer);
    }

    @Override
    public boolean matches(AnswerPattern pattern) {
        if (pattern == null || pattern.getValue() == null) {
            return false;
        }
        // The pattern value must be a BigDecimal; longValue drops any fraction, so 3.7 becomes
        // code 3.
        Long patternCode = ((BigDecimal) pattern.getValue()).longValue();


        if (answer.getQuestion().isAllowMultipleAnswers()) {
            for (Object o : answer.getIncludedAnswers()) {
                IAbstractAnswer curAnswer = (IAbstractAnswer) o;
                if (curAnswer.getAnswer() != null
                        && codeMatches(patternCode, ((IPossibleAnswer) curAnswer.getAnswer()).getCode())) {
                    return true;
                }
            }
            return false;
        } else {
            if (answer.getAnswer() == null) {
                return false;
            }
            if (codeMatches(patternCode, answer.getAnswer().getCode())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Long.equals compares values, so equal codes match even as distinct Long objects, and a null
     * code never matches.
     */
    private boolean codeMatches(Long patternCode, Long code) {
        return patternCode.equals(code);
    }

}
