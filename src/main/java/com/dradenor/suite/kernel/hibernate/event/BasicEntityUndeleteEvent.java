/*
 * Event for an IBasicEntity being undeleted. The one-argument constructor routes by the object's
 * class; the other uses the destination it is given.
 */
package com.dradenor.suite.kernel.hibernate.event;

import com.dradenor.suite.common.notification.IEventDestination;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Occurs when {@link IBasicEntity} is undeleted, which mean it becomes visible.
 * 
 */
public class BasicEntityUndeleteEvent extends AbstractDomainObjectEvent<IBasicEntity> {

    public BasicEntityUndeleteEvent(IdClassPair object) {
        super(object);
    }

    public BasicEntityUndeleteEvent(IEventDestination destination, IdClassPair object) {
        super(destination, object);
    }

}
