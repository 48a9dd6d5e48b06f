/*
 * Reports a bad request parameter and can record its name. RestWsExceptionMapper handles it in its
 * general BaseRestWsException branch, unless ResourceUtil.isPermissionException accepts it first.
 * That branch gives 400, with the message shown only outside release mode.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class InvalidParameterException
    extends BaseRestWsException
{
    /**
     * parameter name
     */
    private String parameterName;

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public InvalidParameterException( TranslatableLabel message )
    {
        // This constructor leaves parameterName null, as the usergroup_type filter does when it
        // throws.
        super( message );
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel)
     */
    public InvalidParameterException( TranslatableLabel message, String parameterName )
    {
        super( message );
        this.parameterName = parameterName;
    }

    /**
     * @see BaseRestWsException#BaseRestWsException(TranslatableLabel, Throwable)
     */
    public InvalidParameterException( TranslatableLabel message, Throwable cause, String parameterName )
    {
        super( message, cause );
        this.parameterName = parameterName;
    }

    /**
     * get Parameter Name
     * 
     * @return {@link String}
     */
    public String getParameterName()
    {
        // Returns null when the one-argument constructor was used.
        return this.parameterName;
    }

}
