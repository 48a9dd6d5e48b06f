/*
 * Unchecked exception for the VSM adapter whose four constructors only pass message and cause to
 * RuntimeException.
 */
package com.dradenor.suite.adapter.vsm.messaging.exception;

public class VsmAdapterException extends RuntimeException {

	public VsmAdapterException() {
	}
	
	public VsmAdapterException(String message) {
		super(message);
	}

	public VsmAdapterException(String message, Throwable cause) {
		super(message, cause);
	}

	public VsmAdapterException(Throwable cause) {
		super(cause);
	}
}
