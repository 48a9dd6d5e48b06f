/*
 * Reads scores of an Assessment's current RiskResult. It reads impact, likelihood and risk index
 * directly. Per-indicator scores come from the permanent Contribution loaded for that result.
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Service used to get scores information.
 */
public class ScoreService {

    /**
     * Used only by getIndicatorScore to find the contribution tied to the assessment's current
     * result.
     */
    @Operator(Contribution.class)
    private IContributionLoader contributionLoader;

    public BigDecimal getImpactScore(final Assessment assessment) {
        RiskResult result = assessment.getCurrentResult();
        // Returns null when there is no current result or no impact, rather than failing. The two
        // getters below follow the same rule.
        return result != null && result.getImpact() != null ? result.getImpact().getValue() : null;
    }

    public BigDecimal getLikelihoodScore(final Assessment assessment) {
        RiskResult result = assessment.getCurrentResult();
        return result != null && result.getLikelihood() != null ? result.getLikelihood().getValue() : null;
    }

    public BigDecimal getIndexScore(final Assessment assessment) {
        RiskResult result = assessment.getCurrentResult();
        return result != null && result.getRiskIndex() != null ? result.getRiskIndex().getValue() : null;
    }

    /**
     * Get score of given indicator taken from permanent contribution.
     *
     * @param assessment assessment instance
     * @param pointer    {@link IndicatorPointer} of desired indicator
     * @return score of indicator
     */
    public BigDecimal getIndicatorScore(final Assessment assessment, final DynamicReference pointer) {
        // The current result is passed to the loader even when it is null.
        Contribution permanentContribution = contributionLoader.loadByResult(assessment.getCurrentResult());
        if (permanentContribution != null) {
            Set<AbstractAnswer> answers = permanentContribution.getAnswers();
            for (AbstractAnswer answer : answers) {
                // An answer matches when its indicator's historized pointer id equals the
                // requested domain object id.
                IndicatorPointer indicatorPointer = answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer();
                if (indicatorPointer.getId().equals(pointer.getDomainObjectId())) {
                    // Returns the first matching answer's score. A null comes back when no
                    // contribution exists or no answer matches.
                    return answer.getScore();
                }
            }
        }
        return null;
    }
}
