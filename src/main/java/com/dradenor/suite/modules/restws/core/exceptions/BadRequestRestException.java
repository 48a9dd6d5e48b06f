/*
 * Signals a client error whose message should reach the caller. RestWsExceptionMapper answers it
 * with 400 and appends the message to the short body, even in release mode.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class BadRequestRestException
    extends BaseRestWsException
{
    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public BadRequestRestException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel, Throwable)
     */
    public BadRequestRestException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
