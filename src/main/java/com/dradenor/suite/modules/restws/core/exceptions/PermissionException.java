/*
 * Signals a refused operation. RestWsExceptionMapper answers 403 only if
 * ResourceUtil.isPermissionException accepts it; otherwise its BaseRestWsException branch gives
 * 400.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class PermissionException
    extends BaseRestWsException
{
    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public PermissionException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel, Throwable)
     */
    public PermissionException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
