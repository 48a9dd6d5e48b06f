/*
 * Chooses and applies prefilling strategies for answers according to each question's prefilling
 * rule. The list variant defers previous-questionnaire answers, when the inquiry has a supplier,
 * into one batch that PrefillFromPreviousQuestionnaireStrategy handles with the contribution after
 * all other answers. For a renew-only-internal inquiry it sends every answer to that batch
 * regardless of rule. The single-answer variant only applies the strategy returned by
 * getPrefillStrategy.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AnswerPrefiller {

    /**
     * Prefill several answers from one contribution; answers prefilled from the
     * previous questionnaire are handled together at the end
     */
    public void prefill(List<IAbstractAnswer> answers, IAbstractResponderContribution contribution) {

        // Collects the batch that is prefilled last with the whole contribution.
        List<IAbstractAnswer> answerfForPrefillFromPreviousQuestionnaire = new ArrayList<IAbstractAnswer>();
        IInquiry inquiry = contribution.getInquiry();

        if (!(inquiry.isRenewOnlyInternal())) {
            for (IAbstractAnswer answer : answers) {
                // A previous-questionnaire answer without a supplier falls to the else branch,
                // where getPrefillStrategy also returns null, so it stays unfilled.
                if (answer.getQuestion().getPrefillingRule().equals(PrefillingRule.PREVIOUS_QUESTIONNAIRE)
                        && inquiry.getSupplier() != null) {
                    // prefill related questions at the end
                    answerfForPrefillFromPreviousQuestionnaire.add(answer);
                } else {
                    AnswerPrefillStrategy strategy = getPrefillStrategy(answer, inquiry);
                    if (strategy != null) {
                        strategy.prefill(answer);
                    }
                }
            }

            if (!(answerfForPrefillFromPreviousQuestionnaire.isEmpty())) {
                PrefillFromPreviousQuestionnaireStrategy strategy = new PrefillFromPreviousQuestionnaireStrategy();
                // Unlike the per-answer strategies, the batch call receives the contribution.
                strategy.prefill(answerfForPrefillFromPreviousQuestionnaire, contribution);
            }
        } else {
            // Every answer joins the batch here, whatever its rule and even when the inquiry has
            // no supplier.
            answerfForPrefillFromPreviousQuestionnaire.addAll(answers);
            PrefillFromPreviousQuestionnaireStrategy strategy = new PrefillFromPreviousQuestionnaireStrategy();
            strategy.prefill(answerfForPrefillFromPreviousQuestionnaire, contribution);
        }
    }


    /**
     * Does nothing when no strategy matches the answer's rule.
     */
    public void prefill(IAbstractAnswer answer, IInquiry inquiry) {
        AnswerPrefillStrategy strategy = getPrefillStrategy(answer, inquiry);
        if (strategy != null) {
            strategy.prefill(answer);
        }
    }

    private Optional<IInquiry> getSourceObjectForAdHoc(IInquiry inquiry) {

        final PeriodicAssessmentTemplate series = ((BaseInquiry) inquiry).getSeries().get();


        for (SeriaAttribute seriaAttribute : series.getSeriaAttribute()) {
            if (seriaAttribute.isLastRelease()) {
                return Optional.of((IInquiry) seriaAttribute.getInquiry());
            }
        }

        return Optional.absent();
    }

    /**
     * Example: MASTER_DATA with a supplier yields a master-data strategy bound to that supplier;
     * DEFAULT_VALUE and URL_PARAMETER always yield a strategy; any other rule, or a missing
     * supplier, yields null, which callers skip. Each call creates a new strategy instance.
     */
    private AnswerPrefillStrategy getPrefillStrategy(IAbstractAnswer answer, IInquiry inquiry) {

        switch (answer.getQuestion().getPrefillingRule()) {
        case MASTER_DATA:
            if (inquiry.getSupplier() != null) {
                return new PrefillFromSupplierMasterDataStrategy(inquiry.getSupplier());
            }
            break;
        case PREVIOUS_QUESTIONNAIRE:
            if (inquiry.getSupplier() != null) {
                return new PrefillFromPreviousQuestionnaireStrategy();
            }
            break;
        case DEFAULT_VALUE:
            return new PrefillFromDefaultValueStrategy();
        case URL_PARAMETER:
            return new PrefillFromUrlParameterStrategy();
        default:
            break;
        }

        return null;
    }
}
