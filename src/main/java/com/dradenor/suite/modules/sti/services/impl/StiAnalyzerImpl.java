/*
 * Scores a StrategicImportance from one contribution's answers and classifies the result.
 * calculateScore pairs each scorecard question reference with its answer and records the
 * per-question scores. It stores their weighted average as the score, then picks a result class of
 * the object's type from that stored score.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.services.StiAnalyzer;
import com.dradenor.suite.modules.sti.services.StiService;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class StiAnalyzerImpl implements StiAnalyzer {

    @Override
    public void calculateScore(StrategicImportance sti, StiContribution contribution) {
        //iterate over the questions, walking by weights
        BigDecimal score = StiService.ZERO;
        BigDecimal sumWeight = StiService.ZERO;
        // The map is replaced on every run, so scores from an earlier calculation never remain for
        // questions that are now skipped.
        sti.setQuestionsScores(new HashMap<>());
        for (StiQuestionReference qref : sti.getScorecard().getQuestionReferences()) {
            final StiAbstractAnswer answer = getAnswer(qref, contribution.getAnswers());
            // Missing answers, answers without a value and not-applicable answers add neither
            // score nor weight, so they do not drag the average down.
            if (answer != null && answer.getAnswer() != null && !answer.isAnsweredNotApplicable()) {
                // we multiply the weight by answer score and add to the total score
                BigDecimal questionScore = new BigDecimal(answer.getScore().longValue()).setScale(2);
                sti.getQuestionsScores().put(qref, questionScore);
                score = score.add(questionScore.multiply(qref.getWeight()));
                sumWeight = sumWeight.add(qref.getWeight());
            }
        }

        // compareTo ignores the scale, so a zero sum of weights like 0.00 is caught too
        if (sumWeight.compareTo(StiService.ZERO) != 0) {
            // Example: scores 80 with weight 2 and 50 with weight 1 give 210 / 3 = 70.000000. When
            // nothing was counted, the score stays zero and no division happens.
            score = score.divide(sumWeight, 6, NumberUtil.DEFAULT_ROUNDING_MODE);
        }

        sti.setScore(score);
        // This must come after setScore, because getResultClass reads the score back from the
        // object.
        sti.setResultClass(getResultClass(sti));
    }

    private StiResultClass getResultClass(StrategicImportance sti) {
        final int maxValue = StiService.HUNDRED.intValue();
        if (sti.getScore() == null || sti.getType() == null || sti.getType().getResultClasses() == null) {
            return null;
        }
        // The score is floored, so 69.99 becomes 69 and lands in a class from 50 to 70. The
        // minimum is inclusive and the maximum exclusive, and the first matching class wins.
        int resultPercentage = sti.getScore().setScale(0, BigDecimal.ROUND_FLOOR).intValue();
        for (StiResultClass currClass : sti.getType().getResultClasses()) {
            if (currClass.getMinPercentage() <= resultPercentage
                    && resultPercentage < currClass.getMaxPercentage()) {
                return currClass;
            }

            // A result equal to the HUNDRED constant would fit no half-open class, so it goes to
            // the class whose maximum equals it.
            if (resultPercentage == maxValue && maxValue == currClass.getMaxPercentage()) {
                return currClass;
            }
        }
        return null;
    }

    private StiAbstractAnswer getAnswer(StiQuestionReference qref, Collection<StiAbstractAnswer> answers) {
        for (StiAbstractAnswer answer : answers) {
            if (answer.getQuestion().equals(qref.getQuestion())) {
                return answer;
            }
        }
        return null;
    }

}
