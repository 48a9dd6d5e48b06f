/*
 * Unchecked exception that carries only a message describing invalid status data.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver;

public class InvalidStatusDataException extends RuntimeException {

	public InvalidStatusDataException(String message) {
		super(message);
	}

}
