/*
 * Static helpers used while generating alerts: they read one index (risk index, likelihood or
 * impact) from a RiskResult, look up threshold bounds on a Scorecard or an Indicator, and pick the
 * most extreme value over a time window. The window search walks the previous contributions from
 * the end of the list backwards, stops at the first dated one created before the cut-off, and only
 * then weighs the new contribution. It returns the whole RiskResult or answer that holds the
 * extreme value, not the number itself. isIndexChanged compares one index between two results.
 */
package com.dradenor.suite.modules.ris.util;

import com.dradenor.suite.modules.ris.domain.alert.IndexType;
import com.dradenor.suite.modules.ris.domain.alert.ThresholdType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class AlertGenerationOperations {
    /**
     * Private so the class is only used through its static methods.
     */
    private AlertGenerationOperations() {

    }

    /**
     * Returns the RiskResult holding the lowest value of the chosen index among window
     * contributions and the new one, not the value itself.
     */
    public static RiskResult getMinIndexValueInPeriod(IndexType indexType, Contribution newContribution, List<Contribution> previousContributions, Date after) {
        return getIndexValueInPeriod(indexType, newContribution, previousContributions, after, ExtremumPointType.MIN);
    }

    /**
     * Returns the answer with the lowest score for the indicator whose historizable pointer id
     * matches, or null if no contribution in the window or the new one answers it.
     */
    public static AbstractAnswer getMinIndicatorValueInPeriod(Long indicatorPointerId, Contribution newContribution, List<Contribution> previousContributions, Date after) {
        return getIndicatorValueInPeriod(indicatorPointerId, newContribution, previousContributions, after, ExtremumPointType.MIN);
    }

    public static RiskResult getMaxIndexValueInPeriod(IndexType indexType, Contribution newContribution, List<Contribution> previousContributions, Date after) {
        return getIndexValueInPeriod(indexType, newContribution, previousContributions, after, ExtremumPointType.MAX);
    }

    public static AbstractAnswer getMaxIndicatorValueInPeriod(Long indicatorPointerId, Contribution newContribution, List<Contribution> previousContributions, Date after) {
        return getIndicatorValueInPeriod(indicatorPointerId, newContribution, previousContributions, after, ExtremumPointType.MAX);
    }

    /**
     * The result must be non-null; any other index type yields null rather than an error.
     */
    public static BigDecimal getValueFromResult(RiskResult result, IndexType indexType) {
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
     * Same dispatch as getValueFromResult but yields the icon; null for an unhandled index type.
     */
    public static RiskIcon getIconFromResult(RiskResult result, IndexType indexType) {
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
     * Only the two maximum thresholds exist for an index, so MIN_TOLERANCE or MIN_TARGET falls
     * through to null for every index type.
     */
    public static BigDecimal getBoundFromIndex(Scorecard scorecard, IndexType indexType, ThresholdType thresholdType) {
        switch (indexType) {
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
            case RISK_INDEX:
                if (thresholdType == ThresholdType.MAX_TOLERANCE) {
                    return scorecard.getMaxIndexTolerance();
                } else if (thresholdType == ThresholdType.MAX_TARGET) {
                    return scorecard.getMaxIndexTarget();
                }
                break;
        }
        return null;
    }

    /**
     * T is inferred from the caller's target type, so the unchecked cast only fails where the
     * caller uses the value, with a ClassCastException. Returns null when the indicator is not a
     * number, choice or calculated indicator.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBoundFromIndicator(Indicator indicator, ThresholdType thresholdType) {
        switch (thresholdType) {
            case MAX_TOLERANCE:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMaxTolerance();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMaxTolerance();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMaxTolerance();
                }
                break;
            case MAX_TARGET:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMaxTarget();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMaxTarget();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMaxTarget();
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
            case MIN_TARGET:
                if (IndicatorUtil.isNumberIndicator(indicator)) {
                    return (T) IndicatorUtil.getNumberType(indicator).getMinTarget();
                } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
                    return (T) IndicatorUtil.getChoiceType(indicator).getMinTarget();
                } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
                    return (T) IndicatorUtil.getCalculatedType(indicator).getMinTarget();
                }
                break;
        }
        return null;
    }

    private static RiskResult getIndexValueInPeriod(IndexType indexType, Contribution newContribution, List<Contribution> previousContributions, Date after, ExtremumPointType type) {
        RiskResult result = null;
        BigDecimal foundValue = null;
        // Walks backwards from the end of the list; the break below assumes the entries run oldest
        // first, so everything after the first too-old entry is newer.
        for (int i = previousContributions.size() - 1; i >= 0; i--) {
            Contribution contribution = previousContributions.get(i);
            // Contributions with no creation date are skipped entirely and do not stop the walk.
            if (contribution.getCreatedOn() != null) {
                // True only when createdOn is strictly before the cut-off, so a contribution
                // created exactly at the cut-off is still counted.
                if (after.after(contribution.getCreatedOn())) {
                    break;
                }
                BigDecimal tmpValue = getValueFromResult(contribution.getResult(), indexType);
                // The first contribution seen is taken even if its value is null, and a null found
                // value is replaced by the next one seen. After that a candidate wins only if
                // strictly more extreme: for MIN with found 5 and candidate 3, 5.compareTo(3) is
                // 1, which equals MIN's constant, so 3 replaces 5; equal values give 0 and the
                // newer entry is kept.
                if (foundValue == null) {
                    foundValue = tmpValue;
                    result = contribution.getResult();
                } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
                    foundValue = tmpValue;
                    result = contribution.getResult();
                }
            }
        }
        // The new contribution is weighed last, under the same strict rule; foundValue is not
        // updated because nothing is compared after it.
        BigDecimal tmpValue = getValueFromResult(newContribution.getResult(), indexType);
        // With no usable value in the window, the new contribution's result is returned whatever
        // its own value is.
        if (foundValue == null) {
            result = newContribution.getResult();
        } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
            result = newContribution.getResult();
        }
        return result;
    }

    private static AbstractAnswer getIndicatorValueInPeriod(Long indicatorPointerId, Contribution newContribution, List<Contribution> previousContributions, Date after, ExtremumPointType type) {
        AbstractAnswer result = null;
        BigDecimal foundValue = null;
        // The label lets a match move straight on to the next contribution, so only the first
        // matching answer in each contribution is considered.
        loop:
        for (int i = previousContributions.size() - 1; i >= 0; i--) {
            Contribution contribution = previousContributions.get(i);
            if (contribution.getCreatedOn() != null) {
                if (after.after(contribution.getCreatedOn())) {
                    break;
                }
                for (AbstractAnswer answer : contribution.getAnswers()) {
                    // Answers are matched on the id of the indicator's historizable object
                    // pointer, compared with equals so the Long values are compared, not
                    // references.
                    if (answer.getIndicator()
                              .getHistoryDescription()
                              .getHistorizableObjectPointer()
                              .getId()
                              .equals(indicatorPointerId)) {
                        // The score is the value compared; a null score is taken only while
                        // nothing has been found yet.
                        BigDecimal tmpValue = answer.getScore();
                        if (foundValue == null) {
                            foundValue = tmpValue;
                            result = answer;
                        } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
                            foundValue = tmpValue;
                            result = answer;
                        }
                        continue loop;
                    }
                }
            }
        }
        // Only the first matching answer of the new contribution is considered; if none matches,
        // the window's best answer, or null, is returned.
        for (AbstractAnswer answer : newContribution.getAnswers()) {
            if (answer.getIndicator()
                      .getHistoryDescription()
                      .getHistorizableObjectPointer()
                      .getId()
                      .equals(indicatorPointerId)) {
                BigDecimal tmpValue = answer.getScore();
                if (foundValue == null) {
                    result = answer;
                } else if (tmpValue != null && foundValue.compareTo(tmpValue) == type.getComparisonConstant()) {
                    result = answer;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Uses compareTo, so values differing only in scale, such as 1.0 and 1.00, count as unchanged.
     * Both results must be non-null.
     */
    public static boolean isIndexChanged(RiskResult newResult, RiskResult oldResult, IndexType indexType) {
        BigDecimal newValue = AlertGenerationOperations.getValueFromResult(newResult, indexType);
        BigDecimal oldValue = AlertGenerationOperations.getValueFromResult(oldResult, indexType);
        if (newValue != null && oldValue != null) {
            if (newValue.compareTo(oldValue) != 0) {
                return true;
            }
        } else {
            // Reached when at least one value is null; != compares references, so this is true
            // only when exactly one is null and false when both are.
            if (newValue != oldValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each constant is the compareTo result of current best against candidate that lets the
     * candidate win: 1 (best greater) for MIN, -1 (best smaller) for MAX.
     */
    private enum ExtremumPointType {
        MIN(1),
        MAX(-1);

        private int comparisonConstant;

        ExtremumPointType(int comparisonConstant) {
            this.comparisonConstant = comparisonConstant;
        }

        public int getComparisonConstant() {
            return comparisonConstant;
        }
    }

}
