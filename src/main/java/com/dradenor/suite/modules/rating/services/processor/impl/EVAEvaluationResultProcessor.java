/*
 * Answers per-question lookups over the responder contributions held by a container. The first
 * request for a question scans the container's current contributions, keeps those that include the
 * question and caches the result. The human-only view is filtered from that same cached list. Both
 * caches are filled once per question and never cleared, so later changes in the container do not
 * reach a question that was already looked up.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.services.processor.IEvaluationResultProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EVAEvaluationResultProcessor implements IEvaluationResultProcessor {

    /**
     * Source of all contributions; every lookup reads it through getResponderContributions.
     */
    RatingCriteriaResponderContainer container;
    private Map<IQuestionReference, Collection<IAbstractResponderContribution>> questionContributionsMap;
    private Map<IQuestionReference, Collection<IHumanResponderContribution>> questionHumanContributionsMap;
    protected Map<Account, Set<IQuestionReference>> questionAccountMap;

    public EVAEvaluationResultProcessor(RatingCriteriaResponderContainer container) {
        this.container = container;
        questionContributionsMap = new HashMap<IQuestionReference, Collection<IAbstractResponderContribution>>();
        questionHumanContributionsMap = new HashMap<IQuestionReference, Collection<IHumanResponderContribution>>();
        questionAccountMap = new HashMap<Account, Set<IQuestionReference>>();
    }

    @Override
    public Collection<IAbstractResponderContribution> getContributions(IQuestionReference questionReference) {
        // containsKey rather than a null check, so a question with no contributions is cached as
        // an empty list and not rescanned.
        if (!questionContributionsMap.containsKey(questionReference)) {
            Collection<IAbstractResponderContribution> contributionsByQuestion = new ArrayList<IAbstractResponderContribution>();
            Collection<IAbstractResponderContribution> contributions = getResponderContributions();
            // When the container returns null, the question is cached with an empty collection.
            if (contributions != null) {
                for (IAbstractResponderContribution contribution : contributions) {
                    if (contribution.hasQuestion(questionReference)) {
                        contributionsByQuestion.add(contribution);
                    }
                }
            }
            questionContributionsMap.put(questionReference, contributionsByQuestion);
        }
        return questionContributionsMap.get(questionReference);
    }

    @Override
    public Collection<IHumanResponderContribution> getHumanResponderContributionsForQuestion(IQuestionReference questionReference) {
        if (!questionHumanContributionsMap.containsKey(questionReference)) {
            // Built on getContributions, so it shares that method's cached snapshot and fills it
            // first if needed.
            Collection<IAbstractResponderContribution> contributions = getContributions(questionReference);
            Collection<IHumanResponderContribution> humanContributions = new ArrayList<IHumanResponderContribution>();
            // Only contributions implementing IHumanResponderContribution are kept, in the order
            // of the cached list.
            for (IAbstractResponderContribution abstractContribution : contributions) {
                if (abstractContribution instanceof IHumanResponderContribution) {
                    humanContributions.add((IHumanResponderContribution) abstractContribution);
                }
            }
            questionHumanContributionsMap.put(questionReference, humanContributions);
        }
        return questionHumanContributionsMap.get(questionReference);
    }

    @Override
    public Collection<IAbstractResponderContribution> getResponderContributions() {
        // Delegates directly to the container without caching, unlike the per-question methods.
        return container.getResponderContributions();
    }
}
