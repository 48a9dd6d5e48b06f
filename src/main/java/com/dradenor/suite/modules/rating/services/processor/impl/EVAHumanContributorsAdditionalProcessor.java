/*
 * Adds and removes EVA participant roles so that they follow the container's contributions. Each
 * public method builds a ParticipantProcessor for one contribution class and one role. The
 * processor takes the responding accounts of removed contributions and of current contributions of
 * that class. It removes the role from the first set and then adds it to the second. The changes
 * go through the supplied stateful store when one is given. Otherwise they go through the injected
 * stateless service, which needs the inquiry on every call.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Updates the EVA participant roles of evaluators and coordinators from the container's contributions.
 */
public class EVAHumanContributorsAdditionalProcessor {



    /**
     * Used only when the caller passes no stateful store.
     */
    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    public void processEvaluators(IParticipantStoreStatefulService participantStoreService,
                                  RatingCriteriaResponderContainer container) {
        // Evaluator roles follow contributions that are RatingContribution or a subclass of it.
        ParticipantProcessor processor = new ParticipantProcessor(participantStoreService, container, RatingContribution.class, EvaRatingParticipantRole.EVALUATOR);
        processor.processParticipants();
    }

    public void processCooordinators(IParticipantStoreStatefulService participantStoreService,
                                     RatingCriteriaResponderContainer container) {
        // Coordinator roles follow RatingHumanCoordinatorResponderContribution instances and
        // subclasses.
        ParticipantProcessor processor = new ParticipantProcessor(participantStoreService, container, RatingHumanCoordinatorResponderContribution.class, EvaRatingParticipantRole.COORDINATOR);
        processor.processParticipants();
    }

    /**
     * Inner class so that it can use the outer participantStoreStatelessService; each instance
     * handles one contribution class and one role.
     */
    private class ParticipantProcessor {
        private IParticipantStoreStatefulService participantStoreService;
        private RatingCriteriaResponderContainer container;
        private Class<? extends RatingHumanResponderContribution> clazz;
        private EvaRatingParticipantRole role;

        private ParticipantProcessor(IParticipantStoreStatefulService participantStoreService,
                                     RatingCriteriaResponderContainer container,
                                     Class<? extends RatingHumanResponderContribution> clazz,
                                     EvaRatingParticipantRole role) {
            this.participantStoreService = participantStoreService;
            this.container = container;
            this.clazz = clazz;
            this.role = role;
        }

        public void processParticipants() {
            // Removal is applied before addition. An account found in both lists therefore has the
            // role removed and then added again.
            List<Account> accountsForRemoving = getAccountsForRemoving();
            List<Account> accountsForAddition = getAccountsForAddition();

            // Returning early when there is nothing to change also avoids initializing the
            // stateful store.
            if (accountsForRemoving.isEmpty() && accountsForAddition.isEmpty()) {
                return;
            }

            if (this.participantStoreService != null) {
                // The store is bound to the container's inquiry on first use; an already
                // initialized store is reused as it is.
                if (!participantStoreService.isInitialized()) {
                    participantStoreService.initialize(container.getInquiry());
                }

                for (Account account : accountsForRemoving) {
                    participantStoreService.removeRole(account, role);
                }

                for (Account account : accountsForAddition) {
                    participantStoreService.addRole(account, role);
                }

                // The role changes above are batched in the store and written in this single call.
                participantStoreService.performParticipantsUpdateInDB(false);
            } else {
                // Without a stateful store, each removal and addition is a separate call that
                // names the inquiry explicitly.
                IAbstractInquiry inquiry = container.getInquiry();
                for (Account account : accountsForRemoving) {
                    participantStoreStatelessService.removeRole(inquiry, account, role);
                }
                for (Account account : accountsForAddition) {
                    participantStoreStatelessService.addRole(inquiry, account, role);
                }
            }
        }

        private List<Account> getAccountsForAddition() {
            return getAccounts(container.getResponderContributions());
        }

        private List<Account> getAccountsForRemoving() {
            return getAccounts(container.getResponderContributionsRemove());
        }

        /**
         * Keeps the responding account of each contribution whose class is clazz or a subclass of
         * it. Duplicates are not removed, so an account with two matching contributions is handled
         * twice.
         */
        private List<Account> getAccounts(Collection<IAbstractResponderContribution> contributions) {
            List<Account> accounts = new ArrayList<Account>();
            for (IAbstractResponderContribution contribution : contributions) {
                if (clazz.isAssignableFrom(contribution.getClass())) {
                    accounts.add(((RatingHumanResponderContribution) contribution).getRespondedBy());
                }
            }
            return accounts;
        }
    }
}
