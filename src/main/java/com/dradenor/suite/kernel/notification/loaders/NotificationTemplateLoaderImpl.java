/*
 * Loads a NotificationTemplate by id through the inherited DOLoaderImpl lookup, then calls its
 * bundle, text, code, channel and subject getters within a read-only transaction before returning
 * it. A NoSuchObjectException from the parent load goes straight to the caller, and the getters
 * are then never reached.
 */
package com.dradenor.suite.kernel.notification.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NotificationTemplateLoaderImpl extends DOLoaderImpl<NotificationTemplate>
{
    /**
     * Creates loader.
     *
     * @param domainObjectClass Class domain for which we are loading object.
     */
    public NotificationTemplateLoaderImpl( Class domainObjectClass )
    {
        super( domainObjectClass );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true )
    public NotificationTemplate load( Long id ) throws NoSuchObjectException
    {
        NotificationTemplate notificationTemplate = super.load( id );

        // Return values are discarded; each getter runs only so its value is reached while the
        // transaction is open.
        notificationTemplate.getBundle();
        notificationTemplate.getLongText();
        notificationTemplate.getCode();
        notificationTemplate.getNotificationChannel();
        notificationTemplate.getShortText();
        notificationTemplate.getSubject();

        return notificationTemplate;
    }
}
