/*
 * Signals a faulty permission definition as a PersistentException; the no-argument form attaches a
 * fixed translation key, the others take a label, a cause, or both.
 */
package com.dradenor.suite.kernel.exception.infrastructure;

import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class PermissionDefinitionException extends PersistentException{
	
	public PermissionDefinitionException(){
		super(new TranslatableLabel("exception.infrastructure.permissionDefinitionException"));
	}

	/**
	 * No label is built here; only the cause is passed up.
	 */
	public PermissionDefinitionException(Throwable cause) {
		super(cause);
	}

	public PermissionDefinitionException(TranslatableLabel message) {
		super(message);
	}

	public PermissionDefinitionException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}	

}
