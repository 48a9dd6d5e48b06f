/*
 * Infrastructure exception for a UI configuration property name that has no definition;
 * getRequiredDefinitionByPropertyName throws it with a string message. Each constructor passes its
 * arguments unchanged to InfrastructureException.
 */
package com.dradenor.suite.common.config;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class AppUIConfigUnknownPropertyException extends InfrastructureException {

	public AppUIConfigUnknownPropertyException( TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

	public AppUIConfigUnknownPropertyException( TranslatableLabel message) {
		super(message);
	}

	public AppUIConfigUnknownPropertyException( String message) {
		super(message);
	}

	public AppUIConfigUnknownPropertyException( String message, Throwable cause) {
		super(message, cause);
	}

	public AppUIConfigUnknownPropertyException( Throwable cause) {
		super(cause);
	}

}
