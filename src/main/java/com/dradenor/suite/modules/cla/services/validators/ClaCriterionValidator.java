/*
 * Checks CLA criteria before save and before release, throwing on the first broken rule with a
 * translatable message. Save checks depend on the runtime criterion type: number bounds,
 * answer-choice steps with their hard-fact intervals or texts, or calculated-formula syntax.
 * Release adds a deleted-participant check. For calculated criteria it also checks the formula's
 * variables and requires that every last-released scorecard using the criterion still references
 * all criteria the formula names. Two public methods let a modal panel check a single answer step,
 * which may not yet belong to the criterion.
 */
package com.dradenor.suite.modules.cla.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.calculation.FormulaValidationException;
import com.dradenor.suite.kernel.calculation.FormulaVariable;
import com.dradenor.suite.kernel.calculation.IFormulaValidator;
import com.dradenor.suite.kernel.calculation.VariableAccessor;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.spring.initializer.ICircularReferencingBean;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.services.impl.ClaCriterionServiceImpl;
import com.dradenor.suite.modules.cla.services.impl.ClaScorecardServiceImpl;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class ClaCriterionValidator implements HistorizableObjectValidator<ClaCriterion>, ICircularReferencingBean {

    /**
     * Used for formula syntax checks, variable checks and extracting the variable codes a formula
     * uses.
     */
    @Autowired
    IFormulaValidator formulaValidator;

    /**
     * Backs the loader-based variable accessor in the semantic formula check.
     */
    @Autowired
    ClaCriterionServiceImpl criterionService;

    /**
     * Supplies ids of the last released scorecards that reference a criterion.
     */
    @Autowired
    ClaScorecardServiceImpl scorecardService;

    /**
     * Injected through the Operator annotation; runs the deleted-participant check on release.
     */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;

    /**
     * Loads scorecards by id for the conflict check; the result is cast to ClaScorecard.
     */
    @Operator(ClaScorecard.class)
    Loader scLoader;

    private List<ParticipantRoleDefinition> participantRoleDefinitions;
    
    /**
     * Required, so the container must set these role definitions before the bean is used; they
     * feed the deleted-participant check.
     */
    @Required
    public void setParticipantRoleDefinitions(List<ParticipantRoleDefinition> participantRoleDefinitions){
        this.participantRoleDefinitions = participantRoleDefinitions;
    }
    
    /**
     * A criterion type matching none of the three branches is saved without any check.
     */
    @Override
    public void validateOnSave(ClaCriterion criterion) {
        if (criterion.getCriterionType() instanceof ClaNumberType) {
            doSaveNumberBusinessChecks((ClaNumberType) criterion.getCriterionType());
        } else if (criterion.getCriterionType() instanceof ClaAnswerChoiceType) {
            doSaveAnswerChoiceBusinessChecks((ClaAnswerChoiceType) criterion.getCriterionType());
        } else {
            if (criterion.getCriterionType() instanceof ClaCalculatedType) {
                doSaveCalculatedBusinessCheck((ClaCalculatedType) criterion.getCriterionType());
            }
        }
    }

    /**
     * The participant check runs first, so a deleted participant is reported before any formula
     * problem.
     */
    @Override
    public void validateOnRelease(ClaCriterion object) {
        participantValidator.validateDeletedParticipantExists(object, participantRoleDefinitions, true);
        if (object.getCriterionType() instanceof ClaCalculatedType) {
            validateCalculatedCriterionOnRelease(object);
        }
    }

    /**
     * Each comparison runs only when both of its values are set, so any bound may stay null.
     * Example: minimum 10 with maximum 5 fails the first test; minimum 1, default 7, maximum 5
     * passes the first two and fails the third.
     */
    private void doSaveNumberBusinessChecks(ClaNumberType criterionType) {

        if (criterionType.getMinimum() != null && criterionType.getMaximum() != null) {
            if (criterionType.getMinimum().compareTo(criterionType.getMaximum()) > 0) {
                throw new ValidationBusinessException(
                        new TranslatableLabel("message.exception.claCriterion.minimum.more.than.maximum"));
            }
        }
        if (criterionType.getMinimum() != null && criterionType.getDefaultValue() != null) {
            if (criterionType.getMinimum().compareTo(criterionType.getDefaultValue()) > 0) {
                throw new ValidationBusinessException(
                        new TranslatableLabel("message.exception.claCriterion.minimum.more.than.default"));
            }
        }
        if (criterionType.getDefaultValue() != null && criterionType.getMaximum() != null) {
            if (criterionType.getDefaultValue().compareTo(criterionType.getMaximum()) > 0) {
                throw new ValidationBusinessException(
                        new TranslatableLabel("message.exception.claCriterion.default.more.than.minimum"));
            }
        }
    }

    /**
     * Requires at least one step, then a default step; hard-fact checks run only after both pass
     * and only when the type uses hard facts.
     */
    private void doSaveAnswerChoiceBusinessChecks(ClaAnswerChoiceType answerChoiceType) {
        if (answerChoiceType.getAnswerSteps().size() < 1) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claCriterion.no.answer.steps"));
        } else {
            if (answerChoiceType.getDefaultStep() == null) {
                throw new ValidationBusinessException(
                        new TranslatableLabel("message.exception.claCriterion.no.default.answer.step"));
            } else {
                if (answerChoiceType.isUseHardfacts()) {
                    validateAnswerChoiceWithHardfact(answerChoiceType);
                }
            }
        }
    }

    /**
     * Checks one step alone: when both hard-fact bounds are set, the minimum must be strictly
     * below the maximum.
     */
    public void validateAnswerChoiceWithHardfactFromModalPanel(ClaAnswerStep step) {
        doMinLessThenMaxCheck(step);
    }

    /**
     * Checks a step edited in the modal panel against its siblings. For numeric hard facts, the
     * step is merged into a copy of the existing steps, so the stored collection is not touched,
     * and the whole set is checked as intervals. For text hard facts, only this step's text must
     * be present. Nothing is checked when no hard-fact type is set.
     */
    public void checkIfAnswerStepHasValidIntervalFromModalPanel(ClaAnswerChoiceType answerChoiceType, ClaAnswerStep step) {
        if (answerChoiceType.getHardFactType() != null &&
                answerChoiceType.getHardFactType().getDataType().getName() == DataTypeNameEnum.SINGLE_NUMBER) {
            Set<ClaAnswerStep> answerSteps = new HashSet<>(answerChoiceType.getAnswerSteps());
            if (!answerSteps.contains(step)){
                answerSteps.add(step);
            }
            validateHardFactIntervals(answerSteps);
        } else if (answerChoiceType.getHardFactType() != null &&
                answerChoiceType.getHardFactType().getDataType().getName() == DataTypeNameEnum.SINGLE_TEXT
                && (step.getHardfactText() == null || step.getHardfactText().isEmpty())) {
            throw new ValidationBusinessException(new TranslatableLabel("message.exception.claCriterion.ansertChoice.automaticEvaluation.hardfact.text"));
        }
    }

    /**
     * Expects a hard-fact type, since its data type is read without a null test. Numeric steps are
     * each checked for min below max, then as sorted intervals; text steps must each carry text;
     * other data types pass.
     */
    void validateAnswerChoiceWithHardfact(ClaAnswerChoiceType answerChoiceType) {
        if (answerChoiceType.getHardFactType().getDataType().getName() == DataTypeNameEnum.SINGLE_NUMBER) {
            for (ClaAnswerStep step : answerChoiceType.getAnswerSteps()) {
                doMinLessThenMaxCheck(step);
            }
            validateHardFactIntervals(answerChoiceType.getAnswerSteps());
        } else if (answerChoiceType.getHardFactType().getDataType().getName() == DataTypeNameEnum.SINGLE_TEXT) {
            validateHardFactTexts(answerChoiceType.getAnswerSteps());
        }
    }

    /**
     * Returns a sorted copy ordered by ascending hard-fact minimum; a step without a minimum sorts
     * before any step that has one.
     */
    List<ClaAnswerStep> getSortedByHardfactMinSteps(Collection<ClaAnswerStep> steps){
        List<ClaAnswerStep> answerSteps = new ArrayList<>(steps);
        Collections.sort(answerSteps, new Comparator<ClaAnswerStep>() {
            @Override
            public int compare(ClaAnswerStep o1, ClaAnswerStep o2) {
                if (o1.getHardfactMin() != null && o2.getHardfactMin() != null){
                    return o1.getHardfactMin().compareTo(o2.getHardfactMin());
                } else if (o1.getHardfactMin() == null){
                    return -1;
                } else if ( o2.getHardfactMin() == null){
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return answerSteps;
    }

    /**
     * Throws on the first step whose hard-fact text is null or empty, naming that step's
     * translated title.
     */
    void validateHardFactTexts(Set<ClaAnswerStep> answerSteps){
        for (ClaAnswerStep answerStep : answerSteps) {
            if (answerStep.getHardfactText() == null || answerStep.getHardfactText().isEmpty()) {
                throw new BusinessException(new TranslatableLabel("exception.cla.criterion.choiceType.hardfact.text.missing")
                        .setSubstitutor(new SimpleSubstitutor(answerStep.getTitle().getTranslation())));
            }
        }
    }

    /**
     * Sorts the steps by minimum and checks each adjacent pair, so the last step is only ever
     * stepB and alone may leave its maximum open. A pair fails when stepA has neither bound, when
     * both lack a minimum, when stepA lacks a maximum, when stepA's maximum exceeds stepB's
     * minimum, or, if stepA has both bounds, when either step's bounds are equal. Touching bounds
     * pass: (null,10), (10,20), (20,null) is valid, while (null,10), (5,20) fails since 10 exceeds
     * 5. Fewer than two steps skip the loop.
     */
    void validateHardFactIntervals(Set<ClaAnswerStep> answerSteps) {
        List<ClaAnswerStep> answerStepList = getSortedByHardfactMinSteps(answerSteps);
        for (int i = 0; i <answerStepList.size() - 1; i++) {
            ClaAnswerStep stepA = answerStepList.get(i);
            ClaAnswerStep stepB = answerStepList.get(i+1);
            if (stepA.getHardfactMin() == null && stepA.getHardfactMax() == null){
                throw new ValidationBusinessException(createParametrizedTranslableLable(stepA,stepB));
            } else if (stepA.getHardfactMin() == null && stepB.getHardfactMin() == null){
                throw new ValidationBusinessException(createParametrizedTranslableLable(stepA,stepB));
            } else if (stepA.getHardfactMax() == null){
                throw new ValidationBusinessException(createParametrizedTranslableLable(stepA,stepB));
            } else if (stepA.getHardfactMax().compareTo(stepB.getHardfactMin()) > 0){
                throw new ValidationBusinessException(createParametrizedTranslableLable(stepA,stepB));
            } else if (stepA.getHardfactMin() != null && stepA.getHardfactMax() != null){
                // On the save path, doMinLessThenMaxCheck has already rejected equal bounds; this
                // branch matters for the modal-panel path, which skips that per-step check.
                if (stepA.getHardfactMin().equals(stepA.getHardfactMax())|| stepB.getHardfactMin().equals(stepB.getHardfactMax())){
                    throw new ValidationBusinessException(createParametrizedTranslableLable(stepA,stepB));
                }
            }
        }
    }

    /**
     * Builds the shared interval error, substituting the translated titles of both steps of the
     * failing pair, in order.
     */
    private TranslatableLabel createParametrizedTranslableLable(ClaAnswerStep stepA, ClaAnswerStep stepB) {
        return new TranslatableLabel("message.exception.claCriterion.ansertChoice." +
                "automaticEvaluation.hardfact.min.max.form.incorrect.intervals")
                .setSubstitutor(new SimpleSubstitutor(new Object[]{stepA.getTitle().getTranslation(),
                        stepB.getTitle().getTranslation()}));
    }

    /**
     * A compareTo result above -1 means minimum greater than or equal to maximum, so equal bounds
     * fail: min 5, max 5 is rejected, while min 5, max 6 passes.
     */
    private void doMinLessThenMaxCheck(ClaAnswerStep step) {
        BigDecimal hftMin = step.getHardfactMin();
        BigDecimal hftMax = step.getHardfactMax();
        if (hftMin != null && hftMax != null) {
            if (hftMin.compareTo(hftMax) > -1) {
                throw new ValidationBusinessException(
                        new TranslatableLabel("message.exception.claCriterion.ansertChoice.automaticEvaluation.hardfactMin.gt.hardfactMax"));
            }
        }
    }

    /**
     * Rejects a null or empty formula, then an all-space one, then any syntax error, passing the
     * parser's internal message into the validation exception.
     */
    private void doSaveCalculatedBusinessCheck(ClaCalculatedType criterionType) {

        String formula = criterionType.getFormula();

        if (formula == null || formula.isEmpty()) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claCriterion.formula.is.empty"));
        }

        if (formula.contains(" ") && formula.trim().isEmpty()) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claCriterion.formula.contains.only.spaces"));
        }

        try {
            formulaValidator.validateSyntax(formula);
        } catch (FormulaValidationException ex) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.claScorecard.formula.syntax.error"), ex.getInternalMessage());
        }

    }

    /**
     * Casts without a check, so the criterion must be calculated; validateOnRelease tests this
     * first. Semantics are checked before scorecard conflicts, so a formula error is reported
     * first.
     */
    public void validateCalculatedCriterionOnRelease(ClaCriterion criterion) {
        String formula = ((ClaCalculatedType) criterion.getCriterionType()).getFormula();
        String code = criterion.getHistoryDescription().getHistorizableObjectPointer().getCode();

        validateFormulaSemantics(code, formula);
        validateConflictsInReferencedScorecards(criterion);
    }

    /**
     * Wraps the formula under the criterion's own code and lets the validator resolve its
     * variables through an accessor backed by the criterion service.
     */
    private void validateFormulaSemantics(String code, String formula) {

        formulaValidator.validateVariables(
                new FormulaVariable(code, formula),
                VariableAccessor.createLoaderBasedAccessor(criterionService));


    }

    /**
     * Requires every variable code in the formula to appear among the lowercase criterion codes of
     * each last-released scorecard using this criterion. Example: formula codes {a, b} against
     * scorecard codes {a, c} fail, reporting that scorecard and [b]. The first failing scorecard
     * stops the loop.
     */
    void validateConflictsInReferencedScorecards(ClaCriterion criterion) {

        Set<String> codes = formulaValidator.findVariablesCodes(((ClaCalculatedType) criterion.getCriterionType()).getFormula());

        List<Long> referencedScorecardIds =
                scorecardService.getLastReleasedScorecardsForCriterion(criterion);

        for (Long scorecardId : referencedScorecardIds) {
            ClaScorecard scorecard = (ClaScorecard) scLoader.load(scorecardId);
            Set<String> criteriaCodes = scorecard.getCriterionReferencesCodesInLowerCase();
            if (!CollectionUtils.isSubCollection(codes, criteriaCodes)) {
                // Strips the codes the scorecard does hold, so the message lists only the missing
                // ones.
                codes.removeAll(criteriaCodes);
                throw new ValidationBusinessException(
                        new TranslatableLabel("messages.exceptions.ClaCriterion.conflict.in.referenced.scorecards")
                                .setSubstitutor(new SimpleSubstitutor(
                                        new String[]{scorecard.getStringRepresentation(), codes.toString()}
                                )
                        )
                );
            }
        }

    }
}
