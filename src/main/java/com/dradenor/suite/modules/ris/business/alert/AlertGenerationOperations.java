package com.dradenor.suite.modules.ris.business.alert;

import com.dradenor.suite.modules.ris.domain.alert.IndexType;
import com.dradenor.suite.modules.ris.domain.alert.ThresholdType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Utility class to find in a set of assessment one with the lowest
 * or highest value following a condition.
 */
class AlertGenerationOperations {

    /**
     * Static helpers only; the private constructor prevents instantiation.
     */
    private AlertGenerationOperations() {

    }

    /**
     * Finds an index result which has minimal value after specified date.
     *
     * @param indexType             an index type to search for
     * @param newContribution       the last contribution
     * @param previousContributions the list of previous contributions
     * @param after                 a date starting from which is search
     * @return an index result corresponding to the lowest found value.
     */
    static RiskResult getMinIndexValueInPeriod(IndexType indexType,
                                               Contribution newContribution,
                                               List<Contribution> previousContributions,
                                               Date after) {

        return getIndexValueInPeriod(indexType, newContribution, previousContributions, after, ExtremumPointType.MIN);
    }

    /**
     * Finds an indicator answer which has minimal value after specified date.
     *
     * @param indicatorPointerId    an id of {@link com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer}
     * @param newContribution       the last contribution
     * @param previousContributions the list of previous contributions
     * @param after                 a date starting from which is search
     * @return an indicator answer corresponding to the lowest found value.
     */
    static AbstractAnswer getMinIndicatorValueInPeriod(Long indicatorPointerId,
                                                       Contribution newContribution,
                                                       List<Contribution> previousContributions,
                                                       Date after) {
        return getIndicatorValueInPeriod(indicatorPointerId, newContribution, previousContributions, after, ExtremumPointType.MIN);
    }

    /**
     * Finds an index result which has maximal value after specified date.
     *
     * @param indexType             an index type to search for
     * @param newContribution       the last contribution
     * @param previousContributions the list of previous contributions
     * @param after                 a date starting from which is search
     * @return an index result corresponding to the highest found value.
     */
    static RiskResult getMaxIndexValueInPeriod(IndexType indexType,
                                               Contribution newContribution,
                                               List<Contribution> previousContributions,
                                               Date after) {
        return getIndexValueInPeriod(indexType, newContribution, previousContributions, after, ExtremumPointType.MAX);
    }

    /**
     * Finds an indicator answer which has maximal value after specified date.
     *
     * @param indicatorPointerId    an id of {@link com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer}
     * @param newContribution       the last contribution
     * @param previousContributions the list of previous contributions
     * @param after                 a date starting from which is search
     * @return an indicator answer corresponding to the highest found value.
     */
    static AbstractAnswer getMaxIndicatorValueInPeriod(Long indicatorPointerId,
                                                       Contribution newContribution,
                                                       List<Contribution> previousContributions,
                                                       Date after) {
        return getIndicatorValueInPeriod(indicatorPointerId, newContribution, previousContributions, after, ExtremumPointType.MAX);
    }

    /**
     * @param result    a result to take value from
     * @param indexType a type of result to take
     * @return an actual value associated with the current index
     */
    static BigDecimal getValueFromResult(RiskResult result, IndexType indexType) {
        // The result is dereferenced without a null check; a null result, or one missing the
        // requested part, throws. An index type not listed here returns null.
        if (indexType == IndexType.RISK_INDEX) {
            return result.getRiskIndex().getValue();
        } else if (indexType == IndexType.LIKELIHOOD) {
            return result.getLikelihood().getValue();
        } else if (indexType == IndexType.IMPACT) {
            return result.getImpact().getValue();
        }
        return null;
    }

    /**
     * @param result    a result to take icon from
     * @param indexType a type of result to take
     * @return an actual shield icon associated with the current index
     */
    static RiskIcon getIconFromResult(RiskResult result, IndexType indexType) {
        if (indexType == IndexType.RISK_INDEX) {
            return result.getRiskIndex().getIcon();
        } else if (indexType == IndexType.LIKELIHOOD) {
            return result.getLikelihood().getIcon();
        } else if (indexType == IndexType.IMPACT) {
            return result.getImpact().getIcon();
        }
        return null;
    }

    /**
     * @param scorecard     a scorecard to get threshold from
     * @param indexType     an associated index type
     * @param thresholdType a threshold bound type
     * @return a bound with specified type associated with the current index and threshold
     */
    static BigDecimal getBoundFromIndex(Scorecard scorecard, IndexType indexType, ThresholdType thresholdType) {
        // The switch on a null indexType throws a NullPointerException. Any type or threshold
        // combination not handled falls through to null.
        switch (indexType) {
            case RISK_INDEX:
                if (thresholdType == ThresholdType.MAX_TOLERANCE) {
                    return scorecard.getMaxIndexTolerance();
                } else if (thresholdType == ThresholdType.MAX_TARGET) {
                    return scorecard.getMaxIndexTarget();
                }
                break;

            case LIKELIHOOD:
                if (thresholdType == ThresholdType.MAX_TOLERANCE) {
                    return scorecard.getMaxLikelihoodTolerance();
                } else if (thresholdType == ThresholdType.MAX_TARGET) {
                    return scorecard.getMaxLikelihoodTarget();
                }
                break;

            case IMPACT:
                if (thresholdType == ThresholdType.MAX_TOLERANCE) {
                    return scorecard.getMaxImpactTolerance();
                } else if (thresholdType == ThresholdType.MAX_TARGET) {
                    return scorecard.getMaxImpactTarget();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * @param indicator     an indicator to take tolerance from
     * @param thresholdType a threshold type to get bound for
     * @param <T> the type of the bound value to get
     * @return an indicator tolerance bound by a threshold type.
     */
    @SuppressWarnings("unchecked")
    static <T> T getBoundFromIndicator(Indicator indicator, ThresholdType thresholdType) {
        switch (thresholdType) {
            case MAX_TARGET:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMaxTarget();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMaxTarget();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMaxTarget();
                }
                break;

            case MAX_TOLERANCE:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMaxTolerance();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMaxTolerance();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMaxTolerance();
                }
                break;

            case MIN_TARGET:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMinTarget();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMinTarget();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMinTarget();
                }
                break;

            case MIN_TOLERANCE:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMinTolerance();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMinTolerance();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMinTolerance();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Checks if the given index value has changed.
     *
     * @param newResult current result
     * @param oldResult old result
     * @param indexType an index type to check
     * @return true if the given index has changed, false otherwise
     */
    public static boolean isIndexChanged(RiskResult newResult, RiskResult oldResult, IndexType indexType) {
        BigDecimal newValue = AlertGenerationOperations.getValueFromResult(newResult, indexType);
        BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(oldResult, indexType);
        // compareTo is used rather than equals so that values differing only in scale, such as 1.0
        // and 1.00, count as unchanged.
        if (newValue != null && oldValue != null) {
            if (newValue.compareTo(oldValue) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (newValue != oldValue) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets an assessment (result) from specified contributions having an extremum value.
     *
     * @param indexType             an index type to search for
     * @param newContribution       the last contribution
     * @param previousContributions the list of previous contributions
     * @param after                 starting date from which it is searched
     * @param type                  a comparison method, can be {@link ExtremumPointType#MAX} or {@link ExtremumPointType#MIN}
     * @return an assessment having lowest or highest value of certain index for time interval
     */
    private static RiskResult getIndexValueInPeriod(IndexType indexType,
                                                    Contribution newContribution,
                                                    List<Contribution> previousContributions,
                                                    Date after,
                                                    ExtremumPointType type) {
        RiskResult result = null;
        BigDecimal foundValue = null;

        for (int i = previousContributions.size() - 1; i >= 0; i--) {
            Contribution contribution = previousContributions.get(i);

            // Contributions with no creation date are skipped entirely: they neither stop the scan
            // nor compete for the extremum.
            if (contribution.getCreatedOn() != null) {
                // The list is walked from its last element backwards, so this assumes
                // previousContributions is ordered oldest first; the first contribution created
                // before the cut-off date ends the scan, and any older ones behind it are never
                // looked at.
                if (after.after(contribution.getCreatedOn())) {
                    break;
                }

                BigDecimal tmpValue = getValueFromResult(contribution.getResult(), indexType);
                // The first dated contribution always seeds the candidate, even if its value is
                // null; while foundValue stays null the next dated contribution replaces it, so a
                // null value never survives as the extremum once a later-scanned value exists.
                if (foundValue == null) {
                    foundValue = tmpValue;
                    result = contribution.getResult();
                } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
                    // if the value is a new extremum, then take it
                    foundValue = tmpValue;
                    result = contribution.getResult();
                }
            }
        }

        // Unlike the loop, foundValue is not updated here because this is the last candidate and
        // only the winning result is returned.
        BigDecimal tmpValue = getValueFromResult(newContribution.getResult(), indexType);
        // The new contribution always takes part. When nothing in the period produced a value, its
        // result is returned as the extremum, so a caller comparing it with the new value sees a
        // change of zero.
        if (foundValue == null) {
            result = newContribution.getResult();
        } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
            // if the value is a new extremum, then take it
            result = newContribution.getResult();
        }

        return result;
    }

    /**
     * Finds an indicator value depending on {@link AlertGenerationOperations.ExtremumPointType}. Iterates through
     * previous contributions to look up for the matching indicator, if an indicator pointer id provided matches
     * indicator id of the answer. Returns the found answer with the lowest/highest value.
     *
     * @param indicatorPointerId    the indicator pointer id to find the answer for
     * @param newContribution       the new contribution containing an answer
     * @param previousContributions the list of previous contributions
     * @param after                 period in the past after which assessments are checked
     * @param type                  type of value extraction (see {@link com.dradenor.suite.modules.ris.business.alert.AlertGenerationOperations.ExtremumPointType}
     * @return the smallest or highest value in the set of assessment answers
     */
    private static AbstractAnswer getIndicatorValueInPeriod(Long indicatorPointerId,
                                                            Contribution newContribution,
                                                            List<Contribution> previousContributions,
                                                            Date after,
                                                            ExtremumPointType type) {
        AbstractAnswer result = null;
        BigDecimal foundValue = null;

        // try to find in previous contributions
        for (int i = previousContributions.size() - 1; i >= 0; i--) {
            Contribution contribution = previousContributions.get(i);

            if (contribution.getCreatedOn() != null) {
                if (after.after(contribution.getCreatedOn())) {
                    break;
                }

                for (AbstractAnswer answer : contribution.getAnswers()) {

                    // find an appropriate indicator
                    if (answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer()
                            .getId().equals(indicatorPointerId)) {

                        BigDecimal tmpValue = answer.getScore();
                        if (foundValue == null) {
                            foundValue = tmpValue;
                            result = answer;
                        } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
                            // if the value is a new extremum, then take it
                            foundValue = tmpValue;
                            result = answer;
                        }
                        // Only the first answer for the indicator in each contribution is
                        // considered; any further answers for the same pointer id are ignored.
                        break;
                    }
                }
            }
        }

        // try to find in the new contribution
        for (AbstractAnswer answer : newContribution.getAnswers()) {

            // find an appropriate indicator
            if (answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer()
                    .getId().equals(indicatorPointerId)) {

                BigDecimal tmpValue = answer.getScore();
                // As with indexes, the new contribution's answer wins when no earlier answer
                // qualified, so an alert measured against it sees no change. If the indicator is
                // absent everywhere the result is null.
                if (foundValue == null) {
                    result = answer;
                } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
                    // if the value is a new extremum, then take it
                    result = answer;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Provides constants to extract MIN and MAX value from the comparison.
     * Is used in the methods that find MIN and MAX values in the period of time.
     */
    private enum ExtremumPointType {
        // this constant is used as a result of comparison and means that
        // we assign new extremum point when we get integer -1 or 1 as a result of compareTo
        // operation on BigDecimal, because MIN must be lower and MAX must be higher
        MIN(1),
        MAX(-1);

        private int comparisonConstant;

        /**
         * @param comparisonConstant    a constant to use in comparison
         */
        ExtremumPointType(int comparisonConstant) {
            this.comparisonConstant = comparisonConstant;
        }

        public int getComparisonConstant() {
            return this.comparisonConstant;
        }
    }

}
