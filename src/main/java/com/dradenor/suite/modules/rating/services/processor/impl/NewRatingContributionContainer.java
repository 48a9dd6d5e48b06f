/*
 * Records for one inquiry who answers which question: evaluators with a weight per question,
 * coordinators, and the questions marked not applicable (NA) or hard fact. Each group is a
 * ContributionHandler, with evaluators and coordinators kept per account in maps. The assignment
 * methods keep the groups apart: assigning an evaluator or coordinator clears the NA and hard-fact
 * marks of that question, while marking NA or hard fact clears the other mark and drops every
 * evaluator of the question, leaving coordinators in place. getContributions then lists the
 * resulting entries for one question.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.exceptions.AssignResponderException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRatingContributionContainer {

    private IAbstractInquiry inquiry;
    /**
     * Set only by the two-argument constructor; null otherwise.
     */
    private Account coordinator;
    /**
     * Both start as empty handlers so lookups work before any DTO is loaded; setNaContribution and
     * setHftContribution replace them.
     */
    private ContributionHandler naContributionHandler = new ContributionHandler();
    private ContributionHandler hftContributionHandler = new ContributionHandler();
    /**
     * Keys rely on Account's equals and hashCode; an account whose questions were all removed
     * stays as a key with an empty handler.
     */
    private Map<Account, ContributionHandler> evaluatorContributions = new HashMap<Account, ContributionHandler>();
    private Map<Account, ContributionHandler> coordinatorContributions = new HashMap<Account, ContributionHandler>();

    public NewRatingContributionContainer(IAbstractInquiry inquiry) {
        this.inquiry = inquiry;
    }

    public NewRatingContributionContainer(IAbstractInquiry inquiry, Account coordinator) {
        this.inquiry = inquiry;
        this.coordinator = coordinator;
    }

    public Account getCoordinator() {
        return coordinator;
    }

    public IAbstractInquiry getInquiry() {
        return inquiry;
    }

    public ContributionHandler getNaContributionHandler() {
        return naContributionHandler;
    }

    public void setNaContribution(ContributionDTO naContributionDTO) {
        // Replaces the whole handler, so NA marks made earlier through setNA are dropped, not
        // merged.
        naContributionHandler = new ContributionHandler(naContributionDTO);
    }

    public ContributionHandler getHftContributionHandler() {
        return hftContributionHandler;
    }

    public void setHftContribution(ContributionDTO hftContributionDTO) {
        hftContributionHandler = new ContributionHandler(hftContributionDTO);
    }

    public Map<Account, ContributionHandler> getEvaluatorContributions() {
        return evaluatorContributions;
    }

    public void addEvaluatorContribution(Account evaluator, ContributionDTO contributionDTO) {
        // An existing handler for the same evaluator is replaced together with the questions
        // assigned to it before.
        evaluatorContributions.put(evaluator, new ContributionHandler(contributionDTO));
    }

    public Map<Account, ContributionHandler> getCoordinatorContributions() {
        return coordinatorContributions;
    }

    public void addCoordinatorContribution(Account coordinator, ContributionDTO contributionDTO) {
        coordinatorContributions.put(coordinator, new ContributionHandler(contributionDTO));
    }

    /**
     * checkAccount depends only on the account and the inquiry, so a rejected account fails on the
     * first question and nothing is assigned; an empty collection assigns nothing and runs no
     * check.
     */
    public void assignResponders(Account account, Collection<IQuestionReference> questions, BigDecimal weight) {
        for (IQuestionReference questionReference : questions) {
            assignResponders(account, questionReference, weight);
        }
    }

    public void assignResponders(Account account, IQuestionReference questionReference, BigDecimal weight) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questionReference);

        // Validation runs before the map entry is created, so a rejected account leaves no empty
        // handler behind.
        checkAccount(account);
        if (!evaluatorContributions.containsKey(account)) {
            evaluatorContributions.put(account, new ContributionHandler());
        }
        ContributionHandler contributionHandler = evaluatorContributions.get(account);
        contributionHandler.addQuestion(questionReference, weight);
        // Assigning makes the question no longer NA or hard fact. Example: with q marked NA,
        // assignResponders(a, q, 0.5) gives a the question q with weight 0.5, removes q from the
        // NA handler, and getContributions(q) then returns one evaluator entry with weight 0.5.
        detractNA(questionReference);
        detractHardFact(questionReference);
    }

    public void removeResponder(Account account) {
        Preconditions.checkNotNull(account);
        ContributionHandler contributionHandler = evaluatorContributions.get(account);
        if (contributionHandler != null) {
            // Clears the account's questions but keeps its entry in the map.
            contributionHandler.removeAll();
        }
    }

    public void removeResponder(Account account, Collection<IQuestionReference> questions) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questions);
        for (IQuestionReference questionReference : questions) {
            removeResponder(account, questionReference);
        }
    }

    public void removeResponder(Account account, IQuestionReference questionReference) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questionReference);

        ContributionHandler contributionHandler = evaluatorContributions.get(account);
        if (contributionHandler != null) {
            contributionHandler.removeQuestion(questionReference);
        }
    }

    /**
     * Removes the question from every evaluator; setNA and setHardFact rely on this, and
     * coordinators are untouched.
     */
    public void removeResponder(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        for (ContributionHandler contributionHandler : evaluatorContributions.values()) {
            contributionHandler.removeQuestion(questionReference);
        }
    }

    public boolean isQuestionHasEvaluator(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        for (ContributionHandler contributionHandler : evaluatorContributions.values()) {
            if (contributionHandler.hasQuestion(questionReference)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: three evaluators, two of which hold q, give 2.
     */
    public int getEvaluatorCountForQuestion(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        int count = 0;
        for (ContributionHandler contributionHandler : evaluatorContributions.values()) {
            if (contributionHandler.hasQuestion(questionReference)) {
                count++;
            }
        }
        return count;
    }

    public Collection<Account> getQuestionEvaluators(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        Collection<Account> evaluators = new ArrayList<>();

        for (Map.Entry<Account, ContributionHandler> entry : evaluatorContributions.entrySet()) {
            if (entry.getValue().hasQuestion(questionReference)) {
                evaluators.add(entry.getKey());
            }
        }

        return evaluators;
    }

    public BigDecimal getEvaluatorWeight(Account account, IQuestionReference questionReference) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questionReference);

        ContributionHandler contributionHandler = evaluatorContributions.get(account);
        if (contributionHandler != null && contributionHandler.hasQuestion(questionReference)) {
            return contributionHandler.getQuestionWeight(questionReference);
        }
        // An unassigned account or question yields the default weight rather than null, so the
        // result alone does not show whether the evaluator is assigned; isQuestionHasEvaluator and
        // getQuestionEvaluators answer that.
        return ContributionHandler.DEFAULT_WEIGHT;
    }

    public boolean isQuestionMarkedAsNA(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        return naContributionHandler.hasQuestion(questionReference);
    }

    /**
     * Builds entries in a fixed group order: NA first, then evaluators with their weights, then
     * coordinators; hard-fact marks produce no entry. Within each group the order follows HashMap
     * iteration, which has no defined order. Unlike the other lookups, the question is not checked
     * for null.
     */
    public Collection<ContributionEntry> getContributions(IQuestionReference questionReference) {
        List<ContributionEntry> contributions = new ArrayList<>();
        if (naContributionHandler.hasQuestion(questionReference)) {
            contributions.add(ContributionEntry.buildNa());
        }

        for (Map.Entry<Account, ContributionHandler> contributionEntry : evaluatorContributions.entrySet()) {
            ContributionHandler contributionHandler = contributionEntry.getValue();
            if (contributionHandler.hasQuestion(questionReference)) {
                contributions.add(ContributionEntry.buildEvaluator(contributionEntry.getKey(), contributionHandler.getQuestionWeight(questionReference)));
            }
        }

        for (Map.Entry<Account, ContributionHandler> contributionEntry : coordinatorContributions.entrySet()) {
            ContributionHandler contributionHandler = contributionEntry.getValue();
            if (contributionHandler.hasQuestion(questionReference)) {
                contributions.add(ContributionEntry.buildCoordinator(contributionEntry.getKey()));
            }
        }

        return contributions;
    }

    public void assignCoordinator(Account account, Collection<IQuestionReference> questions) {
        for (IQuestionReference questionReference : questions) {
            assignCoordinator(account, questionReference);
        }
    }

    /**
     * Coordinators do not pass through checkAccount, so deleted accounts and internal/external
     * mismatches are not rejected here.
     */
    public void assignCoordinator(Account account, IQuestionReference questionReference) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questionReference);

        if (!coordinatorContributions.containsKey(account)) {
            coordinatorContributions.put(account, new ContributionHandler());
        }
        ContributionHandler contributionHandler = coordinatorContributions.get(account);
        contributionHandler.addQuestion(questionReference);
        detractNA(questionReference);
        detractHardFact(questionReference);
    }

    /**
     * Like removeResponder(account), this empties the handler but keeps the key.
     */
    public void detractCoordinator(Account account) {
        Preconditions.checkNotNull(account);
        ContributionHandler contributionHandler = coordinatorContributions.get(account);
        if (contributionHandler != null) {
            contributionHandler.removeAll();
        }
    }

    public void detractCoordinator(Account account, Collection<IQuestionReference> questions) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questions);
        for (IQuestionReference questionReference : questions) {
            detractCoordinator(account, questionReference);
        }
    }

    public void detractCoordinator(Account account, IQuestionReference questionReference) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(questionReference);

        ContributionHandler contributionHandler = coordinatorContributions.get(account);
        if (contributionHandler != null) {
            contributionHandler.removeQuestion(questionReference);
        }
    }

    public Collection<Account> getQuestionCoordinators(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        Collection<Account> coordinators = new ArrayList<>();

        for (Map.Entry<Account, ContributionHandler> entry : coordinatorContributions.entrySet()) {
            if (entry.getValue().hasQuestion(questionReference)) {
                coordinators.add(entry.getKey());
            }
        }

        return coordinators;
    }

    public void setNA(Collection<IQuestionReference> questions) {
        Preconditions.checkNotNull(questions);
        for (IQuestionReference questionReference : questions) {
            setNA(questionReference);
        }
    }

    public void setNA(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        // Marks the question NA, then removes its hard-fact mark and every evaluator; coordinator
        // assignments stay.
        naContributionHandler.addQuestion(questionReference);
        detractHardFact(questionReference);
        removeResponder(questionReference);
    }

    public void detractNA(Collection<IQuestionReference> questions) {
        Preconditions.checkNotNull(questions);
        for (IQuestionReference questionReference : questions) {
            detractNA(questionReference);
        }
    }

    public void detractNA(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        naContributionHandler.removeQuestion(questionReference);
    }

    /**
     * Clears the NA mark from every question at once.
     */
    public void detractNA() {
        naContributionHandler.removeAll();
    }

    public void setHardFact(Collection<IQuestionReference> questions) {
        Preconditions.checkNotNull(questions);
        for (IQuestionReference questionReference : questions) {
            setHardFact(questionReference);
        }
    }

    public void setHardFact(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        // Mirrors setNA: marks hard fact, removes the NA mark and every evaluator of the question,
        // and leaves coordinators in place.
        hftContributionHandler.addQuestion(questionReference);
        detractNA(questionReference);
        removeResponder(questionReference);
    }

    public void detractHardFact(Collection<IQuestionReference> questions) {
        Preconditions.checkNotNull(questions);
        for (IQuestionReference questionReference : questions) {
            detractHardFact(questionReference);
        }
    }

    public void detractHardFact(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        hftContributionHandler.removeQuestion(questionReference);
    }

    /**
     * Resets the changed status of every handler: NA, hard fact, and each evaluator's and
     * coordinator's.
     */
    public void resetChangedStatus() {
        naContributionHandler.resetChangedStatus();
        hftContributionHandler.resetChangedStatus();
        for (ContributionHandler contributionHandler : evaluatorContributions.values()) {
            contributionHandler.resetChangedStatus();
        }
        for (ContributionHandler contributionHandler : coordinatorContributions.values()) {
            contributionHandler.resetChangedStatus();
        }
    }

    /**
     * Rejects an account flagged as deleted or whose person is, then requires the person's
     * internal flag to match the inquiry template's internal-evaluators mode; an account without a
     * person passes the second check. Example: internal mode on and an external person give the
     * externalPersonToInternalInquiry label.
     */
    private void checkAccount(Account account) {
        if (account.isDeleteFlag()
                || (account.getPerson() != null && account.getPerson().isDeleteFlag())) {
            throw new AssignResponderException(new TranslatableLabel("exception.business.inquiry.assignResponder.personIsMarkedAsDeleted"));
        }

        if (account.getPerson() != null && isInternalEvaluatorsMode() != account.getPerson().isInternal()) {
            throw new AssignResponderException(new TranslatableLabel(
                    isInternalEvaluatorsMode()
                            ? "exception.business.inquiry.assignResponder.externalPersonToInternalInquiry"
                            : "exception.business.inquiry.assignResponder.internalPersonToExternalInquiry"));
        }

    }

    private boolean isInternalEvaluatorsMode() {
        return inquiry.getEvaluationTemplate().getType().isInternalEvaluatorsMode();
    }

    /**
     * Removes the question from all evaluators and coordinators but leaves its NA and hard-fact
     * marks as they are.
     */
    public void removeAllContribution(IQuestionReference questionReference) {
        Preconditions.checkNotNull(questionReference);
        for (ContributionHandler contributionHandler : evaluatorContributions.values()) {
            contributionHandler.removeQuestion(questionReference);
        }
        for (ContributionHandler contributionHandler : coordinatorContributions.values()) {
            contributionHandler.removeQuestion(questionReference);
        }
    }
}
