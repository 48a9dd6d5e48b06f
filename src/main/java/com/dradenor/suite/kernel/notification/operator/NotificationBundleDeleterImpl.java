/*
 * Blocks deletion of notification bundles: the inherited entity deleter is kept, but delete on any
 * bundle type throws NotificationBundleDeleteException and removes nothing.
 */
package com.dradenor.suite.kernel.notification.operator;

import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.exception.NotificationBundleDeleteException;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class NotificationBundleDeleterImpl<NB extends NotificationBundle> extends BasicEntityDeleterImpl<NB> {

    /**
     * The class argument goes unchanged to the base deleter; delete is the only behaviour changed
     * here.
     */
    public NotificationBundleDeleterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }


    // Notification bundles are never deletable.
    @Override
    public void delete(NB domainObject) {
        throw new NotificationBundleDeleteException();
    }
}
