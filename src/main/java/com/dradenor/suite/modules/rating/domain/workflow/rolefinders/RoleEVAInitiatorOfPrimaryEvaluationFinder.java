/*
 * Finds the responsibles of primary ratings. A primary/secondary evaluation event names one
 * directly. A scheduled evaluation reminder on a Rating asks the dependent contribution service
 * for the responsibles of unfinished primary ratings. The parent's exclusions and INITIATOR role
 * lookup are bypassed, because the override never calls super.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationScheduledEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAPrimarySecondaryEvaluationEvent;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class RoleEVAInitiatorOfPrimaryEvaluationFinder extends RoleEVAInitiatorFinder {

    private EVADependentContributionService dependentContributionService;

    @Required
    public void setDependentContributionService(EVADependentContributionService dependentContributionService) {
        this.dependentContributionService = dependentContributionService;
    }

    /**
     * Any unmatched case returns an empty immutable set. Examples are an evaluation event with a
     * null primary responsible, or a scheduled event whose domain object is not a Rating.
     */
    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
        if (event instanceof EVAPrimarySecondaryEvaluationEvent &&
                ((EVAPrimarySecondaryEvaluationEvent) event).getPrimaryRatingsResponsible() != null) {
            Set<IEmailProvider> emailProviders = new HashSet<>();
            emailProviders.add(new AccountBasedEmailProvider(((EVAPrimarySecondaryEvaluationEvent) event).getPrimaryRatingsResponsible()));
            return emailProviders;
        } else if (event instanceof EVAEvaluationScheduledEvent) {
            DomainObject domainObject = ((EVAEvaluationScheduledEvent) event).getDomainObject();
            if (domainObject instanceof Rating) {
                Rating rating = (Rating) domainObject;
                return convertAccountsToAccountBasedEmailProviders(dependentContributionService.getResponsiblesForUnfinishedPrimaryRatings(rating));
            }
        }

        return Collections.emptySet();
    }
}
