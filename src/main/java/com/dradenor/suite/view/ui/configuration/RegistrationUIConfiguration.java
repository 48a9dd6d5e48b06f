/*
 * Marker UI configuration whose static ID "reg" is what the resolver matches to create it.
 */
package com.dradenor.suite.view.ui.configuration;

public class RegistrationUIConfiguration implements UIConfiguration {

	public static String getId() {
		return "reg";
	}

}
