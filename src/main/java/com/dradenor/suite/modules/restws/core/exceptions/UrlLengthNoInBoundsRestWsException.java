package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Subclass of the base rest exception; with no own branch in the mapper it is answered with 400.
 */
public class UrlLengthNoInBoundsRestWsException
    extends BaseRestWsException
{
    /**
     * Create a new {@link UrlLengthNoInBoundsRestWsException} instance
     * 
     * @param actualLength - long
     * @param maxLength - long
     */
    @SuppressWarnings("nls")
    public UrlLengthNoInBoundsRestWsException( long actualLength, long maxLength )
    {
        // Example: 3000 and 2048 give "... Actual length: '3000', maximum length: '2048'".
        this( new TranslatableLabel( "Link url length is out of bounds." + " Actual length: '" + actualLength
                                         + "', maximum length: '" + maxLength + "'" ) );
    }

    /**
     * Create a new {@link UrlLengthNoInBoundsRestWsException} instance
     * 
     * @param message - {@link TranslatableLabel}
     */
    public UrlLengthNoInBoundsRestWsException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * Create a new {@link UrlLengthNoInBoundsRestWsException} instance
     * 
     * @param message - {@link TranslatableLabel}
     * @param cause - {@link Throwable}
     */
    public UrlLengthNoInBoundsRestWsException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
