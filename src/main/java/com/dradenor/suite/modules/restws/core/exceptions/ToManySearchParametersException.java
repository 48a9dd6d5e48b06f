package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Mapped to 414, not 400, by the exception mapper.
 */
public class ToManySearchParametersException
    extends BaseRestWsException
{
    /**
     * Create a new {@link ToManySearchParametersException} instance
     * 
     * @param actualPramsAmount - int
     * @param maxParamsAmount - int
     */
    @SuppressWarnings("nls")
    public ToManySearchParametersException( int actualPramsAmount, int maxParamsAmount )
    {
        // Example: 12 and 10 give "... Actual parameters amount: '12', maximum parameters amount:
        // '10'".
        this( new TranslatableLabel( "Request parameters amount is out of bounds." + " Actual parameters amount: '"
                                         + actualPramsAmount + "', maximum parameters amount: '" + maxParamsAmount + "'" ) );
    }

    /**
     * Create a new {@link ToManySearchParametersException} instance
     * 
     * @param message - {@link TranslatableLabel}
     */
    public ToManySearchParametersException( TranslatableLabel message )
    {
        super( message );
    }

    /**
     * Create a new {@link ToManySearchParametersException} instance
     * 
     * @param message - {@link TranslatableLabel}
     * @param cause - {@link Throwable}
     */
    public ToManySearchParametersException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

    /**
     * Create a new {@link ToManySearchParametersException} instance
     */
    public ToManySearchParametersException()
    {
        // Uses an empty label, so no detail text is available.
        super( new TranslatableLabel() );
    }

}
