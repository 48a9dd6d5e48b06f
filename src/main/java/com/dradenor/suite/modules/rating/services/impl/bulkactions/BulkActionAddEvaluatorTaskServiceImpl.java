/*
 * Assigns evaluators to one Rating in bulk. Each public entry point first stores the rating in a
 * field, and getDomainObject returns that field, so the field must be set before any inherited
 * code runs. The map-based path removes earlier evaluators from questions that get new accounts
 * when polling is SINGLE. It then assigns, saves through the evaluator processor and clears its
 * caches. For an enhanced scorecard it also rebuilds a role-to-accounts map from the rating's role
 * dependencies and passes it to assignRoles. The collection-based path only assigns and clears
 * caches.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;
import com.dradenor.suite.modules.rating.services.BulkActionAddEvaluatorTaskService;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class BulkActionAddEvaluatorTaskServiceImpl extends InitiateEvaluationTaskServiceImpl
        implements BulkActionAddEvaluatorTaskService {

    /**
     * The rating currently being processed. Each processAssignEvaluators call overwrites it.
     */
    private Rating rating;

    @Override
    @Transactional
    public void processAssignEvaluators(Rating rating, HashMap<IAbstractReference, CEVACriterionNode> wrapperList) {
        this.rating = rating;
        // Called only for its effect, since the returned processor is discarded.
        getEvaluatorProcessor();
        // With SINGLE polling, previous evaluators are detracted before the new ones are added.
        if (rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE)) {
            removePrevisionEvaluator(wrapperList);
        }

        // Passes the map to the inherited single-argument overload.
        processAssignEvaluators(wrapperList);

        // Saves first and clears the cached maps afterwards, so the save runs with the maps still
        // filled.
        getEvaluatorProcessor().processSave();
        getEvaluatorProcessor().clearCashMaps();

        if (getDomainObject().isBasedOnEnhancedScorecard()) {
            // Each scorecard role gets an empty set first, so every role appears in the map even
            // when no account depends on it.
            Map<EVAScorecardRole, Set<Account>> scorecardRolePersonsMap = new HashMap<>();
            Set<EVAScorecardRole> roleSet = ((ScorecardTemplate) getDomainObject().getQuestionnaire()).getScorecardRoles();
            for (EVAScorecardRole role : roleSet) {
                scorecardRolePersonsMap.put(role, new HashSet<Account>());
            }
            Set<EvaluationRolePersonDependency> roleDependSet = rating.getEvaluationRolePersonDependencies();

            // Groups base accounts by their scorecard role. An account listed twice for one role
            // is kept once, because the values are sets.
            for (EvaluationRolePersonDependency evaluationRolePersonDependency : roleDependSet) {
                Set<Account> accountSet = scorecardRolePersonsMap.get(evaluationRolePersonDependency.getEvaScorecardRole());
                accountSet.add(evaluationRolePersonDependency.getBaseAccount());
            }
            assignRoles(scorecardRolePersonsMap);
        }
    }

    @Override
    public void processAssignEvaluators(Rating rating, Collection<AccountRuleWrapper> wrapperList) {
        this.rating = rating;
        getEvaluatorProcessor();
        super.processAssignEvaluators(wrapperList);

        getEvaluatorProcessor().clearCashMaps();
    }

    /**
     * Only question references are handled. For each question whose node has a wrapper with a
     * non-null account, every human contributor previously mapped to that question is detracted
     * from the processor. This happens once per such wrapper.
     */
    private void removePrevisionEvaluator(HashMap<IAbstractReference, CEVACriterionNode> newAssignedwrapperList) {
        Map<IAbstractReference, Set<RatingHumanResponderContribution>> oldAssignedContributionMap = getOldAssignedMap();

        for (Map.Entry<IAbstractReference, CEVACriterionNode> newAssignedwrapperListEntry : newAssignedwrapperList.entrySet()) {
            IAbstractReference abstractReference = newAssignedwrapperListEntry.getKey();

            if (abstractReference instanceof IQuestionReference) {
                List<EvaluatorWrapper> wrappers = newAssignedwrapperListEntry.getValue().getEvaluatorWrappers();

                for (EvaluatorWrapper wrapper : wrappers) {
                    Account newAccount = wrapper.getAccount();
                    if (newAccount != null) {
                        IQuestionReference question = (IQuestionReference) abstractReference;
                        Set<RatingHumanResponderContribution> foundOldContibution = oldAssignedContributionMap.get(question);
                        if (foundOldContibution != null && !foundOldContibution.isEmpty()) {
                            for (RatingHumanResponderContribution humanContribution : foundOldContibution) {
                                //for remove from evaluator processor
                                getEvaluatorProcessor().detractEvaluator(humanContribution.getRespondedBy(), question);
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Maps each reference to the human contributions that hold an item for it. A contributor A
     * with items for Q1 and Q2 gives Q1 -> {A} and Q2 -> {A}. Contributions of other types are
     * skipped.
     */
    private Map<IAbstractReference, Set<RatingHumanResponderContribution>> getOldAssignedMap() {
        Map<IAbstractReference, Set<RatingHumanResponderContribution>> oldAssignedContributionMap = new HashMap<>();

        Collection<IAbstractResponderContribution> evaluationContributions = getEvaluatorResponderContribution();

        for (IAbstractResponderContribution contributor : evaluationContributions) {
            if (contributor instanceof RatingHumanResponderContribution) {

                RatingHumanResponderContribution humanContributor = (RatingHumanResponderContribution) contributor;

                Set<IContributionItem> contrubutorItems = humanContributor.getContributionItems();

                for (IContributionItem contributionItem : contrubutorItems) {
                    // A set is created the first time a reference is seen, so later contributors
                    // for it are added to that same set.
                    if (!oldAssignedContributionMap.containsKey(contributionItem.getReference())) {
                        oldAssignedContributionMap.put(contributionItem.getReference(), new HashSet<RatingHumanResponderContribution>());
                    }
                    oldAssignedContributionMap.get(contributionItem.getReference()).add(humanContributor);
                }
            }

        }

        return oldAssignedContributionMap;

    }

    @Override
    public Rating getDomainObject() {
        return rating;
    }
}
