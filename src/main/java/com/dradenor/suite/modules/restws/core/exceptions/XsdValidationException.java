/*
 * Has no branch of its own in RestWsExceptionMapper. Unless ResourceUtil.isPermissionException
 * accepts it, it gets 400, with its message shown only outside release mode.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class XsdValidationException
    extends BaseRestWsException
{
    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public XsdValidationException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel, Throwable)
     */
    public XsdValidationException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
