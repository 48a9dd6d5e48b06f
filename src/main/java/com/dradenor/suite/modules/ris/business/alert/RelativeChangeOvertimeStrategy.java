/*
 * Decides whether a new contribution has moved a tracked value by more than a configured
 * percentage away from a reference value taken from earlier contributions inside a time window.
 * generateAlert computes the window's cut-off date and sends the work to the index path or the
 * indicator path; the indicator path then splits number and calculated indicators from choice
 * indicators. Each path reads the new value, gets the reference (extremum) value and passes both
 * to needGeneration. Its three-way result decides between no alert, an ACTIVE alert or a HIDDEN
 * alert, and each alert carries a change record of the old and new values.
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
 * Strategy which implements relative change over time alert generation algorithm
 */
class RelativeChangeOvertimeStrategy extends BaseAlertGenerationStrategy {

    /**
     * Divisor that turns the definition's change value into a fraction of the extremum. Dividing
     * by 100 always gives an exact decimal, so the unscaled BigDecimal.divide in needGeneration
     * does not hit a non-terminating quotient.
     */
    private final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    @Override
    public Optional<Alert> generateAlert(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        // Cut-off date for which earlier contributions count. It is derived from the definition's
        // during period and the new contribution's creation time, and both branches below use the
        // same date.
        final Date dateForPreviousContributions = TimePeriodUtil.convertToDate(alertDefinition.getDuring(), newContribution.getCreatedOn(), true);

        // Index sensors read values from risk results, and indicator sensors read them from
        // answers.
        if (alertDefinition.getSensor().isIndexUsed()) {
            return generateFromIndex(wrapper, newContribution, previousContributions, dateForPreviousContributions);
        } else {
            return generateFromIndicator(wrapper, newContribution, previousContributions, dateForPreviousContributions);
        }
    }

    private Optional<Alert> generateFromIndicator(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions, Date dateForPreviousContributions) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final Indicator indicator = alertDefinition.getSensor().getIndicatorPointer().getIndicator();
        // The extremum is computed once, before the indicator kind is checked, and is then passed
        // to whichever branch applies.
        final BigDecimal extremumValue = getExtremumValue(newContribution, previousContributions, alertDefinition, dateForPreviousContributions, indicator);

        if (IndicatorUtil.isNumberIndicator(indicator) || IndicatorUtil.isCalculatedIndicator(indicator)) {
            return generateFromNumericIndicator(wrapper, newContribution, previousContributions, indicator, extremumValue);
        } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
            return generateFromChoiceIndicator(wrapper, newContribution, previousContributions, indicator, extremumValue);
        } else {
            // Indicator kinds other than number, calculated or choice never produce a
            // relative-change alert.
            return Optional.absent();
        }
    }

    /**
     * The threshold test uses the score of the new choice answer, not the PossibleAnswer. The
     * PossibleAnswer objects are used only for the null guard and for the change record.
     */
    private Optional<Alert> generateFromChoiceIndicator(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions, Indicator indicator, BigDecimal extremumValue) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        // The casts assume that both wrapped answers are ChoiceAnswer instances; any other answer
        // type throws ClassCastException here.
        final PossibleAnswer newValue = ((ChoiceAnswer) wrapper.getNewAnswer()).getAnswer();
        final PossibleAnswer oldValue = ((ChoiceAnswer) wrapper.getOldAnswer()).getAnswer();

        int generationFlag;
        // Short-circuit evaluation means needGeneration runs only when both values are present.
        // generationFlag is assigned only in that case, and it is read only inside the block.
        if (newValue != null && extremumValue != null && (generationFlag = needGeneration(wrapper.getNewAnswer().getScore(), extremumValue, alertDefinition, newContribution.getAssessment(), previousContributions)) != 0) {
            final Alert alert = createAlert(alertDefinition, newContribution, new ChoiceChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(), oldValue, newValue));
            // A flag of 1 means the alert should be shown, and -1 means it was generated while an
            // earlier one still stands, so it is stored as HIDDEN rather than dropped.
            alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    /**
     * Unlike the choice path, the old and new scores go into the change record as they are, and
     * the old score may be null.
     */
    private Optional<Alert> generateFromNumericIndicator(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions, Indicator indicator, BigDecimal extremumValue) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final BigDecimal newValue = wrapper.getNewAnswer().getScore();
        final BigDecimal oldValue = wrapper.getOldAnswer().getScore();

        int generationFlag;
        // A missing new score or a missing extremum (for example, no direction matched) ends the
        // check with no alert.
        if (newValue != null && extremumValue != null && (generationFlag = needGeneration(newValue, extremumValue, alertDefinition, newContribution.getAssessment(), previousContributions)) != 0) {
            final Alert alert = createAlert(alertDefinition, newContribution, new NumberChangeRecord(indicator, wrapper.getOldAnswer().getShieldIcon(), wrapper.getNewAnswer().getShieldIcon(), oldValue, newValue));
            alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    private Optional<Alert> generateFromIndex(GenerationWrapper wrapper, Contribution newContribution, List<Contribution> previousContributions, Date dateForPreviousContributions) {
        final AlertDefinition alertDefinition = wrapper.getAlertDefinition();
        final IndexType indexType = alertDefinition.getSensor().getIndex();
        // The current and previous values come from the wrapper's new and old risk results, read
        // for the sensor's index type.
        final BigDecimal newValue = AlertGenerationOperations.getValueFromResult(wrapper.getNewResult(), indexType);
        final BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(wrapper.getOldResult(), indexType);
        // The argument order differs from the indicator overload (the date comes before the
        // definition), and the last parameter's type selects the overload.
        final BigDecimal extremumValue = getExtremumValue(newContribution, previousContributions, dateForPreviousContributions, alertDefinition, indexType);

        int generationFlag;
        if (newValue != null && extremumValue != null && (generationFlag = needGeneration(newValue, extremumValue, alertDefinition, newContribution.getAssessment(), previousContributions)) != 0) {
            // Icons for the change record come from the same results as the values, so the record
            // shows the old and new states side by side.
            final Alert alert = createAlert(alertDefinition, newContribution, new IndexChangeRecord(indexType, AlertGenerationOperations.getIconFromResult(wrapper.getOldResult(), indexType),
                    AlertGenerationOperations.getIconFromResult(wrapper.getNewResult(), indexType), oldValue, newValue));
            alert.setStatus(generationFlag == 1 ? AlertStatus.ACTIVE : AlertStatus.HIDDEN);
            return Optional.of(alert);
        }
        return Optional.absent();
    }

    /**
     * For RISING, the reference is the result chosen by getMinIndexValueInPeriod, and for FALLING
     * it is the one chosen by getMaxIndexValueInPeriod. Each looks at the new contribution and the
     * earlier ones up to the cut-off date.
     */
    private BigDecimal getExtremumValue(Contribution newContribution, List<Contribution> previousContributions, Date dateForPreviousContributions, AlertDefinition alertDefinition, IndexType indexType) {
        RiskResult extremumResult = null;
        // Any other direction leaves extremumResult null.
        if (alertDefinition.getDirection() == AlertDirection.RISING) {
            extremumResult = AlertGenerationOperations.getMinIndexValueInPeriod(indexType, newContribution, previousContributions, dateForPreviousContributions);
        } else if (alertDefinition.getDirection() == AlertDirection.FALLING) {
            extremumResult = AlertGenerationOperations.getMaxIndexValueInPeriod(indexType, newContribution, previousContributions, dateForPreviousContributions);
        }
        final BigDecimal extremumValue = AlertGenerationOperations.getValueFromResult(extremumResult, indexType);
        return extremumValue;
    }

    /**
     * Same selection as the index overload, but applied to answers of the indicator that the
     * sensor points at. The lookup key is the id of the indicator's historizable object pointer.
     */
    private BigDecimal getExtremumValue(Contribution newContribution, List<Contribution> previousContributions, AlertDefinition alertDefinition, Date dateForPreviousContributions, Indicator indicator) {
        AbstractAnswer extremumAnswer = null;

        if (alertDefinition.getDirection() == AlertDirection.RISING) {
            extremumAnswer = AlertGenerationOperations.getMinIndicatorValueInPeriod(indicator.getHistoryDescription().getHistorizableObjectPointer().getId(), newContribution, previousContributions, dateForPreviousContributions);
        } else if (alertDefinition.getDirection() == AlertDirection.FALLING) {
            extremumAnswer = AlertGenerationOperations.getMaxIndicatorValueInPeriod(indicator.getHistoryDescription().getHistorizableObjectPointer().getId(), newContribution, previousContributions, dateForPreviousContributions);
        }
        // With no matching answer, or with a direction that is neither RISING nor FALLING, this
        // returns null, and the caller then produces no alert.
        final BigDecimal extremumValue = extremumAnswer != null ? extremumAnswer.getScore() : null;
        return extremumValue;
    }

    /**
     * Returns 1 for an alert to show, -1 for an alert to keep hidden, and 0 for no alert. The
     * history list goes only to the inherited repeat check.
     */
    private int needGeneration(BigDecimal newValue, BigDecimal extremumValue, AlertDefinition alertDefinition, Assessment assessment, List<Contribution> history) {
        boolean satisfiesRequirements = false;
        if (alertDefinition.getDirection() == AlertDirection.RISING) {
            // The rise must be strictly greater than changeValue percent of the extremum. Example:
            // extremum 50 and change 20 give an allowance of 10, so 61 fires (11 > 10) but 60 does
            // not (10 is not > 10).
            satisfiesRequirements = ((newValue.subtract(extremumValue)).compareTo(((alertDefinition.getChangeValue().multiply(extremumValue)).divide(ONE_HUNDRED)))) == 1;
        } else if (alertDefinition.getDirection() == AlertDirection.FALLING) {
            // Mirror test for a drop. Example: extremum 80 and change 25 give an allowance of 20,
            // so 59 fires (21 > 20) and 60 does not.
            satisfiesRequirements = ((extremumValue.subtract(newValue)).compareTo(((alertDefinition.getChangeValue().multiply(extremumValue)).divide(ONE_HUNDRED)))) == 1;
        }

        if (satisfiesRequirements) {
            // Repeating definitions always give 1. Otherwise the result is 1 only when
            // wasAlertGeneratedLastTime is false for this assessment and history, and -1 when it
            // is true.
            return alertDefinition.isRepeating() || !wasAlertGeneratedLastTime(assessment, alertDefinition, history) ? 1 : -1;
        } else {
            return 0;
        }
    }

}
