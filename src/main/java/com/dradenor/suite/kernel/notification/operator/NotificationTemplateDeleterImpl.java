/*
 * Deletes a notification template through the base entity deleter only when isCustomField()
 * returns true; any other template makes delete throw CustomNotificationTemplateDeleteException.
 */
package com.dradenor.suite.kernel.notification.operator;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.exception.CustomNotificationTemplateDeleteException;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NotificationTemplateDeleterImpl<NT extends NotificationTemplate> extends BasicEntityDeleterImpl<NT> {

    public NotificationTemplateDeleterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }


    @Transactional
    @Override
    public void delete(NT domainObject) {
        if (domainObject.isCustomField()) {
            super.delete(domainObject);
        } else {
            // The exception is thrown before the base deleter is called, so the template is left
            // in place.
            throw new CustomNotificationTemplateDeleteException();
        }
    }
}
