/*
 * Raises an alert when a tracked value passes the definition's fixed target value between the
 * previous and the new state. generateAlert picks the index path or the indicator path, and the
 * indicator path splits number and calculated indicators from choice indicators. Each path pairs
 * an old and a new value with the target and asks the inherited isCrossingBound check, using the
 * definition's direction. The earlier contribution list is accepted but not used, and no alert
 * status is set here.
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
 * Strategy which implements target breach alert generation algorithm
 */
class TargetBreachStrategy extends BaseAlertGenerationStrategy {

    @Override
    public Optional<Alert> generateAlert(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();

        // Index sensors compare risk-result values, and indicator sensors compare answers.
        if (alertDefinition.getSensor().isIndexUsed()) {
            return generateFromIndex(wrapper, newContribution);
        } else {
            return generateFromIndicator(wrapper, newContribution);
        }
    }

    private Optional<Alert> generateFromIndicator(GenerationWrapper wrapper, Contribution newContribution) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final Indicator indicator = alertDefinition.getSensor().getIndicatorPointer().getIndicator();
        // The same target value is used for every indicator kind. There is no lookup per
        // indicator, unlike the threshold strategy.
        final BigDecimal bound = alertDefinition.getTargetValue();

        if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
            return generateFromNumericIndicator(wrapper, newContribution, indicator, bound);
        } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
            return generateFromChoiceIndicator(wrapper, newContribution, indicator, bound);
        } else {
            // Other indicator kinds never produce a target-breach alert.
            return Optional.absent();
        }
    }

    private Optional<Alert> generateFromChoiceIndicator(GenerationWrapper wrapper, Contribution newContribution, Indicator indicator, BigDecimal bound) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        // The casts assume that both wrapped answers are ChoiceAnswer instances; other answer
        // types throw ClassCastException.
        final PossibleAnswer oldValue = ((ChoiceAnswer) wrapper.getOldAnswer()).getAnswer();
        final PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();

        // Choice answers are compared through their translated values rather than their scores. A
        // missing old answer, new answer or target ends the check with no alert.
        if (oldValue != null && newValue != null && bound != null && isCrossingBound(oldValue.getTranslatedValue(), newValue.getTranslatedValue(), bound, alertDefinition.getDirection())) {
            final Alert alert = createAlert(alertDefinition, newContribution, new ChoiceChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(), oldValue, newValue));
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    private Optional<Alert> generateFromNumericIndicator(GenerationWrapper wrapper, Contribution newContribution, Indicator indicator, BigDecimal bound) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        // The scores feed both the crossing test and the change record. Both must be non-null,
        // because an unanswered side cannot show a crossing.
        BigDecimal oldValue = wrapper.getOldAnswer().getScore();
        BigDecimal newValue = wrapper.getNewAnswer().getScore();

        // Both old and new scores are needed because a crossing is judged from the pair, not from
        // the new value alone.
        if (oldValue != null && newValue != null && bound != null && isCrossingBound(oldValue, newValue, bound, alertDefinition.getDirection())) {
            final Alert alert = createAlert(alertDefinition, newContribution, new NumberChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(), oldValue, newValue));
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    private Optional<Alert> generateFromIndex(GenerationWrapper wrapper, Contribution newContribution) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final IndexType indexType = alertDefinition.getSensor().getIndex();
        // Values are read from the wrapper's old and new risk results for the sensor's index type.
        final BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(wrapper.getOldResult(), indexType);
        final BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
        final BigDecimal bound = alertDefinition.getTargetValue();

        // The same null guard and crossing test as the indicator paths, applied to index values.
        if (oldValue != null && newValue != null && bound != null && isCrossingBound(oldValue, newValue, bound, alertDefinition.getDirection())) {
            // Icons are read from the same results as the values, so the record pairs each value
            // with its state.
            final Alert alert = createAlert(alertDefinition, newContribution, new IndexChangeRecord(indexType, AlertGenerationOperations.getIconFromResult(wrapper.getOldResult(), indexType),
                    AlertGenerationOperations.getIconFromResult(wrapper.getNewResult(), indexType), oldValue, newValue));
            return Optional.of(alert);
        }
        return Optional.absent();
    }
}
