/*
 * Chooses which coordinators of a Rating receive a notification. Responsible, evaluation, approve
 * and releaser events are silenced. A coordinator event with a set coordinator goes to that
 * account alone. A scheduled release reminder goes to coordinators whose contributions are still
 * running. Everything else falls back to the inherited COORDINATOR role lookup on the event's
 * Rating.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVACoordinatorEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEventForReleaser;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAReleaseScheduledEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAResponsibleEvent;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RoleEVACoordinatorFinder extends RoleEVASpecialParticipantFinder {

    /**
     * Injected through the setter; only the scheduled-release branch uses it, to fetch coordinator
     * contributions.
     */
    private RatingContributionServiceImpl contributionService;

    public RoleEVACoordinatorFinder() {
        super.role = EvaRatingParticipantRole.COORDINATOR;
    }

    public void setContributionService(RatingContributionServiceImpl contributionService) {
        this.contributionService = contributionService;
    }


    /**
     * The silencing check comes first, so an event of an excluded type gets no receivers even if a
     * later branch would also match it. A coordinator event whose coordinator is null is not
     * answered by its branch and drops through to the later branches.
     */
    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
//		Do not send notification to the coordinator at following events
        if (event instanceof EVAResponsibleEvent ||
                event instanceof EVAEvaluationEvent ||
                event instanceof EVAApproveEvent ||
                event instanceof EVAEventForReleaser) {
            return Collections.emptySet();
        }

        if (event instanceof EVACoordinatorEvent &&
                ((EVACoordinatorEvent) event).getCoordinator() != null) {
            Set<IEmailProvider> emailProviders = new HashSet<>();
            emailProviders.add(new AccountBasedEmailProvider(((EVACoordinatorEvent) event).getCoordinator()));
            return emailProviders;
        } else if (event instanceof EVAReleaseScheduledEvent) {
            // The scheduled event must carry a Rating; otherwise Guava's checkArgument throws
            // IllegalArgumentException. Only contributions in CREATED or IN_PROGRESS state yield
            // receivers.
            DomainObject domainObject = ((ScheduledEvent) event).getDomainObject();
            Preconditions.checkArgument(domainObject != null);
            Preconditions.checkArgument(domainObject instanceof Rating);
            Collection<IAbstractResponderContribution> coordinatorContributions =
                    contributionService.getCoordinatorContributions((Rating) domainObject);
            Set<Account> accounts = RoleFinderUtil.findRunningAccount(coordinatorContributions);
            return convertAccountsToAccountBasedEmailProviders(accounts);
        } else {
            return super.collectInitialEmailProviders(event);
        }
    }
}
