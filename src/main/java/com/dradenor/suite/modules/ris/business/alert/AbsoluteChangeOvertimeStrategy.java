/*
 * Decides whether a new contribution raises an alert because a tracked value has moved further
 * than the definition's change value away from its extreme within a look-back window. The tracked
 * value is either one index of the risk result or the score of one indicator answer. generateAlert
 * derives the window start and then routes to the index path or the indicator path. Each path gets
 * the window's minimum (RISING) or maximum (FALLING) from AlertGenerationOperations, whose scan
 * also covers the new contribution, and passes it to needGeneration. A positive flag yields an
 * ACTIVE alert, a negative one a HIDDEN alert, and zero no alert.
 */
package com.dradenor.suite.modules.ris.business.alert;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.util.TimePeriodUtil;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.AlertDirection;
import com.dradenor.suite.modules.ris.domain.alert.AlertStatus;
import com.dradenor.suite.modules.ris.domain.alert.ChoiceChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexType;
import com.dradenor.suite.modules.ris.domain.alert.NumberChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Alert generation strategy class for generation alerts
 * when one indicator on current contribution changes the value
 * or an index is changed more than allowed threshold.
 */
class AbsoluteChangeOvertimeStrategy extends BaseAlertGenerationStrategy {

    @Override
    public Optional<Alert> generateAlert(GenerationWrapper wrapper,
                                         Contribution newContribution,
                                         List<Contribution> previousContributions) {

        // The window start comes from TimePeriodUtil, given the definition's during period and the
        // new contribution's creation date. The extremum scans walk the previous contributions
        // from the end of the list and stop at the first one created before this date.
        AlertDefinition alertDefinition = wrapper.getAlertDefinition();

        // 1. Get the start date for comparison
        Date dateForPreviousContributions = TimePeriodUtil.convertToDate(
                alertDefinition.getDuring(), newContribution.getCreatedOn(), true);

        // With an index in use, values come from the contributions' risk results; otherwise they
        // come from the answers to the sensor's indicator. Both paths use the same window start.
        if (alertDefinition.getSensor().isIndexUsed()) {
            return generateFromIndex(wrapper, newContribution, previousContributions, dateForPreviousContributions);
        } else {
            return generateFromIndicator(wrapper, newContribution, previousContributions, dateForPreviousContributions);
        }
    }

    /**
     * The extremum is looked up before the indicator type is checked, so it is computed even for
     * types that end up producing no alert.
     */
    private Optional<Alert> generateFromIndicator(GenerationWrapper wrapper,
                                                  Contribution newContribution,
                                                  List<Contribution> previousContributions,
                                                  Date dateForPreviousContributions) {
        AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        Indicator indicator = alertDefinition.getSensor().getIndicatorPointer().getIndicator();

        // 2. Values defining extremum
        BigDecimal extremumValue = getExtremumValue(newContribution, previousContributions,
                dateForPreviousContributions, alertDefinition, indicator);

        // Number and calculated indicators are compared by answer score. Choice indicators keep
        // the selected options for the record but are still compared by the new answer's score.
        if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
            return generateFromNumericIndicator(wrapper, newContribution, previousContributions, indicator, extremumValue);
        } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
            return generateFromChoiceIndicator(wrapper, newContribution, previousContributions, indicator, extremumValue);
        }

        // Any other indicator type produces no alert.
        return Optional.absent();
    }

    private Optional<Alert> generateFromChoiceIndicator(GenerationWrapper wrapper,
                                                        Contribution newContribution,
                                                        List<Contribution> previousContributions,
                                                        Indicator indicator, BigDecimal extremumValue) {
        AlertDefinition alertDefinition = wrapper.getAlertDefinition();

        // Both wrapper answers are cast to ChoiceAnswer, so this path needs choice answers on both
        // sides. The selected PossibleAnswer objects only feed the change record.
        PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();
        PossibleAnswer oldValue = ((ChoiceAnswer) wrapper.getOldAnswer()).getAnswer();

        int generationFlag = 0;
        // The flag is assigned inside the condition, so needGeneration runs only when the new
        // choice and the extremum are both non-null. Otherwise the flag stays 0 and absent is
        // returned.
        if (newValue != null && extremumValue != null
                && (generationFlag = needGeneration(wrapper.getNewAnswer().getScore(),
                extremumValue, alertDefinition, newContribution.getAssessment(),
                previousContributions)) != 0) {

            Alert alert = createAlert(alertDefinition, newContribution, new ChoiceChangeRecord(
                    indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(),
                    oldValue, newValue));
            // 1 maps to ACTIVE; the only other value that reaches here is -1, which maps to
            // HIDDEN.
            alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);

            return Optional.of(alert);
        }

        return Optional.absent();
    }

    private Optional<Alert> generateFromNumericIndicator(GenerationWrapper wrapper,
                                                         Contribution newContribution,
                                                         List<Contribution> previousContributions,
                                                         Indicator indicator, BigDecimal extremumValue) {

        AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        // Only the new score takes part in the decision; the old score is just stored in the
        // change record.
        BigDecimal newValue = wrapper.getNewAnswer().getScore();
        BigDecimal oldValue = wrapper.getOldAnswer().getScore();

        int generationFlag = 0;
        // Same short-circuit as the choice path: a null new score or a null extremum skips
        // needGeneration.
        if (newValue != null && extremumValue != null
                &&  (generationFlag = needGeneration(newValue, extremumValue, alertDefinition,
                newContribution.getAssessment(), previousContributions)) != 0) {

            Alert alert = createAlert(alertDefinition, newContribution, new NumberChangeRecord(
                    indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(),
                    oldValue, newValue));
            alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);

            return Optional.of(alert);
        }

        return Optional.absent();
    }

    /**
     * Values and icons are read from the wrapper's old and new risk results for the sensor's index
     * type.
     */
    private Optional<Alert> generateFromIndex(GenerationWrapper wrapper,
                                              Contribution newContribution,
                                              List<Contribution> previousContributions,
                                              Date dateForPreviousContributions) {

        AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        IndexType indexType = alertDefinition.getSensor().getIndex();
        BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
        // The old value only goes into the record; the decision depends on the new value and the
        // window extremum.
        BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(wrapper.getOldResult(), indexType);

        BigDecimal extremumValue = getExtremumValue(newContribution, previousContributions,
                dateForPreviousContributions, alertDefinition, indexType);

        int generationFlag = 0;
        if (newValue != null && extremumValue != null
                && (generationFlag = needGeneration(newValue, extremumValue, alertDefinition,
                newContribution.getAssessment(), previousContributions)) != 0) {

            // Icons are taken from the same results as the values, so the record shows both sides
            // of the change consistently.
            Alert alert = createAlert(alertDefinition, newContribution, new IndexChangeRecord(indexType,
                    AlertGenerationOperations.getIconFromResult(wrapper.getOldResult(), indexType),
                    AlertGenerationOperations.getIconFromResult(wrapper.getNewResult(), indexType),
                    oldValue, newValue));
            alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);

            return Optional.of(alert);
        }

        return Optional.absent();
    }

    /**
     * Answers are matched across contributions by the id of the indicator's history pointer.
     * RISING looks up the window minimum and FALLING the maximum, so a rise is measured from the
     * lowest point and a fall from the highest. Any other direction leaves the answer null.
     */
    private BigDecimal getExtremumValue(Contribution newContribution, List<Contribution> previousContributions,
                                        Date dateForPreviousContributions, AlertDefinition alertDefinition,
                                        Indicator indicator) {

        AbstractAnswer extremumAnswer = null;
        if (alertDefinition.getDirection() == AlertDirection.RISING) {
            extremumAnswer = AlertGenerationOperations.getMinIndicatorValueInPeriod(
                    indicator.getHistoryDescription().getHistorizableObjectPointer().getId(),
                    newContribution, previousContributions, dateForPreviousContributions);
        } else if (alertDefinition.getDirection() == AlertDirection.FALLING) {
            extremumAnswer = AlertGenerationOperations.getMaxIndicatorValueInPeriod(
                    indicator.getHistoryDescription().getHistorizableObjectPointer().getId(),
                    newContribution, previousContributions, dateForPreviousContributions);
        }

        // If there is no matching answer in the window, or its score is null, the result is null,
        // which makes the caller return absent.
        BigDecimal extremumValue = extremumAnswer != null ? extremumAnswer.getScore() : null;
        return extremumValue;
    }

    /**
     * Direction handling matches the indicator overload, but the extremum is a whole RiskResult
     * whose value for the index type is read afterwards.
     */
    private BigDecimal getExtremumValue(Contribution newContribution, List<Contribution> previousContributions,
                                        Date dateForPreviousContributions, AlertDefinition alertDefinition,
                                        IndexType indexType) {

        RiskResult extremumResult = null;
        if (alertDefinition.getDirection() == AlertDirection.RISING) {
            extremumResult = AlertGenerationOperations.getMinIndexValueInPeriod(
                    indexType, newContribution, previousContributions, dateForPreviousContributions);
        } else if (alertDefinition.getDirection() == AlertDirection.FALLING) {
            extremumResult = AlertGenerationOperations.getMaxIndexValueInPeriod(
                    indexType, newContribution, previousContributions, dateForPreviousContributions);
        }
        // The scan includes the new contribution's result, so a new value that is itself the
        // window's extreme yields a difference of zero.
        BigDecimal extremumValue = AlertGenerationOperations.getValueFromResult(extremumResult, indexType);
        return extremumValue;
    }

    /**
     * Checks if the change is more than threshold
     * and if this alerts were generated in the previous contribution.
     *
     * @param newValue               new value of an index
     * @param extremumValue          extremum value in the gap
     * @param alertDefinition        alert definition to be generated
     * @param assessment             assessment of the new contribution
     * @param previousContributions  contributions certain time
     * @return  a positive number to generate a new alert, zero if there is no need to generate,
     *          if negative number then it means that it must be generated, but with the
     *          status "HIDDEN".
     */
    private int needGeneration(BigDecimal newValue, BigDecimal extremumValue,
                               AlertDefinition alertDefinition, Assessment assessment,
                               List<Contribution> previousContributions) {
        boolean satisfiesRequirements = false;

        // check if the change is bigger than the alert definition change value
        if (alertDefinition.getDirection() == AlertDirection.RISING) {
            // compareTo == 1 demands a strictly larger difference. For example, with RISING,
            // extremum 3 and change value 5, a new value of 8 gives 5, which is equal and returns
            // 0, while 9 gives 6 and returns a nonzero flag. FALLING mirrors this by using
            // extremum minus new value. Any other direction leaves the flag false, so the result
            // is 0.
            satisfiesRequirements = newValue.subtract(extremumValue).compareTo(alertDefinition.getChangeValue()) == 1;
        } else if (alertDefinition.getDirection() == AlertDirection.FALLING) {
            satisfiesRequirements = extremumValue.subtract(newValue).compareTo(alertDefinition.getChangeValue()) == 1;
        }

        // check if this alert type occurred in the last contribution
        if (satisfiesRequirements) {
            // need to return a number indicating that the alert must be generated, but in hidden status
            if (!alertDefinition.isRepeating() &&
                    wasAlertGeneratedLastTime(assessment, alertDefinition, previousContributions)) {
                // isRepeating is checked first, so wasAlertGeneratedLastTime is called only for
                // non-repeating definitions. When it reports a previous alert, the alert is still
                // built but flagged -1 so the caller stores it HIDDEN.
                return -1;
            } else {
                // This is also reached for repeating definitions that pass the threshold,
                // regardless of earlier alerts.
                return 1;
            }
        } else {
            return 0;
        }
    }

}
