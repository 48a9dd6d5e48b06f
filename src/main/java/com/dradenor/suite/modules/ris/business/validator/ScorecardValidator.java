/*
 * Validates scorecards in two phases. validateOnSave checks each min/target/tolerance/max group
 * and the syntax of the three formulas. validateOnRelease requires non-blank formulas and matches
 * every formula variable code against the scorecard's indicator references. It also rejects
 * scorecards with no indicators, with unresolved codes in calculated indicators, or with deleted
 * indicators. Every check reports failure through error, which throws a BusinessException, so the
 * first failing check ends validation and later checks do not run. The formula validator,
 * indicator service and formula helper are injected through setters and must be set before any
 * validation method is called.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.calculation.IFormulaValidator;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.ris.business.IIndicatorService;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.FormulaUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

public class ScorecardValidator implements HistorizableObjectValidator<Scorecard> {
    /**
     * Used in two ways: validateSyntax on save, and findVariablesCodes to collect the variable
     * codes a formula refers to.
     */
    private IFormulaValidator formulaValidator;
    private IIndicatorService indicatorService;
    private FormulaUtil formulaUtil;

    @Override
    public void validateOnSave(Scorecard entity) {
        // Borders are checked before formula syntax, so a scorecard with both kinds of problem
        // reports the border error.
        checkBorders(entity);
        checkFormulas(entity);
    }

    @Override
    public void validateOnRelease(Scorecard object) {
        // Order matters: blank formulas are rejected first, then validateCodes runs before the
        // indicator count check. A scorecard with no references whose formula names a non-special
        // code therefore fails with formula.no.code rather than no.indicators.
        checkFormulasNotEmpty(object);
        validateCodes(object);

        if (object.getIndicatorReferences().size() < 1) {
            error("exception.ris.scorecard.no.indicators");
        }

        calculatedIndicatorsCheck(object);

        // Each reference is checked against the indicator service one at a time, and the first
        // deleted indicator throws.
        for (IndicatorReference i : object.getIndicatorReferences()) {
            if (indicatorService.isIndicatorDeleted(i.getIndicator())) {
                error("exception.ris.scorecard.deleted.indicators");
            }
        }
    }

    private void validateCodes(Scorecard object) {
        // The three sets come from the formula validator. indexCodes is then extended in place
        // with the other two, so one existence check covers all three formulas.
        Set<String> indexCodes = getCodesFromFormula(object.getIndexFormula());
        Set<String> likelihoodCodes = getCodesFromFormula(object.getLikelihoodFormula());
        Set<String> impactCodes = getCodesFromFormula(object.getImpactFormula());

        indexCodes.addAll(likelihoodCodes);
        indexCodes.addAll(impactCodes);

        // Special codes are rejected only in the likelihood and impact formulas; the index formula
        // may use them.
        if (containsSpecialCodes(likelihoodCodes)) {
            error("exception.ris.scorecard.likelihood.formula.contains.unsupported.code");
        }

        if (containsSpecialCodes(impactCodes)) {
            error("exception.ris.scorecard.impact.formula.contains.unsupported.code");
        }

        checkIndicatorsExist(indexCodes, object);
    }


    private boolean containsSpecialCodes(Set<String> codes) {
        for (String code : codes) {
            if (formulaUtil.isSpecialCode(code)) {
                return true;
            }
        }
        return false;
    }

    private Set<String> getCodesFromFormula(String formula) {
        return formulaValidator.findVariablesCodes(formula);
    }

    /**
     * Codes are compared ignoring case, so RISK1 in a formula matches an indicator pointer with
     * code risk1. An unmatched code fails only when formulaUtil reports it as not special; special
     * codes need no indicator reference.
     */
    private void checkIndicatorsExist(Collection<String> codes, Scorecard object) {
        for (String code : codes) {
            boolean exists = false;
            for (IndicatorReference ir : object.getIndicatorReferences()) {
                if (code.compareToIgnoreCase(ir.getIndicatorPointer().getCode()) == 0) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                if (formulaUtil.isNotSpecialCode(code)) {
                    error("exception.ris.scorecard.formula.no.code", code);
                }
            }
        }
    }

    /**
     * Collects the calculated indicators among the references. Every variable code in each one's
     * formula must then match, ignoring case, the code of some reference on the same scorecard.
     * Indicators whose formula is null or empty are skipped, and unlike checkIndicatorsExist no
     * special-code exemption is applied.
     */
    private void calculatedIndicatorsCheck(Scorecard scorecard) {
        List<Indicator> indicators = new ArrayList<>();
        for (IndicatorReference indicatorRef : scorecard.getIndicatorReferences()) {
            if (IndicatorUtil.isCalculatedIndicator(indicatorRef.getIndicator())) {
                indicators.add(indicatorRef.getIndicator());
            }
        }
        for (Indicator indicator : indicators) {
            String calculatedIndicatorFormula = IndicatorUtil.getCalculatedType(indicator).getFormula();
            if (calculatedIndicatorFormula != null && !calculatedIndicatorFormula.isEmpty()) {
                Set<String> codes = formulaValidator.findVariablesCodes(calculatedIndicatorFormula);
                if (!codes.isEmpty()) {
                    for (String code : codes) {
                        boolean exists = false;
                        for (IndicatorReference ir : scorecard.getIndicatorReferences()) {
                            if (ir.getIndicatorPointer().getCode().compareToIgnoreCase(code) == 0) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            error("exception.ris.scorecard.formula.no.code.for.calculated.indicator", code);
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates if the passed indicator can be removed from Scorecard.
     * If the indicator is used in one or more alert definitions, business exception is thrown.
     *
     * @param scorecard          Scorecard entity that contains passed indicator
     * @param indicatorReference indicator reference, which is verified
     */
    public void onRemoveIndicatorCheck(Scorecard scorecard, IndicatorReference indicatorReference) {
        for (AlertDefinition alertDefinition : scorecard.getAlertDefinitions()) {
            // Sensors without an indicator pointer are skipped, a match is found by equals on the
            // pointer, and the first match throws.
            if (alertDefinition.getSensor().getIndicatorPointer() != null
                    && alertDefinition.getSensor().getIndicatorPointer().equals(indicatorReference.getIndicatorPointer())) {
                error("exception.ris.alert.definition.indicator.used");
            }
        }
    }

    /**
     * Enforces, for one group, that target and tolerance are both set or both null. It also
     * requires min <= target <= tolerance <= max and min <= max wherever both sides of a
     * comparison are non-null. The key is built from the identifier: likelihood with target 7 and
     * tolerance 5 yields exception.ris.scorecard.likelihood.target.greater.tolerance.
     */
    private void checkPointsPlacement(final String identifier, final BigDecimal min, final BigDecimal max, final BigDecimal target, final BigDecimal tolerance) {
        // && binds tighter than ||, so this is true when exactly one of the two is null, and the
        // key names the missing one. For identifier index with target null and tolerance 5 the key
        // is exception.ris.scorecard.index.target.empty.
        if (target == null && tolerance != null || target != null && tolerance == null) {
            error(new StringBuilder("exception.ris.scorecard.")
                    .append(identifier)
                    .append(target == null ? ".target" : ".tolerance")
                    .append(".empty")
                    .toString()
            );
        }

        if (target != null && tolerance != null) {
            if (target.compareTo(tolerance) > 0) {
                error(new StringBuilder("exception.ris.scorecard.")
                        .append(identifier)
                        .append(".target.greater.tolerance")
                        .toString()
                );
            }
        }

        if (min != null && target != null) {
            if (min.compareTo(target) > 0) {
                error(new StringBuilder("exception.ris.scorecard.")
                        .append(identifier)
                        .append(".min.greater.target")
                        .toString()
                );
            }
        }

        if (max != null && tolerance != null) {
            if (tolerance.compareTo(max) > 0) {
                error(new StringBuilder("exception.ris.scorecard.")
                        .append(identifier)
                        .append(".tolerance.greater.max")
                        .toString()
                );
            }
        }

        // do simple checks
        if (min != null && max != null && min.compareTo(max) > 0) {
            // Reached only if no earlier check threw. With min 10, target 5, tolerance 6 and max
            // 8, the min.greater.target error is raised first and this one never runs.
            error(new StringBuilder("exception.ris.scorecard.")
                    .append(identifier)
                    .append(".min.greater.max")
                    .toString()
            );
        }
    }


    /**
     * Each group passes its own min and max plus its max-target and max-tolerance values; the
     * identifier becomes part of the message key.
     */
    private void checkBorders(Scorecard entity) {
        // check index values
        checkPointsPlacement("index",
                entity.getIndexMin(),
                entity.getIndexMax(),
                entity.getMaxIndexTarget(),
                entity.getMaxIndexTolerance());

        // check likelihood values
        checkPointsPlacement("likelihood",
                entity.getLikelihoodMin(),
                entity.getLikelihoodMax(),
                entity.getMaxLikelihoodTarget(),
                entity.getMaxLikelihoodTolerance());

        // check impact values
        checkPointsPlacement("impact",
                entity.getImpactMin(),
                entity.getImpactMax(),
                entity.getMaxImpactTarget(),
                entity.getMaxImpactTolerance());
    }

    /**
     * Null formulas are skipped here; only release requires all three to be non-blank.
     */
    private void checkFormulas(Scorecard object) {
        if (object.getIndexFormula() != null) {
            formulaValidator.validateSyntax(object.getIndexFormula());
        }
        if (object.getLikelihoodFormula() != null) {
            formulaValidator.validateSyntax(object.getLikelihoodFormula());
        }
        if (object.getImpactFormula() != null) {
            formulaValidator.validateSyntax(object.getImpactFormula());
        }
    }

    private void checkFormulasNotEmpty(Scorecard object) {
        String indexFormula = object.getIndexFormula();
        String likelihoodFormula = object.getLikelihoodFormula();
        String impactFormula = object.getImpactFormula();

        // StringUtils.isBlank treats null, empty and whitespace-only strings alike. Any one such
        // formula fails with a single message that does not say which formula it was.
        if (StringUtils.isBlank(indexFormula) || StringUtils.isBlank(likelihoodFormula) || StringUtils.isBlank(impactFormula)) {
            error("exception.ris.scorecard.formula.is.empty");
        }
    }

    /**
     * Always throws. Callers rely on this to stop at the first failure, so code after an error
     * call runs only when its condition was false.
     */
    private void error(String msg) {
        throw new BusinessException(new TranslatableLabel(msg));
    }

    /**
     * Attaches the offending value, here the unmatched code, to the label through a
     * SimpleSubstitutor.
     */
    private void error(String msg, Object object) {
        throw new BusinessException(new TranslatableLabel(msg).setSubstitutor(new SimpleSubstitutor(object)));
    }


    @Required
    public void setFormulaValidator(IFormulaValidator formulaValidator) {
        this.formulaValidator = formulaValidator;
    }

    @Required
    public void setIndicatorService(IIndicatorService indicatorService) {
        this.indicatorService = indicatorService;
    }

    @Required
    public void setFormulaUtil(FormulaUtil formulaUtil) {
        this.formulaUtil = formulaUtil;
    }
}
