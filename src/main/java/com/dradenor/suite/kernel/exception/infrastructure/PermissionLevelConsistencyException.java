/*
 * Signals a permission level consistency failure as a PersistentException, with a fixed
 * translation key by default or a caller's TranslatableLabel and cause.
 */
package com.dradenor.suite.kernel.exception.infrastructure;

import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class PermissionLevelConsistencyException extends PersistentException {
	
	public PermissionLevelConsistencyException(){
		super(new TranslatableLabel("exception.infrastructure.permissionLevelConsistencyException"));
	}

	/**
	 * Unlike the no-argument form, this one passes only the cause and builds no label.
	 */
	public PermissionLevelConsistencyException(Throwable cause) {
		super(cause);
	}

	public PermissionLevelConsistencyException(TranslatableLabel message) {
		super(message);
	}

	public PermissionLevelConsistencyException(TranslatableLabel message,
			Throwable cause) {
		super(message, cause);
	}
}
