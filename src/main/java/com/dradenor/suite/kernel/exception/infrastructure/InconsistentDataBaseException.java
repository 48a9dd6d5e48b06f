package com.dradenor.suite.kernel.exception.infrastructure;

import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Thrown when the database is in an inconsistent state.
 * 
 */
public class InconsistentDataBaseException extends PersistentException{
	
	/**
	 * Public so that callers and tests can refer to the same translation key instead of copying
	 * the literal.
	 */
	public static final String DEFAULT_MESSAGE = "exception.infrastructure.inconsistentDataBase";
	
	/**
	 * Constructs a {@link InconsistentDataBaseException} class with a default message
	 * 
	 */
	public InconsistentDataBaseException() {
		super(new TranslatableLabel(DEFAULT_MESSAGE));
	}
	
	/**
	 * Constructs an {@link InconsistentDataBaseException} class with a cause and a default message
	 * 
	 * @param cause a {@link Throwable} of cause of the exception
	 */
	public InconsistentDataBaseException(Throwable cause) {
		// Unlike the sibling exceptions, the cause-only form still attaches the default label, so
		// the message never depends on the cause alone.
		super(new TranslatableLabel(DEFAULT_MESSAGE), cause);
	}
	
	/**
	 * Constructs an {@link InconsistentDataBaseException} class with a parameterized message
	 * 
	 * @param message a {@link TranslatableLabel} describing the exception
	 */
	public InconsistentDataBaseException(TranslatableLabel message){
		// Use this when the caller needs a more specific translated message than the default key.
		super(message);
	}
	
	/**
     * Constructs {@link InconsistentDataBaseException} class with a parameterized message
     * and a cause
     * 
     * @param message {@link TranslatableLabel} describing the exception
     * @param cause {@link Throwable} describing the root cause of this exception
     */
    public InconsistentDataBaseException(TranslatableLabel message, Throwable cause) {
        // Keeps both the specific label and the root cause in the chain.
        super(message, cause);
    }
    
}
