package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Util class to work with Account domain info
 *
 *
 */
public class UserPresentationUtil
{
    private static DomainObjectConversionUtil domainObjectConversionUtil;

    /**
     * Instantiates domain conversion util if it is null
     *
     * @return the domain object conversion util
     */
    private static DomainObjectConversionUtil getDomainObjectConversionUtil ()
    {
        // Created on first use and then shared by every caller; the check and assignment are not
        // synchronized, so concurrent first calls may each create their own instance before one is
        // kept.
        if ( domainObjectConversionUtil == null )
            domainObjectConversionUtil = new DomainObjectConversionUtil ();
        return domainObjectConversionUtil;
    }

    /**
     * Gets the user info.
     *
     * @param account the account
     * @return the user info
     */
    public static String getUserInfo ( Account account )
    {
        return getUserInfo ( account, false );
    }

    /**
     * Gets the user info.
     *
     * @param account the account
     * @param isEmailAccountDoNotNeedPermissionChecking the is email account do not need permission checking
     * @return the user info
     */
    public static String getUserInfo ( Account account, boolean isEmailAccountDoNotNeedPermissionChecking )
    {
        DomainObjectConversionUtil domainObjectConversionUtil = getDomainObjectConversionUtil ();
        // Only an account that is not actual takes the shorter path when the flag is set; it is
        // converted without a current user, so no permission check is applied.
        if ( isEmailAccountDoNotNeedPermissionChecking && !account.isActual () )
        {
            return domainObjectConversionUtil.convertDomainObjectToString ( account );
        }
        else
        {
            // The person is shown when one is linked, and the account itself otherwise; the
            // current user and the true flag are passed along for the conversion.
            return domainObjectConversionUtil.convertDomainObjectToString ( account.getPerson () != null ? account.getPerson () : account, CurrentUser.get (), true );
        }
    }
}
