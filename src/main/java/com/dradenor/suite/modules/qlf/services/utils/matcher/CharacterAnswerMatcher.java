/*
 * Matches a character answer against a regular expression held in the pattern value, delegating
 * the test to RegularExpressionUtil.matches. For questions allowing multiple answers, one matching
 * included answer is enough; null answers never match.
 */
package com.dradenor.suite.modules.qlf.services.utils.matcher;

import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;

import java.util.regex.PatternSyntaxException;

import javax.annotation.RegEx;

public class CharacterAnswerMatcher extends AnswerMatcher<QLFCharacterAnswer> {
    public CharacterAnswerMatcher(QLFCharacterAnswer answer) {
        super(answer);
    }

    @Override
    public boolean matches(AnswerPattern pattern) {
        if (pattern == null || pattern.getValue() == null) {
            return false;
        }
        // The pattern value must be a String; any other type fails here with a ClassCastException
        // before the try block.
        String regExp = (String) pattern.getValue();

        try {
            if (answer.getQuestion().isAllowMultipleAnswers()) {
                // Included answers with a null value are skipped rather than matched against the
                // expression.
                for (Object o : answer.getIncludedAnswers()) {
                    IAbstractAnswer curAnswer = (IAbstractAnswer) o;
                    if (curAnswer.getAnswer() != null && stringMatches(regExp, (String) curAnswer.getAnswer())) {
                        return true;
                    }
                }
                return false;
            } else {
                if (answer.getAnswer() == null) {
                    return false;
                }
                return stringMatches(regExp, answer.getAnswer());
            }
        } catch (PatternSyntaxException ex) {
            return false;
        }
    }

    private boolean stringMatches(@RegEx String regExp, String value) {
        return RegularExpressionUtil.matches(regExp, value);
    }
}
