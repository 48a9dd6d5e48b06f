package com.dradenor.suite.kernel.notification.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NotificationBundleLoaderImpl extends DOLoaderImpl<NotificationBundle>
{
    /**
     * Creates a loader.
     *
     * @param domainObjectClass Class of the domain objects to load.
     */
    public NotificationBundleLoaderImpl( Class domainObjectClass )
    {
        super( domainObjectClass );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true )
    public NotificationBundle load( Long id ) throws NoSuchObjectException
    {
        NotificationBundle notificationBundle = super.load( id );

        // Return values are discarded on purpose. The getters run inside the read-only transaction
        // so the bundle's templates (their lazy collection read by size) and code are touched before
        // it is returned to callers.
        notificationBundle.getNotificationTemplates().size();
        notificationBundle.getCode();

        return notificationBundle;
    }
}
