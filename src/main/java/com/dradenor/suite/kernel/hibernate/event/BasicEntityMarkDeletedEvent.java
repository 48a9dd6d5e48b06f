package com.dradenor.suite.kernel.hibernate.event;

import com.dradenor.suite.common.notification.IEventDestination;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Occurs when {@link IBasicEntity} is marked as deleted and thus becomes invisible.
 */
public class BasicEntityMarkDeletedEvent extends AbstractDomainObjectEvent<IBasicEntity> {

    /**
     * Routed by the class of the object, so listeners for that entity class receive the event.
     */
    public BasicEntityMarkDeletedEvent(IdClassPair object) {
        super(object);
    }
    
    /**
     * Use this when the event must go to a destination other than the one chosen by class.
     */
    public BasicEntityMarkDeletedEvent(IEventDestination destination, IdClassPair object) {
        super(destination, object);
    }

}
