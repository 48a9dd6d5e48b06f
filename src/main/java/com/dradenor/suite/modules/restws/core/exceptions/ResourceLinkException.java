/*
 * Signals a failure while handling resource links. RestWsExceptionMapper answers 500 with only
 * "500 Internal Server Error" and never the message, in any mode.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class ResourceLinkException
    extends BaseRestWsException
{
    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public ResourceLinkException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel, Throwable)
     */
    public ResourceLinkException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
