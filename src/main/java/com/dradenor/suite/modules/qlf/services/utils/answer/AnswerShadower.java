/*
 * Prefills new answers from earlier ones in two modes. The rollover mode gathers a copy of a past
 * rollover answer and its included answers as candidates. For the target answer and each of its
 * included answers, it takes the value and code of the first candidate dated in the same year, or
 * in the same year and month when the question's rollover period uses the MONTH dimension. The
 * recursive mode copies value and code from a previous answer into the target, applies
 * type-specific handling for object, attachment and selection answers, and then descends into
 * included answers matched by position. Both modes do nothing when either argument is null.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * A utility that prefills answers with the contents of previous answers
 */
@Configurable
public class AnswerShadower {

    @Autowired
    QLFAttachmentsInAnswerUtil qlfAttachmentUtil;

    /**
     * Used to complete object answers once their entity ID and class have been copied over.
     */
    @Autowired
    AnswerCompletionUtil answerCompletionUtil;

    /**
     * Static, so shared by all instances; it receives the warning when prefilling an attachment
     * answer fails.
     */
    static Logger logger = Log.getLogger(AnswerShadower.class);

    /**
     * Prefills the answer and its included answers with the past rollover answers that fall into the same rollover period
     */
    public void specialAnswerShadowForRollover(IAbstractAnswer<?> answerToBePopulated, IAbstractAnswer<?> preceedingRolloverAnswer) {
        // With nothing to shadow from or into, the target is left unchanged.
        if (preceedingRolloverAnswer == null || answerToBePopulated == null) {
            return;
        }

        IAbstractAnswer<?> temporaryCurrentAnswer = (IAbstractAnswer) preceedingRolloverAnswer.copy();
        @SuppressWarnings("unchecked")
        Collection<IAbstractAnswer> allPastRolloverAnswers = temporaryCurrentAnswer.getIncludedAnswers();
        // Adding the copied top-level answer to the candidate pool lets the past answer itself be
        // matched by date, not only its included answers.
        allPastRolloverAnswers.add(temporaryCurrentAnswer);
        QLFQuestion rolloverQuestion = (QLFQuestion) answerToBePopulated.getQuestion();
        // The dimension of the rollover period decides how finely dates are compared in
        // findAnswerOnSameDate.
        TimeScaleDimension rolloverTimeScaleDimension = rolloverQuestion.getOptions().getRolloverPeriod().getDimension();

        //First we try to find the rollover answer
        IAbstractAnswer<?> rolloverAnswer = findAnswerOnSameDate(answerToBePopulated.getAnswerDate(), rolloverTimeScaleDimension, allPastRolloverAnswers);
        // If no candidate falls in the same period, the target keeps its current value and code.
        if (rolloverAnswer != null) {
            ((IAbstractAnswer) answerToBePopulated).setAnswer(rolloverAnswer.getAnswer());
            answerToBePopulated.setAnswerCode(rolloverAnswer.getAnswerCode());
        }

        //Second we search its include answers for shadowing
        for (IAbstractAnswer<?> curAnswer : answerToBePopulated.getIncludedAnswers()) {
            // Each included answer is matched against the same candidate pool by its own date, so
            // included answers in different periods can take values from different past answers.
            IAbstractAnswer<?> includedAnswerShadow = findAnswerOnSameDate(curAnswer.getAnswerDate(), rolloverTimeScaleDimension, allPastRolloverAnswers);
            if (includedAnswerShadow != null) {
                ((IAbstractAnswer) curAnswer).setAnswer(includedAnswerShadow.getAnswer());
                curAnswer.setAnswerCode(includedAnswerShadow.getAnswerCode());
            }
        }
    }

    /**
     * Returns the first candidate in iteration order whose date matches, or null. The year must
     * always match, and the month is checked only for MONTH. For example, with MONTH a target in
     * March matches a March candidate of the same year but not an April one; with any other
     * dimension both match and whichever comes first wins.
     */
    private IAbstractAnswer<?> findAnswerOnSameDate(Date date, TimeScaleDimension scale, Collection<IAbstractAnswer> allRolloverAnswers) {

        for (IAbstractAnswer curAnswer : allRolloverAnswers) {
            boolean rolloverDatesMatch = yearsEqual(date, curAnswer.getAnswerDate());
            if (rolloverDatesMatch && scale.equals(TimeScaleDimension.MONTH)) {
                rolloverDatesMatch = monthsEqual(date, curAnswer.getAnswerDate());
            }

            if (rolloverDatesMatch) {
                return curAnswer;
            }
        }

        return null;

    }

    /**
     * Builds two cleared calendars that differ only in the year taken from each date, so comparing
     * them amounts to comparing the years. The fixed month and day values are normalized the same
     * way on both sides and cannot make them differ.
     */
    private boolean yearsEqual(Date date1, Date date2) {
        Calendar new1 = Calendar.getInstance();
        new1.clear();
        new1.set(date1.getYear(), 0, 0, 0, 0, 0);

        Calendar new2 = Calendar.getInstance();
        new2.clear();
        new2.set(date2.getYear(), 0, 0, 0, 0, 0);

        if (new1.compareTo(new2) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same technique as yearsEqual but fixes the year and takes only the month, so March
     * in two different years counts as equal here. The year is checked separately before this
     * method is called.
     */
    private boolean monthsEqual(Date date1, Date date2) {
        Calendar new1 = Calendar.getInstance();
        new1.clear();
        new1.set(0, date1.getMonth(), 0, 0, 0, 0);

        Calendar new2 = Calendar.getInstance();
        new2.clear();
        new2.set(0, date2.getMonth(), 0, 0, 0, 0);

        if (new1.compareTo(new2) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Copies a previous answer tree into the target tree node by node. A null on either side ends
     * that branch, which also covers included answers with no counterpart in the target.
     */
    public void recursiveAnswerShadow(IAbstractAnswer<?> answerToBePopulated, IAbstractAnswer<?> previousAnswer) {
        if (previousAnswer == null || answerToBePopulated == null) {
            return;
        }

        IAbstractAnswer<?> sourceAnswer = (IAbstractAnswer) previousAnswer.copy();

        ((IAbstractAnswer) answerToBePopulated).setAnswer(sourceAnswer.getAnswer());
        // The answer code is carried over for single-answer questions, and for multi-answer
        // questions only when the target's parent is its root parent; deeper entries of a
        // multi-answer question keep their own code.
        if (!answerToBePopulated.getQuestion().isAllowMultipleAnswers() || ((IAbstractAnswer<?>) answerToBePopulated.getRootParent()).equals(answerToBePopulated.getParent())) {
            answerToBePopulated.setAnswerCode(previousAnswer.getAnswerCode());
        }

        // Object answers also need the referenced entity; the cast of sourceAnswer assumes the
        // previous answer has the same type as the target.
        if (answerToBePopulated instanceof QLFObjectAnswer) {
            ((QLFObjectAnswer) answerToBePopulated).setEntityID(((QLFObjectAnswer) sourceAnswer).getEntityID());
            ((QLFObjectAnswer) answerToBePopulated).setEntityClass(((QLFObjectAnswer) sourceAnswer).getEntityClass());
            // Completion is called only after the entity ID and class are in place.
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answerToBePopulated);
        }

        if (answerToBePopulated instanceof QLFAttachmentAnswer) {
            try {
                ((QLFAttachmentAnswer) answerToBePopulated).setAttachmentCodes(((QLFAttachmentAnswer) previousAnswer).getAttachmentCodes());
                qlfAttachmentUtil.copyAttachments(previousAnswer, answerToBePopulated);
            } catch (Exception e) {
                // Any failure while copying codes or attachments clears both the value and the
                // codes, so the target ends up empty rather than partly filled.
                logger.warn("Atachment question cannot be prefilled from previous answer. Reason: " + e.getMessage(), e);
                ((QLFAttachmentAnswer) answerToBePopulated).setAnswer(null);
                ((QLFAttachmentAnswer) answerToBePopulated).setAttachmentCodes(null);
            }

        }

        //special treatment for shadowing if previous answer was a set of possible values and current question is complex (with recursions on inner levels)
        if (answerToBePopulated instanceof QLFSelectedAnswer) {
            ((QLFSelectedAnswer) answerToBePopulated).setAnswer(null);

            // The selected value was reset above and is rebound here to a possible answer from the
            // target question's own set, matched by code, rather than reusing the copied object.
            QLFSetOfPossibleAnswers answerSet;
            // A plain question holds its possible answers directly. For a complex question, the
            // set comes from the constituent at the parent's position when the source sits under a
            // selected answer, and otherwise from the constituent at this answer's own position.
            if (answerToBePopulated.getQuestion() instanceof QLFQuestion) {
                answerSet = (QLFSetOfPossibleAnswers) answerToBePopulated.getQuestion().getExpectedFormatForAnswer();
            } else {
                if (sourceAnswer.getParent() instanceof QLFSelectedAnswer) {
                    answerSet = ((QLFSetOfPossibleAnswers) ((QLFComplexQuestion) answerToBePopulated.getQuestion()).getComplexType().getConstituent(answerToBePopulated.getParent().getPosition()).getAnswerConstraint());
                } else {
                    answerSet = ((QLFSetOfPossibleAnswers) ((QLFComplexQuestion) answerToBePopulated.getQuestion()).getComplexType().getConstituent(answerToBePopulated.getPosition()).getAnswerConstraint());
                }
            }

            // If no code matches, the selection stays null; the loop does not stop at a match, so
            // with duplicate codes the last one wins.
            for (IPossibleAnswer curAnswer : answerSet.getPossibleAnswers()) {

                // determine the selection to be shadowed
                if (!(sourceAnswer.getAnswer() == null) && curAnswer.getCode().equals(((QLFPossibleAnswer) sourceAnswer.getAnswer()).getCode())) {
                    ((QLFSelectedAnswer) answerToBePopulated).setAnswer(curAnswer);
                }
            }
        }

        //here we check if there are more included answers and recursively prefill them
        if (answerToBePopulated.getSortedIncludedAnswers() != null && previousAnswer.getSortedIncludedAnswers() != null) {

            // Targets are looked up by the position of each previous included answer; a null
            // lookup result is skipped by the guard at the top of the recursive call.
            for (Object curIncludedAnswerHelper : previousAnswer.getSortedIncludedAnswers()) {
                IAbstractAnswer<?> possibleTargetForIncludedAnswer = answerToBePopulated.getAnswer(((IAbstractAnswer<?>) curIncludedAnswerHelper).getPosition());
                recursiveAnswerShadow(possibleTargetForIncludedAnswer, (IAbstractAnswer<?>) curIncludedAnswerHelper);
            }
        }

    }

}
