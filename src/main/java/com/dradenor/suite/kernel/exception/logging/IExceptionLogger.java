package com.dradenor.suite.kernel.exception.logging;

/**
 * Generic interface for logging issues produced by Exceptions
 * 
 */
public interface IExceptionLogger {	
	
	/**
	 * Returns an int, which implementations can use as an identifier for the logged entry.
	 */
	int logException(Throwable exception, String message);
	
}
