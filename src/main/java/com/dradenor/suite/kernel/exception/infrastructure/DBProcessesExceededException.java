package com.dradenor.suite.kernel.exception.infrastructure;

import com.dradenor.suite.common.exception.infrastructure.IRecoverable;
import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Thrown to indicate that an attempt to exceed maximum processes from DB.
 * 
 */
public class DBProcessesExceededException extends PersistentException implements IRecoverable {

	/**
	 * Constructs an {@link DBProcessesExceededException} class with a default message
	 * 
	 */
	public DBProcessesExceededException() {
		// The default label is a translation key, not display text. The key must exist in the
		// message bundles or the message cannot be resolved.
		super(new TranslatableLabel("exception.business.unexpected.processes.max.number.exceeded"));
	}
	
	/**
	 * Constructs an {@link DBProcessesExceededException} class with a cause
	 * 
	 * @param cause a {@link Throwable} of cause of the exception
	 */
	public DBProcessesExceededException(Throwable cause) {
		// Only the cause is passed, so the message is whatever PersistentException derives from
		// the cause. This class does not apply its default label here.
		super(cause);
	}
	
	/**
	 * Constructs an {@link DBProcessesExceededException} class with a parameterized message
	 * 
	 * @param message a {@link TranslatableLabel} describing the exception
	 */
	public DBProcessesExceededException(TranslatableLabel message){
		// Use this when the caller needs a more specific translated message than the default key.
		super(message);
	}
	
	/**
     * Constructs {@link DBProcessesExceededException} class with a parameterized message
     * and a cause
     * 
     * @param message {@link TranslatableLabel} describing the exception
     * @param cause {@link Throwable} describing the root cause of this exception
     */
    public DBProcessesExceededException(TranslatableLabel message, Throwable cause) {
        // Keeps both the specific label and the root cause in the chain.
        super(message, cause);
    }
}
