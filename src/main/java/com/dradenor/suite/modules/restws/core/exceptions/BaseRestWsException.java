package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Root of the REST exceptions; the mapper answers 400 for those without a more specific branch.
 */
public class BaseRestWsException
    extends BaseException
{

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param message - {@link TranslatableLabel}
     */
    public BaseRestWsException( TranslatableLabel message )
    {
        // The label is handed to the base exception and becomes the message the mapper may show.
        super( message );
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * 
     * @param message - {@link TranslatableLabel}
     * @param cause - {@link Throwable}
     */
    public BaseRestWsException( TranslatableLabel message, Throwable cause )
    {
        super( message, cause );
    }

}
