/*
 * Static predicates over contribution answers. They match two answers by the indicator pointer
 * each one reaches through getIndicator().getHistoryDescription(), find an answer's first analogue
 * in a collection, test the concrete answer subtype with instanceof, and decide whether a choice
 * answer takes its value from hard facts. Each isNot/areNot method is the plain negation of its
 * positive partner. isUsingHardFacts relies on IndicatorUtil to cast the answer's indicator type.
 */
package com.dradenor.suite.modules.ris.util;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.HardFactAwareAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;

import java.util.Collection;

public class AnswerUtil {

    private AnswerUtil() {
    }

    /**
     * Compares the pointer objects with equals, so two distinct answer instances count as the same
     * when their indicators lead to equal pointers. A null pointer on answer1 throws
     * NullPointerException.
     */
    public static boolean areOfSameIndicatorPointer(AbstractAnswer<?> answer1, AbstractAnswer<?> answer2) {
        return answer1.getIndicator().getHistoryDescription().getHistorizableObjectPointer().
            equals(answer2.getIndicator().getHistoryDescription().getHistorizableObjectPointer());
    }

    public static boolean areNotOfSameIndicatorPointer(AbstractAnswer<?> answer1, AbstractAnswer<?> answer2) {
        return !areOfSameIndicatorPointer(answer1, answer2);
    }

    /**
     * Returns the first candidate, in the collection's iteration order, whose pointer equals the
     * answer's. The result is absent for an empty collection, and it is the answer itself if that
     * answer sits in the collection.
     */
    public static Optional<AbstractAnswer> findAnalogue(AbstractAnswer<?> answer, Collection<AbstractAnswer> answers) {
        for (AbstractAnswer<?> candidate : answers) {
            if (areOfSameIndicatorPointer(answer, candidate)) {
                return Optional.<AbstractAnswer>of(candidate);
            }
        }

        return Optional.absent();
    }

    public static boolean isNumberAnswer(AbstractAnswer<?> answer) {
        return answer instanceof NumberAnswer;
    }

    public static boolean isNotNumberAnswer(AbstractAnswer<?> answer) {
        return !isNumberAnswer(answer);
    }

    public static boolean isChoiceAnswer(AbstractAnswer<?> answer) {
        return answer instanceof ChoiceAnswer;
    }

    public static boolean isNotChoiceAnswer(AbstractAnswer<?> answer) {
        return !isChoiceAnswer(answer);
    }

    public static boolean isCalculatedAnswer(AbstractAnswer<?> answer) {
        return answer instanceof CalculatedAnswer;
    }

    public static boolean isNotCalculatedAnswer(AbstractAnswer<?> answer) {
        return !isCalculatedAnswer(answer);
    }

    public static boolean isHardFactAwareAnswer(AbstractAnswer<?> answer) {
        return answer instanceof HardFactAwareAnswer;
    }

    public static boolean isNotHardFactAwareAnswer(AbstractAnswer<?> answer) {
        return !isHardFactAwareAnswer(answer);
    }

    /**
     * True only for a ChoiceAnswer whose choice type has the use-hardfacts flag and which is not
     * marked as manually overwritten, so a manual overwrite wins over hard facts. Every other
     * answer type gives false.
     */
    public static boolean isUsingHardFacts(AbstractAnswer<?> answer) {
        if (isChoiceAnswer(answer)) {
            // The cast inside getChoiceType assumes that a ChoiceAnswer's indicator carries a
            // ChoiceType; otherwise a ClassCastException is thrown here.
            ChoiceType choiceType = IndicatorUtil.getChoiceType(answer.getIndicator());
            if (choiceType.isUseHardfacts()) {
                return !((ChoiceAnswer) answer).isManualOverwrite();
            }
        }

        return false;
    }

    public static boolean isNotUsingHardFacts(AbstractAnswer<?> answer) {
        return !isUsingHardFacts(answer);
    }

}
