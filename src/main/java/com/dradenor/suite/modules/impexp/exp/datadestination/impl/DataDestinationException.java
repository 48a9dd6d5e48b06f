/*
 * Import/export exception for data destination failures, thrown directly when the temporary file
 * cannot be flushed or closed, and extended by the critical variant.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;

public class DataDestinationException extends ImpExpException {

	public DataDestinationException(TranslatableLabel message) {
		super(message);
	}

	public DataDestinationException(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

}
