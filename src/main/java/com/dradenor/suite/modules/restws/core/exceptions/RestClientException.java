/*
 * Has no branch of its own in RestWsExceptionMapper. Unless ResourceUtil.isPermissionException
 * accepts it, it gets 400, with its message shown only outside release mode.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class RestClientException
    extends BaseRestWsException
{
    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public RestClientException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel, Throwable)
     */
    public RestClientException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
