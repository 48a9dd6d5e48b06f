/*
 * Notifies Rating participants with the INITIATOR role. Evaluation, coordinator, approve and
 * releaser events yield an empty set before the inherited role lookup runs.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVACoordinatorEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEventForReleaser;

import java.util.Collections;
import java.util.Set;

public class RoleEVAInitiatorFinder extends RoleEVASpecialParticipantFinder {

    public RoleEVAInitiatorFinder() {
        super.role = EvaRatingParticipantRole.INITIATOR;
    }

    /**
     * The secondary-evaluation subclass inherits this method, so these exclusions apply there too.
     * The primary-evaluation subclass overrides it without calling super. Responsible events are
     * not excluded and reach the role lookup.
     */
    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {

//		Do not send initial notification to the initiator at following events
        if (event instanceof EVAEvaluationEvent ||
                event instanceof EVACoordinatorEvent ||
                event instanceof EVAApproveEvent ||
                event instanceof EVAEventForReleaser) {
            return Collections.emptySet();
        }

        return super.collectInitialEmailProviders(event);
    }
}
