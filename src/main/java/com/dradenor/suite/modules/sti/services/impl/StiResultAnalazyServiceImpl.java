/*
 * Turns a strategic importance's scorecard references into row DTOs for result analysis, one per
 * reference in collection order, pairing each question reference with its answer, constraint,
 * score and weight. Weights come from a ScorecardWeightWrappper kept in a field across calls.
 * getCriterionAnswerResult clears it, the first question reference then builds it from the
 * scorecard and answers, and recalculateWeight reuses it. recalculateWeight therefore works only
 * after a getCriterionAnswerResult call that met at least one question reference.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.IAbstractReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.ScorecardWeightWrappper;
import com.dradenor.suite.modules.sti.services.StiAnswerService;
import com.dradenor.suite.modules.sti.services.StiResultAnalazyService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class StiResultAnalazyServiceImpl implements StiResultAnalazyService {

    private ScorecardWeightWrappper wrappper;
    private StiAnswerService stiAnswerService;

    /**
     * Builds the wrapper on first use; later calls in the same run reuse it and ignore their sti
     * and answers arguments, so every weight in one result comes from the same wrapper.
     */
    private BigDecimal getAbsoluteWeight(StrategicImportance sti, StiQuestionReference questionReference, Collection<StiAbstractAnswer> answers) {
        if (wrappper == null) {
            wrappper = new ScorecardWeightWrappper(sti.getScorecard(), answers);
        }
        return wrappper.getQuestionReferenceWeight(questionReference);
    }

    @Override
    public void recalculateWeight(List<CriterionAnswerDto> listDtos) {
        // Recalculates the stored wrapper in place, then copies each fresh weight onto its DTO by
        // question reference; headline DTOs have no question reference set, so they are looked up
        // with null.
        if (wrappper != null) {
            wrappper.calculate();
        } else {
            throw new RuntimeException("getCriterionAnswerResult methot shuld be call before recalculate");
        }
        for (CriterionAnswerDto criterionAnswerDto : listDtos) {
            criterionAnswerDto.setAbsoluteWeight(wrappper.getQuestionReferenceWeight(criterionAnswerDto.getStiQuestionReference()));
        }
    }

    @Override
    public List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti) {
        // Convenience overload: answers come from the answer service and references from the
        // importance's scorecard.
        Collection<StiAbstractAnswer> answers = this.stiAnswerService.getAnswers(sti);
        Collection<IAbstractReference> referenceCollection = sti.getScorecard().getReferences();
        return getCriterionAnswerResult(sti, answers, referenceCollection);
    }

    @Override
    public List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti, Collection<StiAbstractAnswer> answers, Collection<IAbstractReference> referenceCollection) {
        // Reset so a wrapper built for an earlier importance or answer set is never reused for
        // this one.
        clean();
        List<CriterionAnswerDto> result = new ArrayList<CriterionAnswerDto>();
        for (IAbstractReference curReference : referenceCollection) {
            // Every reference gets a DTO; a headline fills only its headline field, and any other
            // reference type leaves the DTO empty.
            CriterionAnswerDto<StiAnswerConstraint, StiAbstractAnswer> dto = new CriterionAnswerDto<StiAnswerConstraint, StiAbstractAnswer>();
            if (curReference instanceof StiQuestionReference) {
                StiQuestionReference stiQuestRef = (StiQuestionReference) curReference;
                dto.setStiQuestionReference(stiQuestRef);
                dto.setQuestion(stiQuestRef.getQuestion());
                // Null when no answer matches this question, and the row is still added.
                dto.setAnswer(getAnswer(curReference, answers));
                dto.setAnswerConstraint(stiQuestRef.getQuestion().getExpectedFormatForAnswer());
                dto.setAbsoluteWeight(getAbsoluteWeight(sti, (StiQuestionReference) curReference, answers));
                dto.setScore(sti.getQuestionsScores().get(stiQuestRef));
                dto.setMandatory(((StiQuestionReference) curReference).isMandatory());
            } else if (curReference instanceof StiHeadline) {
                dto.setStiHeadline((StiHeadline) curReference);
            }
            result.add(dto);
        }
        return result;
    }

    /**
     * Returns the first answer whose question equals the reference's question, or null if none
     * matches or the reference is not a question reference. The null-question check only reaches
     * answers seen before a match; for example, with answers [A(q1), B(no question)] and a
     * reference to q1, A is returned without error.
     */
    private StiAbstractAnswer getAnswer(IAbstractReference reference, Collection<StiAbstractAnswer> answers) {
        StiAbstractAnswer answer = null;
        if (reference instanceof StiQuestionReference) {
            StiQuestionReference stiQuestionReference = (StiQuestionReference) reference;
            for (StiAbstractAnswer abAnswer : answers) {
                if (abAnswer.getQuestion() == null) {
                    throw new RuntimeException("question of answer should be not null");
                }
                if (abAnswer.getQuestion().equals(stiQuestionReference.getQuestion())) {
                    answer = abAnswer;
                    break;
                }
            }
        }
        return answer;
    }

    /**
     * Drops the cached weights; recalculateWeight then throws until a new result is built.
     */
    public void clean() {
        wrappper = null;
    }

    @Required
    public void setStiAnswerService(StiAnswerService stiAnswerService) {
        this.stiAnswerService = stiAnswerService;
    }
}
