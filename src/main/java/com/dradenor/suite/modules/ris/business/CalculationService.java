package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.calculation.BigDecimalVariable;
import com.dradenor.suite.kernel.calculation.FormulaCalculationException;
import com.dradenor.suite.kernel.calculation.FormulaVariable;
import com.dradenor.suite.kernel.calculation.IFormulaCalculator;
import com.dradenor.suite.kernel.calculation.MapBasedVariableAccessor;
import com.dradenor.suite.kernel.calculation.VariableAccessor;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.AnswerUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * Service for calculation of results for assessments.
 * <br><br>
 * Following actions are performed based on {@link Scorecard}:
 * <ul>
 * <li>calculation of {@link AbstractAnswer} values for every {@link CalculatedType} {@link Indicator}</li>
 * <li>calculation of {@link AbstractAnswer} icons</li>
 * <li>calculation of likelihood</li>
 * <li>calculation of impact</li>
 * <li>calculation of risk index</li>
 * <li>calculation of {@link RiskResult} icons</li>
 * </ul>
 *
 */
public class CalculationService {

    private IFormulaCalculator formulaCalculator;

    //------------------------------------------------------------------------------------------------------------------
    // Public API
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Calculates result for a given set of {@link AbstractAnswer}s using given {@link Scorecard} definitions.
     *
     * @param answers answers for which result is calculated. assumed to be non empty
     *
     * @param scorecard scorecard which defines calculation rules
     *
     * @return calculated result
     */
    public RiskResult calculateResult(Collection<AbstractAnswer> answers, Scorecard scorecard) {
        // The assert only runs with assertions enabled, so an empty collection is not rejected in
        // production; the loops then do nothing and likelihood, impact and index fall back to the
        // scorecard minimums or zero.
        assert CollectionUtils.isNotEmpty(answers);
        // The result starts empty and is filled in a fixed order: answer values, answer icons,
        // likelihood, impact, risk index, then result icons. Each later step reads values set by
        // an earlier one.
        RiskResult result = new RiskResult();
        // preparation of algebraic formula binding environment
        MapBasedVariableAccessor variableAccessor = prepareFormulaBinding(null, null, answers);
        // calculating values of formula indicators
        for (AbstractAnswer answer : answers) {
            // if the answer type is calculated
            if (AnswerUtil.isCalculatedAnswer(answer)) {
                // get calculation formula for calculated indicator from scorecard
                String formula = IndicatorUtil.getCalculatedType(answer.getIndicator()).getFormula();
                // A formula that fails to evaluate leaves the calculated answer null rather than
                // aborting the whole result, so its icon later becomes NONE.
                BigDecimal calculationResult = null;
                try {
                    // calculate according to algebraic formula defined in scorecard
                    calculationResult = formulaCalculator.calculate(formula, variableAccessor,
                            IndicatorUtil.getCalculatedType(answer.getIndicator()).getFractionalDigits().getValue());
                } catch (FormulaCalculationException ignored) {
                    // if there were errors during calculation
                    calculationResult = null;
                }
                // Calculated answers are overwritten on every call, so any value already stored on
                // them is replaced, and a failure clears it to null.
                answer.setAnswer(calculationResult);
            }
        }
        // calculating shield icons of every answer.
        // NOTE: this is done only after all formula indicator answers are calculated,
        // since the icons of calculated answers depend on their values.
        for (AbstractAnswer answer : answers) {
            // Icons are computed only in a second pass so that every calculated answer already
            // holds its value when its icon is chosen.
            calculateAnswerIcon(answer);
        }
        // getting likelihood specified in scorecard algebraic formula
        if (scorecard.getLikelihoodFormula() != null) {
            // The formula result is clamped to the likelihood min and max. It may still be null if
            // the formula fails, which gives the NONE icon later.
            result.getLikelihood().setValue(calculateLikelihood(scorecard, variableAccessor));
        } else if (scorecard.getLikelihoodMin() != null) {
            // With no formula the minimum stands in as the value, and zero is used when no minimum
            // is set either.
            result.getLikelihood().setValue(scorecard.getLikelihoodMin());
        } else {
            result.getLikelihood().setValue(BigDecimal.ZERO);
        }
        // getting impact specified in scorecard algebraic formula
        if (scorecard.getImpactFormula() != null) {
            // Impact follows the same rule as likelihood: a clamped formula value, else the
            // minimum, else zero.
            result.getImpact().setValue(calculateImpact(scorecard, variableAccessor));
        } else if (scorecard.getImpactMin() != null) {
            result.getImpact().setValue(scorecard.getImpactMin());
        } else {
            result.getImpact().setValue(BigDecimal.ZERO);
        }
        // getting risk index specified in scorecard algebraic formula
        if (scorecard.getIndexFormula() != null) {
            // A fresh binding is built here so that the index formula can refer to "impact" and
            // "likelihood". The first binding held null for both, so this step must run after
            // those two values are set.
            result.getRiskIndex().setValue(calculateIndex(scorecard,
                    prepareFormulaBinding(result.getImpact().getValue(), result.getLikelihood().getValue(), answers)));
        } else if (scorecard.getIndexMin() != null) {
            result.getRiskIndex().setValue(scorecard.getIndexMin());
        } else {
            result.getRiskIndex().setValue(BigDecimal.ZERO);
        }
        // calculating shield icons of result parameters
        calculateResultIcons(result, scorecard);
        // Every result part carries an icon by this point: NONE where the value is null, otherwise
        // GREEN, YELLOW or RED.
        return result;
    }

    /**
     * Calculates value of icon for a given answer depending on the answer type and its indicator.
     * After it, sets this icon to given answer to encapsulate calculation result with answer.
     * <br><br>
     * Performed actions:
     * <br>
     * {@link NumberType} {@link AbstractAnswer}
     * - icon is obtained with the use of the values of minimum value, maximum value, minimum tolerance, maximum tolerance,
     * minimum target, maximum target.<br>
     * {@link ChoiceType} {@link AbstractAnswer}
     * - icon is obtained with the use of the values of minimum tolerance, maximum tolerance,
     * minimum target, maximum target.<br>
     * {@link CalculatedType} {@link AbstractAnswer}
     * - icon is obtained with the use of the values of minimum tolerance, maximum tolerance,
     * minimum target, maximum target.<br>
     * If the answer has no value, the icon is set to {@link RiskIcon#NONE NONE}.
     *
     * @param answer {@link AbstractAnswer} for which the shield icon will be calculated
     */
    public void calculateAnswerIcon(AbstractAnswer answer) {
        Indicator indicator = answer.getIndicator();
        // A missing answer always gets NONE, whatever the indicator type, and no range checks are
        // run on it.
        if (answer.getAnswer() != null) {
            if (AnswerUtil.isNumberAnswer(answer)) {
                NumberType numberType = IndicatorUtil.getNumberType(indicator);
                // The cast assumes a number answer always stores a BigDecimal. Another value type
                // would throw ClassCastException here.
                BigDecimal numberAnswer = (BigDecimal) answer.getAnswer();
                BigDecimal min = numberType.getMinimumValue();
                BigDecimal max = numberType.getMaximumValue();
                BigDecimal minTolerance = numberType.getMinTolerance();
                BigDecimal maxTolerance = numberType.getMaxTolerance();
                BigDecimal minTarget = numberType.getMinTarget();
                BigDecimal maxTarget = numberType.getMaxTarget();
                answer.setShieldIcon(calculateBigDecimalTypeIcon(numberAnswer, min, max,
                        minTolerance, maxTolerance, minTarget, maxTarget));
            } else if (AnswerUtil.isChoiceAnswer(answer)) {
                ChoiceType choiceType = IndicatorUtil.getChoiceType(indicator);
                PossibleAnswer choiceAnswer = (PossibleAnswer) answer.getAnswer();
                PossibleAnswer minTolerance = choiceType.getMinTolerance();
                PossibleAnswer maxTolerance = choiceType.getMaxTolerance();
                PossibleAnswer minTarget = choiceType.getMinTarget();
                PossibleAnswer maxTarget = choiceType.getMaxTarget();
                // For choices the range is compared by PossibleAnswer position. If no target
                // bounds are set at all, any answer counts as on target, so the tolerance branch
                // is never reached.
                if (minTarget != null && maxTarget != null && satisfyChoiceRanges(choiceAnswer, minTarget, maxTarget) ||
                    minTarget != null && maxTarget == null && satisfyChoiceRanges(choiceAnswer, minTarget, null) ||
                    minTarget == null && maxTarget != null && satisfyChoiceRanges(choiceAnswer, null, maxTarget) ||
                    minTarget == null && maxTarget == null) {
                    // Example: target positions 2 to 4 and an answer at position 3 gives GREEN.
                    answer.setShieldIcon(RiskIcon.GREEN);
                } else if (minTolerance != null && maxTolerance != null && satisfyChoiceRanges(choiceAnswer, minTolerance, maxTolerance) ||
                           minTolerance != null && maxTolerance == null && satisfyChoiceRanges(choiceAnswer, minTolerance, null) ||
                           minTolerance == null && maxTolerance != null && satisfyChoiceRanges(choiceAnswer, null, maxTolerance) ||
                           minTolerance == null && maxTolerance == null) {
                    answer.setShieldIcon(RiskIcon.YELLOW);
                } else {
                    answer.setShieldIcon(RiskIcon.RED);
                }
            } else if (AnswerUtil.isCalculatedAnswer(answer)) {
                CalculatedType calculatedType = IndicatorUtil.getCalculatedType(indicator);
                BigDecimal calculatedAnswer = (BigDecimal) answer.getAnswer();
                BigDecimal minTolerance = calculatedType.getMinTolerance();
                BigDecimal maxTolerance = calculatedType.getMaxTolerance();
                BigDecimal minTarget = calculatedType.getMinTarget();
                BigDecimal maxTarget = calculatedType.getMaxTarget();
                // Calculated indicators pass no min or max, so an open-ended target or tolerance
                // side is unbounded instead of being limited by a value range.
                answer.setShieldIcon(calculateBigDecimalTypeIcon(calculatedAnswer, null, null,
                        minTolerance, maxTolerance, minTarget, maxTarget));
            }
        } else {
            answer.setShieldIcon(RiskIcon.NONE);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Calculations - Common
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Fills the values needed for algebraic formula calculations.
     * <br>
     * These values are the variables to be used in {@link Scorecard}'s likelihood
     * formula, impact formula, risk index formula, and {@link CalculatedType} {@link Indicator}s' formulas.
     * <br>
     * The variables list includes implicitly defined variables "likelihood" and "impact",
     * and variables for all given answers represented by the lower-cased {@link Indicator#getCode() code} of their
     * indicator. If {@link Indicator} is of type {@link CalculatedType} {@link AbstractAnswer},
     * formula defined for the indicator is treated as its value.
     *
     * @param impact previously calculated value of impact. may be null
     *
     * @param likelihood previously calculated value of likelihood. may be null
     *
     * @param answers values of all indicators defined in scorecard. may be empty
     *
     * @return accessor for calculatable variables
     */
    private MapBasedVariableAccessor prepareFormulaBinding(BigDecimal impact, BigDecimal likelihood,
                                                           Collection<AbstractAnswer> answers) {
        // A new accessor is built on each call, so bindings never leak between the answer pass and
        // the index pass.
        MapBasedVariableAccessor variableAccessor = VariableAccessor.createManualFillingAccessor();
        // Both names are always bound, even to null, so the formulas can refer to them.
        variableAccessor.setVariable(new BigDecimalVariable("impact", impact));
        variableAccessor.setVariable(new BigDecimalVariable("likelihood", likelihood));
        for (AbstractAnswer answer : answers) {
            // Variable names are the lower-cased indicator code. Two codes that differ only in
            // case map to the same name, and the later answer in the collection wins.
            String code = answer.getIndicator().getCode().toLowerCase();
            // A calculated indicator is bound to its formula, not to its stored value, so other
            // formulas evaluate it from the current inputs. This is also why the first pass works
            // whatever order the answers come in.
            if (AnswerUtil.isCalculatedAnswer(answer)) {
                // if this indicator is of type CalculatedType, then it is represented by its formula.
                // formula will be parsed and applied
                variableAccessor.setVariable(new FormulaVariable(code,
                        IndicatorUtil.getCalculatedType(answer.getIndicator()).getFormula()));
            } else {
                // if this answer represents anything else but calculated, its score is used
                variableAccessor.setVariable(new BigDecimalVariable(code, answer.getScore()));
            }
        }
        return variableAccessor;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Calculations - Result
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Calculates likelihood for given {@link Scorecard} with given variables environment.
     * The procedure applies the algebraic formula of likelihood. The result is also cropped
     * according to the min and max values for likelihood.
     *
     * @param scorecard the scorecard containing the algebraic formula for likelihood and min and max values for likelihood
     *
     * @param variableAccessor accessor for calculatable variables
     *
     * @return likelihood value
     */
    private BigDecimal calculateLikelihood(Scorecard scorecard, MapBasedVariableAccessor variableAccessor) {
        String likelihoodFormula = scorecard.getLikelihoodFormula();
        return getResultAccordingToBorders(calculate(likelihoodFormula, variableAccessor),
                scorecard.getLikelihoodMin(),
                scorecard.getLikelihoodMax());
    }

    /**
     * Calculates result of given algebraic formula within given context with the use of the formula calculator.
     *
     * @param formula algebraic formula
     *
     * @param context context for evaluating variables in algebraic formula
     *
     * @return result of the operation, or null if the calculation failed
     */
    private BigDecimal calculate(String formula, MapBasedVariableAccessor context) {
        BigDecimal calculationResult = null;
        try {
            // This call passes no fractional-digit setting, unlike the one for calculated
            // indicators, so the precision is left to the calculator's default.
            calculationResult = formulaCalculator.calculate(formula, context);
        } catch (FormulaCalculationException e) {
            // A formula error turns into null instead of propagating. Callers treat null as "not
            // calculated".
            calculationResult = null;
        }
        return calculationResult;
    }

    /**
     * Calculates impact for given {@link Scorecard} with given variables environment.
     * The procedure applies the algebraic formula of impact. The result is also cropped
     * according to the min and max values for impact.
     *
     * @param scorecard the scorecard containing the algebraic formula for the impact and min and max values for the impact
     *
     * @param variableAccessor accessor for calculatable variables
     *
     * @return impact value
     */
    private BigDecimal calculateImpact(Scorecard scorecard, MapBasedVariableAccessor variableAccessor) {
        String impactFormula = scorecard.getImpactFormula();
        return getResultAccordingToBorders(calculate(impactFormula, variableAccessor),
                scorecard.getImpactMin(),
                scorecard.getImpactMax());
    }

    /**
     * Calculates risk index from impact and likelihood values.
     *
     * @param scorecard valid scorecard which contains the algebraic formula for risk index
     *
     * @param variableAccessor accessor for calculatable variables
     *
     * @return risk index value
     */
    private BigDecimal calculateIndex(Scorecard scorecard, MapBasedVariableAccessor variableAccessor) {
        String indexFormula = scorecard.getIndexFormula();
        return getResultAccordingToBorders(calculate(indexFormula, variableAccessor),
                scorecard.getIndexMin(),
                scorecard.getIndexMax());
    }

    /**
     * This method is responsible for the calculation of the final, corrected result value (for example,
     * the calculated index), with respect to the obtained result value and the criteria in form of the boundaries,
     * if result is in these boundaries.
     *
     * @param result result that is to be checked against given boundaries
     *
     * @param min left border from which value should be between max and min. may be null
     *
     * @param max right border from which value should be between min and max. may be null
     *
     * @return result value corrected according to given borders
     */
    private BigDecimal getResultAccordingToBorders(BigDecimal result, BigDecimal min, BigDecimal max) {
        // if result null return it without any action
        if (result == null) {
            // A null result stays null instead of being clamped to a bound, so a failed
            // calculation is not disguised as the minimum value.
            return result;
        }
        // if min exists and result is less then the min return min
        if (min != null && result.compareTo(min) < 0) {
            // Example: min 1, max 5 and a computed value of 0.4 returns 1. A computed 7 returns 5.
            return min;
        }
        // if max exists and result is more then max return max
        if (max != null && result.compareTo(max) > 0) {
            return max;
        }
        // else return result itself
        return result;
    }

    /**
     * Calculates {@link RiskResult} {@link RiskIcon}s based on {@link Scorecard} params and result values.
     * <br>
     * If a corresponding {@link RiskResult} parameter is not calculated (e.g. has null value),
     * this parameter icon is set to {@link RiskIcon#NONE NONE}.
     *
     * @param result result for which the icons will be calculated
     *
     * @param scorecard the scorecard with the parameters needed for icon calculation
     *
     * @see #calculateBigDecimalTypeIcon
     */
    private void calculateResultIcons(RiskResult result, Scorecard scorecard) {
        if (result.getRiskIndex().getValue() != null) {
            // The result icons only have max-side target and tolerance bounds. The lower side
            // falls back to the scorecard minimum.
            result.getRiskIndex().setIcon(calculateBigDecimalTypeIcon(result.getRiskIndex().getValue(),
                    scorecard.getIndexMin(), scorecard.getIndexMax(),
                    null, scorecard.getMaxIndexTolerance(),
                    null, scorecard.getMaxIndexTarget()));
        } else {
            result.getRiskIndex().setIcon(RiskIcon.NONE);
        }
        if (result.getImpact().getValue() != null) {
            result.getImpact().setIcon(calculateBigDecimalTypeIcon(result.getImpact().getValue(),
                    scorecard.getImpactMin(), scorecard.getImpactMax(),
                    null, scorecard.getMaxImpactTolerance(),
                    null, scorecard.getMaxImpactTarget()));
        } else {
            result.getImpact().setIcon(RiskIcon.NONE);
        }
        if (result.getLikelihood().getValue() != null) {
            result.getLikelihood().setIcon(calculateBigDecimalTypeIcon(result.getLikelihood().getValue(),
                    scorecard.getLikelihoodMin(), scorecard.getLikelihoodMax(),
                    null, scorecard.getMaxLikelihoodTolerance(),
                    null, scorecard.getMaxLikelihoodTarget()));
        } else {
            result.getLikelihood().setIcon(RiskIcon.NONE);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Calculations - Icons
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Calculates the icon for the given <code>value</code> and the given boundaries.
     * <br>
     * If the given <code>value</code> lies within the target interval (boundaries inclusive),
     * {@link RiskIcon#GREEN GREEN} is returned.<br>
     * Otherwise, if the given <code>value</code> lies within the tolerance interval (boundaries inclusive),
     * {@link RiskIcon#YELLOW YELLOW} is returned.<br>
     * Otherwise {@link RiskIcon#RED RED} is returned.<br>
     * If a boundary value is not defined for the corresponding interval, it is substituted by
     * <code>min</code> or <code>max</code>.
     *
     * @param value value that is checked against given boundaries
     *
     * @param min substitution value for the minimum tolerance and minimum target values. may be null
     *
     * @param max substitution value for the maximum tolerance and maximum target values. may be null
     *
     * @param minTolerance tolerance minimum boundary. should be less than maxTolerance. may be null
     *
     * @param maxTolerance tolerance maximum boundary. should be more than minTolerance. may be null
     *
     * @param minTarget target minimum boundary. should be less than maxTarget. may be null
     *
     * @param maxTarget target maximum boundary. should be more than minTarget. may be null
     *
     * @return calculated icon
     */
    private RiskIcon calculateBigDecimalTypeIcon(BigDecimal value,
                                                 BigDecimal min, BigDecimal max,
                                                 BigDecimal minTolerance, BigDecimal maxTolerance,
                                                 BigDecimal minTarget, BigDecimal maxTarget) {
        // A missing bound falls back to min or max, and when those are null too that side is open.
        // With every bound null any value is GREEN.
        if (minTarget != null && maxTarget != null && satisfyNumberRanges(value, minTarget, maxTarget) ||
            minTarget != null && maxTarget == null && satisfyNumberRanges(value, minTarget, max) ||
            minTarget == null && maxTarget != null && satisfyNumberRanges(value, min, maxTarget) ||
            minTarget == null && maxTarget == null && satisfyNumberRanges(value, min, max)) {
            // Bounds are inclusive. Example: target 0 to 10 with value 10 gives GREEN, while 10.01
            // goes on to the tolerance check.
            return RiskIcon.GREEN;
        } else if (minTolerance != null && maxTolerance != null && satisfyNumberRanges(value, minTolerance, maxTolerance) ||
                   minTolerance != null && maxTolerance == null && satisfyNumberRanges(value, minTolerance, max) ||
                   minTolerance == null && maxTolerance != null && satisfyNumberRanges(value, min, maxTolerance) ||
                   minTolerance == null && maxTolerance == null && satisfyNumberRanges(value, min, max)) {
            return RiskIcon.YELLOW;
        } else {
            return RiskIcon.RED;
        }
    }

    /**
     * Returns <code>true</code> if given <code>value</code> is in boundary values defined by min and max, and
     * <code>false</code> otherwise.
     * <br><br>
     * If <code>min</code> exists and <code>value</code> is less than the min then <code>false</code> is returned<br>
     * If <code>max</code> exists and <code>value</code> is more than the max then <code>false</code> is returned<br>
     * Otherwise true is returned.
     *
     * @param value value that is checked against given boundaries
     *
     * @param min left border from which value should be between max and min. may be null
     *
     * @param max right border from which value should be between min and max. may be null
     *
     * @return true if value is in boundaries
     */
    private boolean satisfyNumberRanges(BigDecimal value, BigDecimal min, BigDecimal max) {
        // The compareTo check ignores scale, so 2.0 and 2.00 count as equal at a bound. The value
        // must not be null.
        if (min != null && value.compareTo(min) < 0 ||
            max != null && value.compareTo(max) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns <code>true</code> if the position of given <code>value</code> is in boundary positions defined by
     * min and max, and <code>false</code> otherwise.
     * <br><br>
     * If <code>min</code> exists and <code>value</code> is less than the min then <code>false</code> is returned<br>
     * If <code>max</code> exists and <code>value</code> is more than the max then <code>false</code> is returned<br>
     * Otherwise <code>true</code> is returned.
     *
     * @param value value that is checked against given boundaries. must not be null
     *
     * @param min left border from which value should be between max and min. may be null
     *
     * @param max right border from which value should be between min and max. may be null
     *
     * @return <code>true</code> if value is in boundaries
     */
    private boolean satisfyChoiceRanges(PossibleAnswer value, PossibleAnswer min, PossibleAnswer max) {
        // The value and both bounds are compared by getPosition, so each must have a non-null
        // position.
        if (min != null && value.getPosition().compareTo(min.getPosition()) < 0 ||
            max != null && value.getPosition().compareTo(max.getPosition()) > 0) {
            return false;
        }
        return true;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Spring Injections
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Spring Injection
     */
    @Required
    public void setFormulaCalculator(IFormulaCalculator formulaCalculator) {
        this.formulaCalculator = formulaCalculator;
    }

}
