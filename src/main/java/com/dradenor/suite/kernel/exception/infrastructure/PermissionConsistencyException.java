/*
 * Signals a permission consistency failure as a PersistentException, built from a fixed
 * translation key, a supplied TranslatableLabel, a cause, or a label with a cause.
 */
package com.dradenor.suite.kernel.exception.infrastructure;

import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class PermissionConsistencyException extends PersistentException {
	
	public PermissionConsistencyException(){
		super(new TranslatableLabel("exception.infrastructure.permissionConsistencyException"));
	}

	/**
	 * Supplies no label, so the fixed key is not attached in this form.
	 */
	public PermissionConsistencyException(Throwable cause) {
		super(cause);
	}

	public PermissionConsistencyException(TranslatableLabel message) {
		super(message);
	}

	public PermissionConsistencyException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}	

}
