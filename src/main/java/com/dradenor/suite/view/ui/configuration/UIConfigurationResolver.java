/*
 * Turns a configuration ID into a new UI configuration instance; only the registration ID is
 * recognized.
 */
package com.dradenor.suite.view.ui.configuration;

public class UIConfigurationResolver {
	public static UIConfiguration resolve(String id) {
		if (RegistrationUIConfiguration.getId().equals(id)) {
			return new RegistrationUIConfiguration();
		} else {
			// Any other ID, including null, yields null, so callers must check the result.
			return null;
		}
	}
}
