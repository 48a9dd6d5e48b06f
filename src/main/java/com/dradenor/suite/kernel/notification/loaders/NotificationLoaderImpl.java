/*
 * Loads a Notification by id through the inherited DOLoaderImpl lookup and, within one read-only
 * transaction, reaches its account, template and access token data before returning it. The DAO
 * initializes the access token data set first, then the access token of each entry.
 */
package com.dradenor.suite.kernel.notification.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.domain.NotificationAccessTokenData;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NotificationLoaderImpl extends DOLoaderImpl<Notification>
{
    /**
     * Creates a loader.
     *
     * @param domainObjectClass Class of the domain objects to load.
     */
    public NotificationLoaderImpl( Class domainObjectClass )
    {
        super( domainObjectClass );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true )
    public Notification load( Long id ) throws NoSuchObjectException
    {
        Notification           notification = super.load( id );

        // Return values are discarded; these getters run only so the account and template are
        // reached while the transaction is still open.
        notification.getAccount();
        notification.getTemplate();

        // Initialize the lazily loaded access token data and their tokens.
        getDAO().initialize( notification.getAccessTokenDataSet() );
        // Iterates the set just initialized above; an empty set leaves no tokens to initialize.
        for ( NotificationAccessTokenData data : notification.getAccessTokenDataSet() )
        {
            getDAO().initialize( data.getAccessToken() );
        }

        return notification;
    }
}
