/*
 * Raises an alert when a tracked value passes a threshold level between the previous and the new
 * state. Unlike a fixed target, the bound is resolved from the definition's threshold: through the
 * indicator for answer-based sensors, or through the definition's scorecard for index sensors.
 * generateAlert picks the index path or the indicator path. Each path then pairs the old and new
 * values with that bound and asks the inherited isCrossingBound check, using the definition's
 * direction. The earlier contribution list is accepted but not used, and no alert status is set
 * here.
 */
package com.dradenor.suite.modules.ris.business.alert;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.ChoiceChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexType;
import com.dradenor.suite.modules.ris.domain.alert.NumberChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Strategy which implements threshold breach alert generation algorithm
 */
class ThresholdBreachStrategy extends BaseAlertGenerationStrategy {

    @Override
    public Optional<Alert> generateAlert(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();

        // Index sensors take their bound from the scorecard, and indicator sensors take it from
        // the indicator.
        if (alertDefinition.getSensor().isIndexUsed()) {
            return generateFromIndex(wrapper, newContribution);
        } else {
            return generateFromIndicator(wrapper, newContribution);
        }
    }

    private Optional<Alert> generateFromIndicator(GenerationWrapper wrapper, Contribution newContribution) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final Indicator indicator = alertDefinition.getSensor().getIndicatorPointer().getIndicator();

        if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
            return generateFromNumericIndicator(wrapper, newContribution, indicator);
        } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
            return generateFromChoiceIndicator(wrapper, newContribution, indicator);
        } else {
            // Other indicator kinds never produce a threshold-breach alert.
            return Optional.absent();
        }
    }

    private Optional<Alert> generateFromChoiceIndicator(GenerationWrapper wrapper, Contribution newContribution, Indicator indicator) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final PossibleAnswer oldValue = ((ChoiceAnswer) wrapper.getOldAnswer()).getAnswer();
        final PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();
        // For a choice indicator, the bound is expected to come back as a PossibleAnswer. Any
        // other returned type fails this cast with ClassCastException.
        final PossibleAnswer bound = (PossibleAnswer) AlertGenerationOperations.getBoundFromIndicator(indicator, alertDefinition.getThreshold());

        // Old answer, new answer and bound are all compared through their translated values, so
        // the test runs on one common scale.
        if (oldValue != null && newValue != null && bound != null && isCrossingBound(oldValue.getTranslatedValue(), newValue.getTranslatedValue(), bound.getTranslatedValue(), alertDefinition.getDirection())) {
            final Alert alert = createAlert(alertDefinition, newContribution, new ChoiceChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(), oldValue, newValue));
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    private Optional<Alert> generateFromNumericIndicator(GenerationWrapper wrapper, Contribution newContribution, Indicator indicator) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        // The casts elsewhere make the old and new scores and the bound share the BigDecimal type
        // that the crossing test receives.
        BigDecimal oldValue = wrapper.getOldAnswer().getScore();
        BigDecimal newValue = wrapper.getNewAnswer().getScore();
        // For a number or calculated indicator, the same lookup is expected to return a
        // BigDecimal; a different type fails this cast.
        BigDecimal bound = (BigDecimal) AlertGenerationOperations.getBoundFromIndicator(indicator, alertDefinition.getThreshold());

        // Any null among the old score, the new score or the bound means no alert.
        if (oldValue != null && newValue != null && bound != null && isCrossingBound(oldValue, newValue, bound, alertDefinition.getDirection())) {
            final Alert alert = createAlert(alertDefinition, newContribution, new NumberChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(), oldValue, newValue));
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    private Optional<Alert> generateFromIndex(GenerationWrapper wrapper, Contribution newContribution) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final IndexType indexType = alertDefinition.getSensor().getIndex();
        final BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(wrapper.getOldResult(), indexType);
        final BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
        // The bound for an index comes from the definition's scorecard for this index type and
        // threshold, not from any indicator.
        final BigDecimal bound = AlertGenerationOperations.getBoundFromIndex(alertDefinition.getScorecard(), indexType, alertDefinition.getThreshold());

        // Same null guard and crossing test as the indicator paths, applied to index values.
        if (oldValue != null && newValue != null && bound != null && isCrossingBound(oldValue, newValue, bound, alertDefinition.getDirection())) {
            // Icons are read from the same old and new results as the values.
            final Alert alert = createAlert(alertDefinition, newContribution, new IndexChangeRecord(indexType, AlertGenerationOperations.getIconFromResult(wrapper.getOldResult(), indexType),
                    AlertGenerationOperations.getIconFromResult(wrapper.getNewResult(), indexType), oldValue, newValue));
            return Optional.of(alert);
        }
        return Optional.absent();
    }
}
