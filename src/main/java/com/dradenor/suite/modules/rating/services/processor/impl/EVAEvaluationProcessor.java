/*
 * Keeps track of which accounts evaluate which rating questions, with weights, by reading and
 * changing a shared responder container that holds every responder contribution and its
 * per-question items. Assigning and detracting go to the container, and the chapter variants walk
 * the chapter tree. Clearing NA and hard-fact items takes items out of contributions and adds them
 * to removal lists held by the container. processSave first runs extra human-contributor
 * processing, then role-based removal for the account/question pairs recorded by per-question
 * detraction, and then persists the container, so those detractions must happen before the save.
 * Queries scan the container's contributions, and two of them go through per-question caches.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHardFactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.impl.EvaContributionRolePersonDependencyServiceImpl;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Evaluator processor over the responder container. Per-question lookups are cached in maps that
 * are not refreshed on assign or detract, so callers must call clearCashMaps after changing
 * assignments.
 */
public class EVAEvaluationProcessor implements IEvaluatorProcessor {
    /**
     * Shared state for every method here: assignments, queries, removal lists and persistence all
     * go through this one container.
     */
    RatingCriteriaResponderContainer container;
    /**
     * Used only by processSave, after updateEvaluators has finished changing the container.
     */
    CriteriaResponderPersister containerPersister;
    /**
     * Lazily filled cache keyed by question, holding each contribution that has an item whose
     * reference equals the key; an empty list is also stored.
     */
    private Map<IQuestionReference, Collection<IAbstractResponderContribution>> questionContributionsMap;
    /**
     * Cache of the IHumanResponderContribution entries taken from the questionContributionsMap
     * value for the same key.
     */
    private Map<IQuestionReference, Collection<IHumanResponderContribution>> questionHumanContributionsMap;
    /**
     * Records every account/question pair removed through detractEvaluator, so processSave can
     * drop role-dependent contributions for them.
     */
    protected Map<Account, Set<IQuestionReference>> questionAccountMap;
    /**
     * Passed to the additional processor together with the container when saving, and not used
     * anywhere else.
     */
    private IParticipantStoreStatefulService participantStoreService;
    /**
     * Runs inside updateEvaluators before the role-based removal, so that removal sees any changes
     * it makes.
     */
    private EVAHumanContributorsAdditionalProcessor evaHumanContributorsAdditionalProcessor;
    /**
     * Built in the constructor rather than passed in, so each processor has its own instance.
     */
    private EvaContributionRolePersonDependencyServiceImpl evaContributionRolePersonDependencyService;

    public EVAEvaluationProcessor(RatingCriteriaResponderContainer container, CriteriaResponderPersister containerPersister, IParticipantStoreStatefulService participantStoreService, EVAHumanContributorsAdditionalProcessor evaHumanContributorsAdditionalProcessor) {
        this.container = container;
        this.containerPersister = containerPersister;
        questionContributionsMap = new HashMap<IQuestionReference, Collection<IAbstractResponderContribution>>();
        questionHumanContributionsMap = new HashMap<IQuestionReference, Collection<IHumanResponderContribution>>();
        // Uses the no-argument constructor; nothing else about the service is configured here.
        evaContributionRolePersonDependencyService = new EvaContributionRolePersonDependencyServiceImpl();
        // Nothing in this class clears this map, so pairs recorded by detractEvaluator stay across
        // later processSave calls.
        questionAccountMap = new HashMap<Account, Set<IQuestionReference>>();
        this.participantStoreService = participantStoreService;
        this.evaHumanContributorsAdditionalProcessor = evaHumanContributorsAdditionalProcessor;
    }

    @Override
    public boolean assignEvaluator(Account account, IQuestionReference questionReference, BigDecimal weight) {
        // The result is true whatever the container does, and the weight is passed through
        // unchanged.
        container.assignResponders(account, questionReference, weight);
        return true;
    }

    @Override
    public boolean assignEvaluator(Account account, Collection<IQuestionReference> questionReferences, BigDecimal weight) {
        // Also returns true unconditionally; the whole collection goes to the container in one
        // call.
        container.assignResponders(account, questionReferences, weight);
        return true;
    }

    /**
     * Recurses into sub-chapters first, then assigns the chapter's own questions; a null
     * sub-chapter or question list is skipped.
     */
    @Override
    public boolean assignEvaluator(Account account, IChapterReference chapterReference, BigDecimal weight) {
        if (chapterReference.getSubChapters() != null) {
            for (IChapterReference subChapter : chapterReference.getSubChapters()) {
                // Each nested level goes back through this method, so questions at every depth get
                // the same account and weight.
                this.assignEvaluator(account, subChapter, weight);
            }
        }
        if (chapterReference.getQuestionReferences() != null) {
            // Goes through the collection overload, which makes one container call for each
            // chapter's direct questions.
            this.assignEvaluator(account, chapterReference.getQuestionReferences(), weight);
        }
        return true;
    }

    @Override
    public boolean detractEvaluator(Account account) {
        // Removes the account from every question, but unlike the per-question overload it records
        // nothing in questionAccountMap, so role-based removal at save time does not see these
        // removals.
        container.removeResponder(account);
        return true;
    }

    @Override
    public boolean detractEvaluator(Account account, IQuestionReference questionReference) {
        // The pair is recorded before the removal, and it is recorded even if the account held no
        // contribution for the question.
        if(questionAccountMap.get(account) == null) {
            questionAccountMap.put(account, new HashSet<IQuestionReference>());
        }
        questionAccountMap.get(account).add(questionReference);
        // The container performs the actual removal; this class only keeps track of the pair for
        // updateEvaluators.
        container.removeResponder(account, questionReference);
        return true;
    }

    @Override
    public boolean detractNA(IQuestionReference questionReference) {
        // getEvaluators returns the container's own collection, so removing through the iterator
        // changes the contributions held by the container.
        Collection<IAbstractResponderContribution> contributions = getEvaluators();
        for (IAbstractResponderContribution contribution : contributions) {
            if (contribution instanceof INAResponderContribution) {
                Iterator<IContributionItem> contributionItemIterator = contribution.getContributionItems().iterator();
                while (contributionItemIterator.hasNext()) {
                    IContributionItem contributionItem = contributionItemIterator.next();
                    // Only the first matching item per NA contribution is removed. Removed items
                    // are moved to the container's removal list so the persister can delete them.
                    if (container.eqItem(contributionItem, questionReference)) {
                        // Example: if an NA contribution has two items for the same question, one
                        // call moves only the first, and a second call would move the other.
                        container.getNAContributionItemsRemove().add(contributionItem);
                        contributionItemIterator.remove();
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean detractNA() {
        // True as soon as any NA contribution exists, even one with no items left to remove.
        boolean isChanged = false;
        // Same scan as the per-question detractNA, but with no question filter.
        Collection<IAbstractResponderContribution> contributions = getEvaluators();
        for (IAbstractResponderContribution contribution : contributions) {
            if (contribution instanceof INAResponderContribution) {
                isChanged = true;
                Iterator<IContributionItem> contributionItemIterator = contribution.getContributionItems().iterator();
                while (contributionItemIterator.hasNext()) {
                    IContributionItem contributionItem = contributionItemIterator.next();
                    // Each item of each NA contribution is moved, so the NA contributions stay in
                    // the container but end up with no items.
                    container.getNAContributionItemsRemove().add(contributionItem);
                    contributionItemIterator.remove();
                }
            }
        }
        return isChanged;
    }

    /**
     * A null or empty collection does nothing; the result is true either way.
     */
    public boolean detractEvaluator(Account account, Collection<IQuestionReference> questionReferences) {
        if(questionReferences != null && !questionReferences.isEmpty()) {
            for(IQuestionReference ref : questionReferences) {
                // Each question goes through the single-question overload, so each pair is
                // recorded in questionAccountMap as well as removed.
                this.detractEvaluator(account, ref);
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean detractEvaluator(Account account, IChapterReference chapterReference) {
        // Like assignEvaluator for a chapter, sub-chapters are visited first, then the chapter's
        // direct questions are detracted.
        if (chapterReference.getSubChapters() != null) {
            for (IChapterReference subChapter : chapterReference.getSubChapters()) {
                // Recursion into sub-chapters records their questions in questionAccountMap too,
                // because it ends in the per-question overload.
                this.detractEvaluator(account, subChapter);
            }
        }
        if (chapterReference.getQuestionReferences() != null) {
            for (IQuestionReference ref : chapterReference.getQuestionReferences()) {
                // Detracts question by question instead of with one container call, so that each
                // pair is recorded.
                this.detractEvaluator(account, ref);
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean setNA(Collection<IQuestionReference> questionReferences) {
        // How NA items are created and stored is up to the container.
        container.setNA(questionReferences);
        // Always returns false, whatever setNA changed.
        return false;
    }

    @Override
    @Transactional
    public void processSave() {
        // Must come before persist, so that the additional processing and the role-based removals
        // are part of what gets saved.
        updateEvaluators();
        // The container is persisted with its removal lists, which the NA and hard-fact detract
        // methods have filled.
        containerPersister.persist(container);
    }

    private void updateEvaluators() {
        // Fails with IllegalArgumentException before the additional processing and the role-based
        // removal run.
        Preconditions.checkArgument(container.getInquiry() != null, "Inquiry must be not null");
        // Gets the participant store and the whole container, and may change the container's
        // contributions before the role-based removal runs.
        evaHumanContributorsAdditionalProcessor.processEvaluators(participantStoreService, container);
        // Passes the recorded account/question pairs together with the inquiry that was checked
        // above.
        if (questionAccountMap != null) {
            evaContributionRolePersonDependencyService.removeContributionByRoles(questionAccountMap, container.getInquiry());
        }
    }

    @Override
    public Collection<IAbstractResponderContribution> getEvaluators() {
        // Returns the container's collection itself, not a copy, and the detract methods change
        // items through it.
        return container.getResponderContributions();
    }

    @Override
    public boolean isQuestionHasEvaluator(IQuestionReference questionReference) {
        // The decision depends wholly on the container's own question matching.
        return container.isQuestionHasEvaluator(questionReference);
    }

    @Override
    public boolean isQuestionMarkedAsNA(IQuestionReference questionReference) {
        boolean result = false;
        // Looks at every item of every NA contribution, so the work grows with the total number of
        // NA items.
        for (IAbstractResponderContribution contribution : container.getResponderContributions()) {
            if (contribution instanceof INAResponderContribution) {
                Iterator<IContributionItem> contributionItemIterator = contribution.getContributionItems().iterator();
                while (contributionItemIterator.hasNext()) {
                    IContributionItem contributionItem = contributionItemIterator.next();
                    // The loop keeps scanning after a match; the result is only ever set to true.
                    if (container.eqItem(contributionItem, questionReference)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }


    @Override
    public Collection<Account> getQuestionEvaluators(IQuestionReference questionReference) {
        // Account order follows the container's contribution order, and an account appears once
        // for each matching RatingContribution.
        Collection<Account> accounts = new ArrayList<Account>();
        for(IAbstractResponderContribution contribution: getResponderContributions()) {
            // Matching relies on the contribution's own hasQuestion, not on eqItem or reference
            // equality.
            if(contribution instanceof RatingContribution && contribution.hasQuestion(questionReference)) {
                accounts.add(((RatingContribution) contribution).getRespondedBy());
            }
        }
        return accounts;
    }

    @Override
    public Collection<IAbstractResponderContribution> getContributions(IQuestionReference questionReference) {
        // The result is cached per question on first call; later changes to the container are not
        // seen until clearCashMaps.
        if(!questionContributionsMap.containsKey(questionReference)) {
            Collection<IAbstractResponderContribution> contributionsByQuestion = new ArrayList<IAbstractResponderContribution>();
            Collection<IAbstractResponderContribution> contributions = getEvaluators();
            if(contributions != null) {
                for(IAbstractResponderContribution contrib : contributions) {
                    Collection<IContributionItem> iContributionItemCollection = contrib.getContributionItems();
                    Iterator<IContributionItem> iter = iContributionItemCollection.iterator();
                    while(iter.hasNext()) {
                        IContributionItem item = iter.next();
                        // Matches with equals on the item reference, while other lookups here use
                        // container.eqItem.
                        if(item.getReference().equals(questionReference)) {
                            contributionsByQuestion.add(contrib);
                            break;
                        }
                    }
                }
            }
            // Storing an empty list too means a question with no contributions is not scanned
            // again until clearCashMaps.
            questionContributionsMap.put(questionReference, contributionsByQuestion);
        }
        // Returns the cached collection object, so a caller that changes it also changes what
        // later calls return.
        return questionContributionsMap.get(questionReference);
    }

    @Override
    public Collection<IHumanResponderContribution> getHumanResponderContributionsForQuestion(IQuestionReference questionReference) {
        // Built from the cached getContributions result, so both caches must be cleared together.
        if(!questionHumanContributionsMap.containsKey(questionReference)) {
            Collection<IAbstractResponderContribution> contributions = this.getContributions(questionReference);
            Collection<IHumanResponderContribution> humanContributions = new ArrayList<IHumanResponderContribution>();
            // Keeps the order of the cached list and drops contributions that are not human, such
            // as NA or hard-fact ones.
            for(IAbstractResponderContribution abstractContribution : contributions) {
                if(abstractContribution instanceof IHumanResponderContribution) {
                    humanContributions.add((IHumanResponderContribution)abstractContribution);
                }
            }
            questionHumanContributionsMap.put(questionReference, humanContributions);
        }
        return questionHumanContributionsMap.get(questionReference);
    }

    @Override
    public Collection<RatingContribution> getRatingContributionsForQuestionAndCheckCoordinator(IQuestionReference questionReference) {
        // Starts from the cached human list, where matching used equals, and then checks again
        // with eqItem, so a contribution must pass both to be returned.
        Collection<IHumanResponderContribution> humanResponderContributions = this.getHumanResponderContributionsForQuestion(questionReference);
        Collection<RatingContribution> ratingContributions = new ArrayList<RatingContribution>();
        for(IHumanResponderContribution responderContribution : humanResponderContributions){
            if(responderContribution instanceof RatingContribution) {
                Iterator<IContributionItem> iter = responderContribution.getContributionItems().iterator();
                while(iter.hasNext()) {
                    IContributionItem item = iter.next();
                    // The break adds each RatingContribution at most once, even when several of
                    // its items match.
                    if(container.eqItem(item, questionReference)) {
                        ratingContributions.add((RatingContribution) responderContribution);
                        break;
                    }
                }
            }
        }
        return ratingContributions;
    }

    @Override
    public Collection<IAbstractResponderContribution> getResponderContributions() {
        return container.getResponderContributions();
    }

    @Override
    public void clearCashMaps() {
        // Clearing both maps together keeps the human cache from outliving the general cache it
        // was built from.
        this.questionContributionsMap.clear();
        this.questionHumanContributionsMap.clear();
    }

    @Override
    public void setHardFact(Collection<IQuestionReference> questionReferences) {
        // Unlike setNA, this method returns nothing, and the container does all the work.
        container.setHardFact(questionReferences);
    }

    @Override
    public void detractHardFact(Collection<IQuestionReference> questionReferences) {
        // Fetched once for all questions; a null questionReferences collection fails with
        // NullPointerException in the for-each.
        Collection<IAbstractResponderContribution> contributions = getEvaluators();
        // For each question, at most one matching item is removed per hard-fact contribution, and
        // it goes to the container's hard-fact removal list.
        for (IQuestionReference questionReference : questionReferences) {
            for (IAbstractResponderContribution contribution : contributions) {
                if (contribution instanceof IHardFactResponderContribution) {
                    Iterator<IContributionItem> contributionItemIterator = contribution.getContributionItems().iterator();
                    while (contributionItemIterator.hasNext()) {
                        IContributionItem contributionItem = contributionItemIterator.next();
                        // Example: a hard-fact contribution with items for questions A and B,
                        // detracted with [A, B], loses both items, one in each pass of the outer
                        // loop.
                        if (contributionItem.getReference().equals(questionReference)) {
                            container.getHftContributionItemRemove().add(contributionItem);
                            contributionItemIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getEvaluatorContributionIds() {
        // Comma-separated ids of rating contributions only; an empty string when there are none.
        StringBuffer strContributionId = new StringBuffer();
        for (IAbstractResponderContribution responderContribution : getResponderContributions()) {
            if (responderContribution instanceof RatingContribution) {
                // A separator comes before each id except the first; example: rating contributions
                // with ids 5 and 9 give "5,9".
                if (strContributionId.length() > 0) {
                    strContributionId.append(",");
                }
                // Ids of NA, hard-fact and other non-rating contributions are left out.
                strContributionId.append(String.valueOf(responderContribution.getId()));
            }
        }
        return strContributionId.toString();
    }

    @Override
    public BigDecimal getEvaluatorWeight(Account account, IQuestionReference questionReference) {
        // Defaults to EvaluationService.ONE when the account has no item for the question.
        BigDecimal weight = EvaluationService.ONE;
        for(IAbstractResponderContribution responderContribution : getResponderContributions()) {
            // Compares accounts by reference, so an equal but separate Account instance does not
            // match.
            if(responderContribution instanceof RatingContribution && ((RatingContribution)responderContribution).getRespondedBy() == account) {
                Iterator<IContributionItem> iter = responderContribution.getContributionItems().iterator();
                while(iter.hasNext()) {
                    IContributionItem item = iter.next();
                    if(container.eqItem(item, questionReference)) {
                        // The first matching item wins, in the container's contribution order and
                        // then item order, and later matches are never looked at.
                        return item.getWeight();
                    }
                }
            }
        }
        // Reached only when no RatingContribution for this account has an item matching the
        // question.
        return weight;
    }
}
