/*
 * Keeps its parent's initiator notification, but the role lookup reads the secondary rating of a
 * primary/secondary evaluation event. Any other event gives null, which fails the Rating check.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAPrimarySecondaryEvaluationEvent;

public class RoleEVAInitiatorOfSecondaryEvaluationFinder extends RoleEVAInitiatorFinder {

    @Override
    protected DomainObject getDomainObject(Event event) {
        if (event instanceof EVAPrimarySecondaryEvaluationEvent) {
            return ((EVAPrimarySecondaryEvaluationEvent) event).getSecondaryRating();
        }
        return null;
    }
}
