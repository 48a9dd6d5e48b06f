/*
 * Wraps a NewRatingContributionContainer for one inquiry and forwards evaluator, coordinator, N/A
 * and hard-fact changes to it, then saves it through an INewRatingContributionContainerPersister.
 * Detracting an evaluator from single questions also records each question per account in
 * questionAccountMap. A later assignment of the same account and question removes that record
 * again. processSave persists the container, grants or revokes participant roles from the
 * persister's results, passes the recorded detractions to the role-dependency service and then
 * empties them. Per-question contribution lists are cached until clearCashMaps is called.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.EvaContributionRolePersonDependencyServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.INewEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.INewRatingContributionContainerPersister;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public abstract class BaseNewEvaluatorProcessor implements INewEvaluatorProcessor {

    /**
     * Holds the working assignments, weights and N/A, hard-fact and coordinator marks; most
     * methods here read or change it.
     */
    NewRatingContributionContainer container;

    INewRatingContributionContainerPersister containerPersister;
    /**
     * Cache for getElementaryContributions, keyed by question; filled on first request and emptied
     * only by clearCashMaps.
     */
    private Map<IQuestionReference, Collection<ContributionEntry>> questionContributionsMap;

    /**
     * Questions from which each account was detracted as evaluator since the last save;
     * processSave consumes it and then clears it.
     */
    protected Map<Account, Set<IQuestionReference>> questionAccountMap;

    /**
     * Built in the constructor rather than injected.
     */
    private EvaContributionRolePersonDependencyServiceImpl evaContributionRolePersonDependencyService;
    @Operator(RatingContribution.class)
    protected Loader<RatingContribution> ratingContributionLoader;
    @Autowired
    @Qualifier("ratingContributionService")
    protected ResponderContributionService<IAbstractResponderContribution> responderContributionService;

    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;


    public BaseNewEvaluatorProcessor(NewRatingContributionContainer container,
                                     INewRatingContributionContainerPersister containerPersister) {
        this.container = container;
        this.containerPersister = containerPersister;
        this.questionContributionsMap = new HashMap<>();
        this.evaContributionRolePersonDependencyService = new EvaContributionRolePersonDependencyServiceImpl();
        this.questionAccountMap = new HashMap<>();
    }

    @Override
    public Collection<Account> getEvaluatorAccounts() {
        return container.getEvaluatorContributions().keySet();
    }

    @Override
    public boolean assignEvaluator(Account evaluator, IQuestionReference question, BigDecimal weight) {
        // Cancels a pending detraction of this question for the evaluator, so the pair is not
        // passed to removeContributionByRoles at save time; for example, detracting (A, Q1) and
        // then assigning (A, Q1) leaves A's set empty.
        if (questionAccountMap.get(evaluator) != null) {
            questionAccountMap.get(evaluator).remove(question);
        }
        container.assignResponders(evaluator, question, weight);
        return true;
    }

    @Override
    public boolean assignEvaluator(Account evaluator, Collection<IQuestionReference> question, BigDecimal weight) {
        // Same as the single-question overload for each question in the collection, with one
        // weight for all of them.
        if (questionAccountMap.get(evaluator) != null) {
            questionAccountMap.get(evaluator).removeAll(question);
        }
        container.assignResponders(evaluator, question, weight);
        return true;
    }

    @Override
    public boolean assignEvaluator(Account evaluator, IChapterReference chapter, BigDecimal weight) {
        // Recurses into sub-chapters first, then assigns the chapter's own questions in one batch
        // through the collection overload; null lists are skipped.
        if (chapter.getSubChapters() != null) {
            for (IChapterReference chapterReference : chapter.getSubChapters()) {
                assignEvaluator(evaluator, chapterReference, weight);
            }
        }
        if (chapter.getQuestionReferences() != null) {
            assignEvaluator(evaluator, chapter.getQuestionReferences(), weight);
        }
        return true;
    }

    @Override
    public boolean detractEvaluator(Account responder) {
        // Removes the responder through the container as a whole and records nothing in
        // questionAccountMap, unlike the per-question overload.
        container.removeResponder(responder);
        return true;
    }

    @Override
    public boolean detractEvaluator(Account responder, IQuestionReference question) {
        // Creates the account's set on first use, then records the question so processSave can
        // hand it to the role-dependency service after the container is persisted.
        if (questionAccountMap.get(responder) == null) {
            questionAccountMap.put(responder, new HashSet<>());
        }
        questionAccountMap.get(responder).add(question);
        container.removeResponder(responder, question);
        return true;
    }

    /**
     * Like the chapter overload of assignEvaluator, sub-chapters are visited first, then the
     * chapter's direct question references are detracted.
     */
    @Override
    public boolean detractEvaluator(Account responder, IChapterReference chapter) {
        if (chapter.getSubChapters() != null) {
            for (IChapterReference chapterReference : chapter.getSubChapters()) {
                detractEvaluator(responder, chapterReference);
            }
        }
        if (chapter.getQuestionReferences() != null) {
            // Each question goes through the single-question overload, so every detraction here is
            // also recorded in questionAccountMap.
            for (IQuestionReference questionReference : chapter.getQuestionReferences()) {
                detractEvaluator(responder, questionReference);
            }
        } else {
            return true;
        }
        return true;
    }

    @Override
    public void detractEvaluators() {
        Collection<Account> evaluatorAccounts = getEvaluatorAccounts();
        // Each evaluator goes through the whole-account overload, so nothing is added to
        // questionAccountMap.
        for (Account evaluatorAccount : evaluatorAccounts) {
            detractEvaluator(evaluatorAccount);
        }
    }

    @Override
    public boolean detractNA(IQuestionReference question) {
        container.detractNA(question);
        return true;
    }

    @Override
    public boolean setNA(Collection<IQuestionReference> questions) {
        container.setNA(questions);
        return false;
    }


    @Override
    public boolean detractNA() {
        container.detractNA();
        return false;
    }

    @Override
    @Transactional
    public void processSave() {
        // Persists first so the persister's per-account results can drive the role updates; the
        // recorded detractions are passed on afterwards and then cleared so a later save does not
        // apply them again.
        Collection<UpdateHumanContributionResult> updateEvaluatorResults = containerPersister.persist(container);
        updateParticipants(updateEvaluatorResults);
        if (questionAccountMap != null) {
            evaContributionRolePersonDependencyService.removeContributionByRoles(questionAccountMap, container.getInquiry());
            questionAccountMap.clear();
        }

    }

    /**
     * Turns each persister result into a role change on the inquiry: PERSIST adds the participant
     * role, DELETE removes it, and UPDATE or any other operation leaves roles unchanged.
     */
    protected void updateParticipants(Collection<UpdateHumanContributionResult> updateEvaluatorResults) {
        for (UpdateHumanContributionResult updateEvaluatorResult : updateEvaluatorResults) {
            ContributionOperation contributionOperation = updateEvaluatorResult.getContributionOperation();
            if (ContributionOperation.PERSIST.equals(contributionOperation)) {
                participantStoreStatelessService.addRole(container.getInquiry(), updateEvaluatorResult.getAccount(), updateEvaluatorResult.getParticipantRole());
            }
            if (ContributionOperation.DELETE.equals(contributionOperation)) {
                participantStoreStatelessService.removeRole(container.getInquiry(), updateEvaluatorResult.getAccount(), updateEvaluatorResult.getParticipantRole());
            }
        }
    }

    @Override
    public boolean isQuestionHasEvaluator(IQuestionReference questionReference) {
        return container.isQuestionHasEvaluator(questionReference);
    }

    @Override
    public boolean isQuestionMarkedAsNA(IQuestionReference questionReference) {
        return container.isQuestionMarkedAsNA(questionReference);
    }

    @Override
    public Collection<ContributionEntry> getElementaryContributions(IQuestionReference question) {
        // Asks the container only on a cache miss; later calls return the cached collection even
        // if the container changed since, until clearCashMaps runs.
        if (!questionContributionsMap.containsKey(question)) {
            questionContributionsMap.put(question, container.getContributions(question));
        }
        return questionContributionsMap.get(question);
    }

    @Override
    public Collection<Account> getQuestionEvaluators(IQuestionReference questionReference) {
        return container.getQuestionEvaluators(questionReference);
    }

    @Override
    public int getEvaluatorsCountForQuestion(IQuestionReference questionReference) {
        return container.getEvaluatorCountForQuestion(questionReference);
    }

    /**
     * Loads all responder contributions of the container's inquiry and has the loader initialize
     * them before returning; the cast throws ClassCastException if another Loader implementation
     * is injected.
     */
    public Collection<IAbstractResponderContribution> getResponderContributions() {
        Collection<IAbstractResponderContribution> abstractResponderContributionCollection =
                responderContributionService.getResponderContributionsForInquiry(container.getInquiry());
        ((RatingContributionLoaderImpl) ratingContributionLoader).initializeContributions(abstractResponderContributionCollection);
        return abstractResponderContributionCollection;
    }

    @Override
    public String getEvaluatorContributionIds() {
        // Joins only the ids of RatingContribution instances, comma-separated without spaces; ids
        // 4 (RatingContribution), 7 (another type) and 9 (RatingContribution) give "4,9", and no
        // match gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (IAbstractResponderContribution responderContribution : getResponderContributions()) {
            if (responderContribution instanceof RatingContribution) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(responderContribution.getId());
            }
        }
        return ids.toString();
    }

    @Override
    public void clearCashMaps() {
        // Empties only the per-question contribution cache; questionAccountMap is kept.
        questionContributionsMap.clear();
    }

    @Override
    public void setHardFact(Collection<IQuestionReference> questionReferences) {
        container.setHardFact(questionReferences);
    }

    @Override
    public void detractHardFact(Collection<IQuestionReference> questionReferences) {
        container.detractHardFact(questionReferences);
    }

    @Override
    public BigDecimal getEvaluatorWeight(Account account, IQuestionReference questionReference) {
        return container.getEvaluatorWeight(account, questionReference);
    }

    @Override
    public void resetChangedStatus() {
        this.container.resetChangedStatus();
    }

    @Override
    public boolean assignCoordinator(Account account, IQuestionReference question) {
        container.assignCoordinator(account, question);
        return true;
    }

    @Override
    public boolean assignCoordinator(Account account, Collection<IQuestionReference> question) {
        container.assignCoordinator(account, question);
        return true;
    }

    @Override
    public void detractCoordinator(Account account) {
        container.detractCoordinator(account);
    }

    @Override
    public void detractCoordinator(Account coordinator, IQuestionReference question) {
        container.detractCoordinator(coordinator, question);
    }

    @Override
    public void detractCoordinators() {
        // Same pattern as detractEvaluators, applied to the container's coordinator accounts.
        Collection<Account> coordinators = getCoordinatorAccounts();
        for (Account coordinator : coordinators) {
            detractCoordinator(coordinator);
        }
    }

    @Override
    public void detractContributors(Collection<IQuestionReference> questions) {
        // Asks the container to drop every contribution of each given question; an empty
        // collection changes nothing.
        for (IQuestionReference question : questions) {
            container.removeAllContribution(question);
        }
    }

    @Override
    public Collection<Account> getCoordinatorAccounts() {
        return container.getCoordinatorContributions().keySet();
    }

    @Override
    public Collection<Account> getQuestionCoordinators(IQuestionReference question) {
        return container.getQuestionCoordinators(question);
    }
}
