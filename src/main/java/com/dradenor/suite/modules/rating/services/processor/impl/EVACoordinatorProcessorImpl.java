/*
 * Handles coordinators on top of a responder container passed in by the caller, so changes to that
 * container made elsewhere are seen here. Assignment and removal only change the container in
 * memory. Nothing is stored until processSave runs the additional coordinator processing and then
 * hands the container to the persister. The query methods first narrow the container's
 * contributions to coordinator contributions, then filter them by question, and return accounts,
 * contributions or a comma-joined id string.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.springframework.transaction.annotation.Transactional;

public class EVACoordinatorProcessorImpl implements ICoordinatorProcessor {

    private RatingCriteriaResponderContainer container;
    private CriteriaResponderPersister containerPersister;
    protected IParticipantStoreStatefulService participantStoreService;
    private EVAHumanContributorsAdditionalProcessor evaHumanContributorsAdditionalProcessor;

    public EVACoordinatorProcessorImpl(RatingCriteriaResponderContainer container, CriteriaResponderPersister containerPersister, IParticipantStoreStatefulService participantStoreService, EVAHumanContributorsAdditionalProcessor evaHumanContributorsAdditionalProcessor) {
        this.container = container;
        this.containerPersister = containerPersister;
        this.participantStoreService = participantStoreService;
        this.evaHumanContributorsAdditionalProcessor = evaHumanContributorsAdditionalProcessor;
    }

    @Override
    public boolean assignCoordinator(Account account, IQuestionReference questionReference) {
        // The third argument is always null, and the container call's outcome is not checked, so
        // both assign overloads always return true.
        container.assignResponders(account, questionReference, null);
        return true;
    }

    @Override
    public boolean assignCoordinator(Account account, Collection<IQuestionReference> questionReferences) {
        container.assignResponders(account, questionReferences, null);
        return true;
    }

    @Override
    public void detractCoordinator(Account account) {
        container.removeResponder(account);
    }

    @Override
    public void detractCoordinator(Account account, IQuestionReference questionReference) {
        container.removeResponder(account, questionReference);
    }

    @Override
    @Transactional
    public void processSave() {
        // checkArgument throws IllegalArgumentException when the container has no inquiry, before
        // any processing or persisting. When the call goes through a Spring proxy, @Transactional
        // runs both of the following steps in one transaction.
        Preconditions.checkArgument(container.getInquiry() != null, "Inquiry must be not null");
        // Must run before persist so that whatever the additional processor changes in the
        // container is included in what gets written.
        evaHumanContributorsAdditionalProcessor.processCooordinators(participantStoreService, container);
        containerPersister.persist(container);
    }

    @Override
    public Collection<IAbstractResponderContribution> getCoordinators() {
        Collection<IAbstractResponderContribution> coordinators = new ArrayList<IAbstractResponderContribution>();
        // Builds a new list, but it holds the container's own contribution objects, not copies.
        for(IAbstractResponderContribution contribution: container.getResponderContributions()) {
            if(contribution instanceof RatingHumanCoordinatorResponderContribution) {
                coordinators.add(contribution);
            }
        }
        return coordinators;
    }

    @Override
    public Collection<Account> getQuestionCoordinators(IQuestionReference questionReference) {
        Collection<Account> accounts = new ArrayList<Account>();
        for(IAbstractResponderContribution contribution: getCoordinators()) {
            // Selects by hasQuestion. The result is a plain list, so an account behind several
            // matching contributions is added once for each of them.
            if(contribution instanceof RatingHumanCoordinatorResponderContribution && contribution.hasQuestion(questionReference)) {
                accounts.add(((RatingHumanCoordinatorResponderContribution)contribution).getRespondedBy());
            }
        }
        return accounts;
    }

    @Override
    public String getCoordinatorContributionIds() {
        // For coordinator contributions with ids 4 and 9, the result is "4,9", because a comma is
        // added only before the second and later ids.
        StringBuffer coordinatorContributions = new StringBuffer();
        for (IAbstractResponderContribution responderContribution : getCoordinators()) {
            if (responderContribution instanceof RatingHumanCoordinatorResponderContribution) {
                if (coordinatorContributions.length() > 0) {
                    coordinatorContributions.append(",");
                }
                coordinatorContributions.append(String.valueOf(responderContribution.getId()));
            }
        }
        return coordinatorContributions.toString();
    }

    @Override
    public Collection<IAbstractResponderContribution> getContributions(IQuestionReference questionReference) {
        // Uses a HashSet so each contribution appears at most once. Unlike
        // getQuestionCoordinators, it matches by calling equals on each item's reference rather
        // than calling hasQuestion.
        Collection<IAbstractResponderContribution> result = new HashSet<IAbstractResponderContribution>();
        for(IAbstractResponderContribution contribution: getCoordinators()) {
            Collection<IContributionItem> iContributionItemCollection = contribution.getContributionItems();
            Iterator<IContributionItem> iter = iContributionItemCollection.iterator();
            while (iter.hasNext()) {
                IContributionItem item = iter.next();
                // Calls equals on the item's reference, so a null reference throws
                // NullPointerException. The break stops scanning once the contribution has been
                // added.
                if(item.getReference().equals(questionReference)) {
                    result.add(contribution);
                    break;
                }
            }
        }
        return result;
    }
}
