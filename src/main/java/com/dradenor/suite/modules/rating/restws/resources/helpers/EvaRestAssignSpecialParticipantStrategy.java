/*
 * A REST-facing variant of the incomplete-evaluation participant assignment strategy: each check
 * either passes or throws a BadRequestRestException carrying a translatable message key, often
 * with the offending login substituted in. So callers never see a false result from these checks.
 * After evaluators are assigned, ratings based on an enhanced scorecard also get hardfact question
 * references gathered from the scorecard's rules and passed to the evaluator processor for saving.
 */
package com.dradenor.suite.modules.rating.restws.resources.helpers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.impl.task.EvaIncompleteAssignSpecialParticipantStrategy;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class EvaRestAssignSpecialParticipantStrategy extends EvaIncompleteAssignSpecialParticipantStrategy {

    /**
     * Message keys for the translatable labels thrown by the checks below.
     */
    static final String EXCEPTION_EVALUATION_POLLING_METHOD = "message.exception.evaluation.polling.method";
    static final String EXCEPTION_WORKFLOW_COORDINATORS = "message.exception.evaluation.workflow.coordinators";
    static final String EXCEPTION_TYPE_EXTERNAL_COORDINATOR = "message.exception.type.external.coordinator";
    static final String EXCEPTION_TYPE_INTERNAL_EVALUATORS = "message.exception.type.internal.evaluators";
    static final String EXCEPTION_TYPE_EXTERNAL_EVALUATORS = "message.exception.type.external.evaluators";
    static final String EXCEPTION_TYPE_EXTERNAL_SUPPLIER = "message.exception.type.external.supplier";

    public EvaRestAssignSpecialParticipantStrategy(InitiateEvaluationTaskServiceImpl initiateEvaluationTaskService) {
        super(initiateEvaluationTaskService);
    }

    @Override
    protected boolean checkCoordinator(Account coordinator) {
        // Returns only true: a failing inherited check becomes an exception naming the
        // coordinator's login.
        if (!super.checkCoordinator(coordinator)) {
            throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_TYPE_EXTERNAL_COORDINATOR).setSubstitutor(new SimpleSubstitutor(coordinator.getLogin())));
        }
        return true;
    }

    @Override
    protected boolean checkCoordinatorWorkflow(Rating rating) {
        if (!super.checkCoordinatorWorkflow(rating)) {
            throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_WORKFLOW_COORDINATORS));
        }
        return true;
    }

    /**
     * Not an override; it throws on the first rule broken and otherwise returns true. When
     * intEvaluators is false, supplier must be non-null because equals is called on it, and the
     * evaluator's person must be an ExternalPerson for the cast.
     */
    protected boolean checkEvaluator(Account evaluator, boolean intEvaluators, Supplier supplier) {
        if (intEvaluators) {
            if (evaluator.isExternal()) {
                throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_TYPE_INTERNAL_EVALUATORS).setSubstitutor(new SimpleSubstitutor(evaluator.getLogin())));
            }
        } else {
            // An account that is neither internal nor rejected here falls through to the supplier
            // match below.
            if (evaluator.isInternal()) {
                throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_TYPE_EXTERNAL_EVALUATORS).setSubstitutor(new SimpleSubstitutor(evaluator.getLogin())));
            } else {
                // An external evaluator must belong to the same supplier as the rating, otherwise
                // the supplier-specific message is thrown.
                if (!supplier.equals(((ExternalPerson)evaluator.getPerson()).getSupplier())) {
                    throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_TYPE_EXTERNAL_SUPPLIER).setSubstitutor(new SimpleSubstitutor(evaluator.getLogin())));
                }
            }
        }
        return true;
    }

    @Override
    protected boolean checkPollingMethod(Rating rating, Collection<ParticipantDTO> extEvaluators) {
        if (!super.checkPollingMethod(rating, extEvaluators)) {
            throw new BadRequestRestException(new TranslatableLabel(EXCEPTION_EVALUATION_POLLING_METHOD));
        }
        return true;
    }

    @Override
    public void assignEvaluators(Collection<ParticipantDTO> extEvaluators) {
        super.assignEvaluators(extEvaluators);
        // The flag is false for a null or empty collection, which widens the hardfact rules that
        // apply.
        createHardfactContribution(CollectionUtils.isNotEmpty(extEvaluators));
    }

    private void createHardfactContribution(boolean evaluatorEnable) {
        
        // The domain object may be null, in which case nothing is created.
        Rating rating = (Rating)initiateEvaluationTaskService.getDomainObject();
        if (rating != null && rating.isBasedOnEnhancedScorecard()) {
            Set<IQuestionReference> hardfactQuestionReferences = getQuestionsWithHardfacts(rating, evaluatorEnable);
            // The processor is called and saved only when at least one question reference matched.
            if (CollectionUtils.isNotEmpty(hardfactQuestionReferences)) {
                IEvaluatorProcessor evaluatorProcessor = initiateEvaluationTaskService.getEvaluatorProcessor();
                evaluatorProcessor.setHardFact(hardfactQuestionReferences);
                evaluatorProcessor.processSave();
            }
        }
    }

    /**
     * Returns an empty set when the rating is not enhanced or its scorecard has no hardfact rules.
     * The questionnaire must be a ScorecardTemplate for the cast. With evaluatorEnable true only
     * HIDDEN_NO_EVALUATOR rules count; with false, VISIBLE_NO_OVERWRITE rules count as well.
     */
    private Set<IQuestionReference> getQuestionsWithHardfacts(Rating rating, boolean evaluatorEnable) {

        Set<IQuestionReference> hardfactQuestionReferences = new HashSet<IQuestionReference>();

        if(rating.isBasedOnEnhancedScorecard()) {
            Set<EVAHardFactRule> evaHardFactRules = ((ScorecardTemplate) rating.getQuestionnaire()).getEvaHardFactRules();

            if (evaHardFactRules != null) {

                // Pointers are collected first so that each criteria-set reference is tested with
                // one set lookup, which relies on QuestionPointer's equals and hashCode.
                Set<QuestionPointer> questionPointers = new HashSet<QuestionPointer>();

                for (EVAHardFactRule hardFactRule : evaHardFactRules) {

                    // hidden rules always apply; visible-no-overwrite rules only when no evaluator is assigned
                    if (HardFactMethod.HIDDEN_NO_EVALUATOR.equals(hardFactRule.getHardFactMethod()) ||
                            !evaluatorEnable &&
                                    HardFactMethod.VISIBLE_NO_OVERWRITE.equals(hardFactRule.getHardFactMethod())) {
                        questionPointers.add(hardFactRule.getQuestionPointer());
                    }
                }

                Set<IQuestionReference> questionReferences = rating.getCriteriaSet().getQuestionReferences();

                // Only references whose pointer matches a selected rule are kept; references
                // without a rule are ignored.
                for (IQuestionReference questionReference : questionReferences) {
                    if (questionPointers.contains(questionReference.getQuestionPointer())) {
                        hardfactQuestionReferences.add(questionReference);
                    }
                }
            }
        }

        return hardfactQuestionReferences;
    }
}
