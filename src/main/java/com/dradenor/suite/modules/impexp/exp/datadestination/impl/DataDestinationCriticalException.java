/*
 * Critical variant of DataDestinationException, thrown in these files when the temporary file
 * cannot be created or written.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class DataDestinationCriticalException extends DataDestinationException {

	public DataDestinationCriticalException(TranslatableLabel message) {
		super(message);
	}

	public DataDestinationCriticalException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
