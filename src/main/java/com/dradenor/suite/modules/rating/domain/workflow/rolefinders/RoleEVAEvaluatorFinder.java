/*
 * Finds the evaluator accounts of a Rating to notify and passes them through a configured account
 * predicate before turning them into email providers. Events for responsibles, coordinators,
 * approvers and releasers yield nobody. An evaluation event with an evaluator targets that one
 * account. A scheduled evaluation reminder targets the responders of unfinished contributions.
 * Other events take every participant with the EVALUATOR role. The two public predicates let one
 * finder keep ordinary accounts and another keep only internal-email accounts.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVACoordinatorEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationScheduledEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEventForReleaser;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAResponsibleEvent;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RoleEVAEvaluatorFinder extends AbstractReceiverFinder {

    /**
     * Keeps accounts that are not InternalEmailAccount instances. EVALUATOR_BY_EMAIL is its exact
     * complement, so two finders built with each one split the evaluators between them.
     */
    public static final Predicate ORDINARY_EVALUATOR = Predicates.not(Predicates.instanceOf(InternalEmailAccount.class));
    public static final Predicate EVALUATOR_BY_EMAIL = Predicates.instanceOf(InternalEmailAccount.class);

    @Autowired
    private RatingContributionServiceImpl contributionService;

    @Operator(Rating.class)
    private Loader ratingLoader;

    // filters given evaluators
    private Predicate<Account> predicate;

    /**
     * The predicate decides which of the found evaluators are kept, for example one of the two
     * constants above.
     */
    public RoleEVAEvaluatorFinder(Predicate<Account> predicate) {
        this.predicate = predicate;
    }

    /**
     * Collections2.filter gives a lazy view of the evaluators that satisfy the predicate; the
     * conversion reads that view immediately.
     */
    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
        return convertAccountsToAccountBasedEmailProviders(Collections2.filter(findEvaluators(event), predicate));
    }

    private Collection<Account> findEvaluators(Event event) {
        if (event instanceof EVAResponsibleEvent ||   /*not needed*/
                event instanceof EVACoordinatorEvent ||  /*not needed*/
                event instanceof EVAApproveEvent ||  /*not needed*/
                event instanceof EVAEventForReleaser   /*not needed*/) {
            return Collections.emptySet();
        } else if (event instanceof EVAEvaluationEvent &&
                ((EVAEvaluationEvent) event).getEvaluator() != null) {
            return Arrays.asList(((EVAEvaluationEvent) event).getEvaluator());
        } else if (event instanceof EVAEvaluationScheduledEvent) {
            return findNonfinishedEvaluators((ScheduledEvent) event); //send notification only to the evaluators of nonfinished evaluations
        } else {
            return findAllEvaluators(event);
        }
    }

    /**
     * Collects the responder of each unfinished RatingContribution of the Rating, deduplicated by
     * the HashSet; other contribution types are skipped. Example: two contributions answered by
     * the same account yield one receiver. A single RatingContribution with no responder aborts
     * the whole lookup with a WorkflowException naming the Rating id.
     */
    private Collection<Account> findNonfinishedEvaluators(ScheduledEvent event) {
        DomainObject domainObject = event.getDomainObject();
        // A missing domain object throws NullPointerException, and a non-Rating one throws
        // IllegalArgumentException, before the service is called.
        Preconditions.checkNotNull(domainObject);
        Preconditions.checkArgument(domainObject instanceof Rating);
        Collection<IAbstractResponderContribution> contributions = contributionService.getNotFinishedResponderContributionsForInquiry((Rating) domainObject);
        Set<Account> receivers = new HashSet<>();
        for (IAbstractResponderContribution contribution : contributions) {
            if (contribution instanceof RatingContribution) {
                Account account = ((RatingContribution) contribution).getRespondedBy();
                if (account != null) {
                    receivers.add(account);
                } else {
                    throw new WorkflowException(new TranslatableLabel(String.format("Can not find evaluators for Evaluation %s. ",
                            domainObject.getId()), false));
                }
            }
        }
        return receivers;
    }

    /**
     * Events that are not DOEvents leave the domain object null. Since null instanceof Rating is
     * false, checkArgument then throws IllegalArgumentException. Otherwise the Rating is walked
     * for participants with the EVALUATOR role, each transformed into its Account.
     */
    private Collection<Account> findAllEvaluators(Event event) {
        DomainObject domainObject = null;
        if (event instanceof DOEvent) {
            domainObject = ((DOEvent) event).getDomainObject();
        }
        Preconditions.checkArgument(domainObject instanceof Rating);
        return participantStoreStatelessService.findAll(
                        (IParticipantsSupport) domainObject, new ParticipantToAccountTransformer(),
                        ParticipantsWalkerBuilder.isUserHasRoleFilter(EvaRatingParticipantRole.EVALUATOR));
    }
}
