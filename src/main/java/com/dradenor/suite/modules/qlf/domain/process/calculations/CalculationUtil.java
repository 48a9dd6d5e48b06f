/*
 * Aggregates answer scores and markings onto an inquiry and, for released inquiries, persists
 * QLFResult records through an injected persister. calculateScore sums scores and counts KO and
 * attention markings over visible answers that have consequences, then writes the totals onto the
 * inquiry; calculateIntermediateScore sums every non-null score without filtering.
 */
package com.dradenor.suite.modules.qlf.domain.process.calculations;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFResult;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;

import java.math.BigDecimal;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class CalculationUtil{

    /**
     * Scale-2 constants; ZERO seeds each sum, so a score of 2 added to it gives 2.00.
     */
    public static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    public static final BigDecimal ONE = BigDecimal.ONE.setScale(2);

    public CalculationUtil() {
    }

    @Operator(QLFResult.class)
    Persister<QLFResult> persister;

    public void calculateScore(AbstractInquiry inquiry, Collection<IAbstractAnswer> answers) {

        // Each total stays null until a qualifying answer contributes, so an inquiry with no
        // scored, KO or attention answers gets null, not zero, for that total.
        BigDecimal score = null;
        Integer criticalMarkings = null;
        Integer KOMarkings = null;

        for(IAbstractAnswer answer : answers) {
            if(answer.getAnswerConsequences() != null
                    && ! answer.getAnswerConsequences().isEmpty()
                    && answer.isQuestionVisible()) {
                if(answer.getScore() != null) {
                    if(score == null ) score = ZERO;
                    score = score.add(new BigDecimal(answer.getScore().doubleValue()));
                }
                if(answer.hasKO()) {
                    if(KOMarkings == null) KOMarkings = 0;
                    KOMarkings++;
                }
                if(answer.hasAttention()) {
                    if(criticalMarkings == null) criticalMarkings = 0;
                    criticalMarkings++;
                }
            }
            // Runs for every answer while the inquiry is RELEASED, including answers the filter
            // above skipped; getStatus() must not return null.
            if(inquiry.getStatus().equals(InquiryStatus.RELEASED)) {
                saveResult((QLFAbstractAnswer)answer, inquiry);
            }
        }

        inquiry.setScore(score);
        inquiry.setKOMarkings(KOMarkings);
        inquiry.setCriticalMarkings(criticalMarkings);
    }

    @Transactional
    private void saveResult(QLFAbstractAnswer answer, AbstractInquiry inquiry) {
        if(persister != null) {
            if(answer.getIncludedAnswers() != null && ! answer.getIncludedAnswers().isEmpty()) {
                if(answer.getQuestion().getExpectedFormatForAnswer() instanceof INumber) {
                    QLFResult result = new QLFResult(answer, inquiry);
                    persister.persist(result);
                }
                for (Object inclAnswer : answer.getIncludedAnswers()) {
                    saveResult((QLFAbstractAnswer) inclAnswer, inquiry);
                }
            } else {
                QLFResult result = new QLFResult(answer, inquiry);
                persister.persist(result);
            }
        }
    }

    /**
     * Unlike calculateScore, ignores visibility and consequences and returns ZERO rather than null
     * for an empty collection.
     */
    public static BigDecimal calculateIntermediateScore(Collection<IAbstractAnswer> answers) {
        BigDecimal score = ZERO;
        for(IAbstractAnswer answer : answers) {
            if(answer.getScore() != null) {
                score = score.add(new BigDecimal(answer.getScore().doubleValue()));
            }
        }
        return score;
    }
}
