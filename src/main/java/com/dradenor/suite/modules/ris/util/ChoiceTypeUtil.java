/*
 * Lookup and ordering operations on the possible answers of a choice indicator. Answers are found
 * by code, by matching a text hard fact against each answer's hard-fact pattern in position order,
 * or by placing a numeric hard fact into min/max intervals; the last two fall back to the type's
 * default value. moveUp, moveDown and remove take the order from getSortedPossibleAnswers and
 * rewrite the positions of neighbouring answers, which makes them swaps and shifts when positions
 * are consecutive.
 */
package com.dradenor.suite.modules.ris.util;

import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ChoiceTypeUtil {

    private ChoiceTypeUtil() {
    }

    /**
     * Linear scan that returns the first answer with an equal code, or null when none matches. A
     * null code on an answer reached before a match throws NullPointerException.
     */
    public static PossibleAnswer findAnswerByCode(ChoiceType choiceType, Long code) {
        for (PossibleAnswer answer : choiceType.getPossibleAnswers()) {
            if (answer.getCode().equals(code)) {
                return answer;
            }
        }
        return null;
    }

    public static PossibleAnswer findAnswerByHardFactValue(ChoiceType choiceType, String hardFactValue) {
        // TODO Is it faster than compareTo if replacing this Collections.sort
        // + PositionComparator by NavigableSet and its comparator?
        List<PossibleAnswer> sortedAnswers = new ArrayList<PossibleAnswer>(choiceType.getPossibleAnswers());
        // Sorting a copy leaves the choice type's own set untouched and makes the first fitting
        // pattern in PositionComparator order win.
        Collections.sort(sortedAnswers, new PositionComparator());

        for (PossibleAnswer answer : sortedAnswers) {
            // An answer matches if either RegularExpressionUtil.matches overload accepts its
            // hard-fact text. With no match the default value is returned, which is null after
            // remove has cleared it.
            if (RegularExpressionUtil.matches(answer.getHardfactText(), hardFactValue)
                || RegularExpressionUtil.matches(answer.getHardfactText(), hardFactValue, true)) {
                return answer;
            }
        }

        return choiceType.getDefaultValue();
    }

    /**
     * Unlike the text variant, this scans the set in its own iteration order;
     * belongsToPossibleAnswerInterval settles shared boundary values so the result does not depend
     * on that order.
     */
    public static PossibleAnswer findAnswerByHardFactValue(ChoiceType choiceType, BigDecimal hardFactValue) {
        Set<PossibleAnswer> answers = choiceType.getPossibleAnswers();
        //находит первое включение между макимум и минимум

        for (PossibleAnswer answer : answers) {
            if (belongsToPossibleAnswerInterval(answers, hardFactValue, answer)) {
                return answer;
            }
        }

        return choiceType.getDefaultValue();
    }

    public static void moveUp(ChoiceType choiceType, PossibleAnswer answer) {
        NavigableSet<PossibleAnswer> answers = choiceType.getSortedPossibleAnswers();

        // Compares by identity, and the first answer is left unchanged because it has no lower
        // neighbour. Example: an answer at position 3 whose lower neighbour sits at 2 ends at 2,
        // and the neighbour ends at 3.
        if (answers.first() != answer) {
            Long pos = answer.getPosition();
            answers.lower(answer).setPosition(pos);
            answer.setPosition(pos - 1L);
        }
    }

    public static void moveDown(ChoiceType choiceType, PossibleAnswer answer) {
        NavigableSet<PossibleAnswer> sortedAnswers = choiceType.getSortedPossibleAnswers();

        // не двигать если последний, иначе позиция вобьется
        if (sortedAnswers.last() != answer) {
            Long pos = answer.getPosition();
            // Mirror of moveUp: an answer at 3 with its higher neighbour at 4 ends at 4, and the
            // neighbour ends at 3.
            sortedAnswers.higher(answer).setPosition(pos);
            answer.setPosition(pos + 1L);
        }
    }

    public static void remove(ChoiceType choiceType, PossibleAnswer answer) {
        // Сбросить признак того, что вариант ответа является ответом по умолчанию
        if (answer.equals(choiceType.getDefaultValue())) {
            choiceType.setDefaultValue(null);
        }

        NavigableSet<PossibleAnswer> sortedAnswers = choiceType.getSortedPossibleAnswers();

        // перемещаем вопросы после удаленного вверх на одну позицию
        NavigableSet<PossibleAnswer> questionsTail = sortedAnswers.tailSet(answer, false);

        // Перемещение элементов в Set'е служит способом обойти
        // проблему перемещения записи при изменении позиции
        Set<PossibleAnswer> answers = choiceType.getPossibleAnswers();
        answers.remove(answer);
        if (CollectionUtils.isNotEmpty(questionsTail)) {
            for (PossibleAnswer ch : questionsTail) {
                // Example: with positions 1 to 4, removing position 2 turns the answers at 3 and 4
                // into 2 and 3.
                ch.setPosition(ch.getPosition() - 1L);
            }
        }
        answers.removeAll(questionsTail);
        answers.addAll(questionsTail);
    }

    /**
     * A null bound leaves that side open, because every comparison helper returns false against
     * null; an answer with both bounds null matches no value. Example: answers A [10,20] and B
     * [0,10] with value 10. B reaches the last branch because 10 equals its max and exceeds its
     * min, so it matches. A sees 10 equal to its min but not its max, and B's max is 10, so A
     * rejects the value.
     */
    private static boolean belongsToPossibleAnswerInterval(Set<PossibleAnswer> possibleAnswers, BigDecimal value, PossibleAnswer answer) {
        BigDecimal min = answer.getMinHardfact();
        BigDecimal max = answer.getMaxHardfact();

        if (isLess(value, min) || isMore(value, max)) {
            return false;
        } else if (isMore(value, min) && isLess(value, max)) {
            return true;
            //если val совпадает с min 
        } else if (isEqual(value, min)) {
            //и если в этом answer у нас совпадающие min max (Хардфакт - ноль в виде интервала)    
            if (isEqual(value, max)) {
                return true;
            } else {
                //ищем, есть ли такой хард фактор среди максимумов вариантов ответа
                // если нет, значит и принадлежит. если есть - не принадлежит.
                return !hasSameMaxHardFact(possibleAnswers, value);
            }
            //если val совпадает с max   
        } else if (isLessOrEqual(value, max) || isMoreOrEqual(value, min)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasSameMaxHardFact(Set<PossibleAnswer> answers, BigDecimal value) {
        BigDecimal maxHardFact;
        for (PossibleAnswer possibleAnswer : answers) {
            maxHardFact = possibleAnswer.getMaxHardfact();
            if (isEqual(value, maxHardFact)) {
                return true;
            }
        }
        return false;
    }

    /**
     * All comparison helpers return false when the bound y is null. x is dereferenced, so a null
     * value with a non-null bound throws NullPointerException.
     */
    private static boolean isLess(BigDecimal x, BigDecimal y) {
        if (!isNull(y)) {
            if (x.compareTo(y) < 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMore(BigDecimal x, BigDecimal y) {
        if (!isNull(y)) {
            if (x.compareTo(y) > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEqual(BigDecimal x, BigDecimal y) {
        if (!isNull(y)) {
            if (x.compareTo(y) == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLessOrEqual(BigDecimal x, BigDecimal y) {
        if (!isNull(y)) {
            if (x.compareTo(y) <= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMoreOrEqual(BigDecimal x, BigDecimal y) {
        if (!isNull(y)) {
            if (x.compareTo(y) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNull(Object value) {
        if (value == null) {
            return true;
        }
        return false;
    }
}
