/*
 * Validates CLA scorecards, stopping at the first failure with a translatable
 * ValidationBusinessException. Save checks only formula syntax, and only when a formula is
 * present. Release requires a passed deleted-participant check, at least one criterion reference,
 * no deleted criterion, and a non-blank formula. That formula must be semantically valid against
 * the referenced criteria, and every calculated criterion on the scorecard may name only criteria
 * the scorecard itself references.
 */
package com.dradenor.suite.modules.cla.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.calculation.BigDecimalVariable;
import com.dradenor.suite.kernel.calculation.FormulaValidationException;
import com.dradenor.suite.kernel.calculation.FormulaVariable;
import com.dradenor.suite.kernel.calculation.IFormulaValidator;
import com.dradenor.suite.kernel.calculation.MapBasedVariableAccessor;
import com.dradenor.suite.kernel.calculation.VariableAccessor;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class ClaScorecardValidator implements HistorizableObjectValidator<ClaScorecard> {

    /**
     * Provides syntax checks, variable checks and the variable codes used in a formula.
     */
    @Autowired
    private IFormulaValidator formulaValidator;
    
    /**
     * Injected through the Operator annotation; runs the deleted-participant check on release.
     */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;
    
    private List<ParticipantRoleDefinition> participantRoleDefinitions;
    
    /**
     * Required, so these role definitions must be set when the bean is built.
     */
    @Required
    public void setParticipantRoleDefinitions(List<ParticipantRoleDefinition> participantRoleDefinitions){
        this.participantRoleDefinitions = participantRoleDefinitions;
    }
    
    @Override
    public void validateOnSave(ClaScorecard scorecard) {
        doSaveFormulaCheck(scorecard);
    }

    /**
     * Checks run in order, so an empty criteria list is reported before any formula problem.
     */
    @Override
    public void validateOnRelease(ClaScorecard scorecard) {
        participantValidator.validateDeletedParticipantExists(scorecard, participantRoleDefinitions, true);
        if (scorecard.getCriterionReferences().size() < 1) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.scorecard.emptyCriteriaCollection"));
        }
        for (ClaCriterionReference criterionReference : scorecard.getCriterionReferences()){
            if (criterionReference.getCriterion().isDeleteFlag()){
                throw new ValidationBusinessException(new TranslatableLabel("exception.scorecard.deletedCriteriaCheck"));
            }
        }
        doReleaseFormulaCheck(scorecard);
    }

    /**
     * A null formula passes save unchecked and only becomes required on release.
     */
    private void doSaveFormulaCheck(ClaScorecard scorecard) {
        // check only syntax during save
        if (scorecard.getFormula() != null ) {
            try {
                formulaValidator.validateSyntax(scorecard.getFormula());
            } catch (FormulaValidationException ex) {
                throw new ValidationBusinessException(
                        new TranslatableLabel("message.exception.claScorecard.formula.syntax.error"), ex.getInternalMessage());
            }
        }
    }

    /**
     * Each referenced criterion is bound to its pointer code in a manually filled accessor.
     * Calculated criteria are bound as formula variables so their own formulas are followed; all
     * others are bound to BigDecimal.ONE. Any code in the scorecard formula that matches no
     * reference then fails the variable check.
     */
    void doReleaseFormulaCheck(ClaScorecard scorecard) {
        if (scorecard.getFormula() == null || scorecard.getFormula() != null && scorecard.getFormula().isEmpty()) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claScorecard.formula.is.empty"));
        }

        // Reached only for a non-empty formula; one made only of spaces fails here rather than in
        // the semantic check.
        if (scorecard.getFormula() != null && scorecard.getFormula().contains(" ") && scorecard.getFormula().trim().isEmpty()) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claScorecard.formula.contains.only.spaces"));
        }

        // do semantic formula check
        MapBasedVariableAccessor variableAccessor = VariableAccessor.createManualFillingAccessor();
        for (ClaCriterionReference criterionRef : scorecard.getCriterionReferences()) {
            // if condition in case when calculated type contains reference to calculated type
            if (criterionRef.getCriterion().getCriterionType() instanceof ClaCalculatedType) {
                variableAccessor.setVariable(
                        new FormulaVariable(criterionRef.getCriterionPointer().getCode(), ((ClaCalculatedType) criterionRef.getCriterion().getCriterionType()).getFormula()));
            } else {
                variableAccessor.setVariable(new BigDecimalVariable(criterionRef.getCriterionPointer().getCode(), BigDecimal.ONE));
            }
        }
        try {
            formulaValidator.validateVariables(scorecard.getFormula(), variableAccessor);
        } catch (FormulaValidationException ex) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claScorecard.formula.semantic.error"), ex.getInternalMessage());
        }

        // do check for completeness of calculated criterions references
        validateCalculatedCriterionReferences(scorecard);
    }

    /**
     * Compares each calculated criterion's variable codes with the scorecard's lowercase reference
     * codes. Example: references {a, b, calc} where calc uses a and d fails, naming calc and [d].
     */
    void validateCalculatedCriterionReferences(ClaScorecard scorecard) {
        Set<String> criteriaCodes = scorecard.getCriterionReferencesCodesInLowerCase();

        for (ClaCriterionReference referenceOfCalcCriterion : scorecard.getCriterionReferences()) {
            ClaCriterionType criterionType = referenceOfCalcCriterion.getCriterion().getCriterionType();
            if (criterionType instanceof ClaCalculatedType) {
                Set<String> calculatedCodes = formulaValidator.findVariablesCodes(((ClaCalculatedType) criterionType).getFormula());
                if (!CollectionUtils.isSubCollection(calculatedCodes, criteriaCodes)) {
                    // Leaves only the missing codes in the set, so the message lists just those.
                    calculatedCodes.removeAll(criteriaCodes);
                    throw new ValidationBusinessException(
                            new TranslatableLabel("messages.exceptions.ClaScorecard.conflict.in.calculated.criterion")
                                    .setSubstitutor(new SimpleSubstitutor(
                                            new String[]{referenceOfCalcCriterion.getCriterionPointer().getCode(), calculatedCodes.toString()})
                                    )
                    );
                }
            }
        }
    }
}
