/*
 * Holds one shared theme with ID "new", built eagerly when the class loads.
 */
package com.dradenor.suite.view.ui.theme;

/**
 * New version UI theme.
 */
public class NewUITheme extends BaseUITheme {

	public static final String ID = "new";

	private static final NewUITheme instance = new NewUITheme();

	private NewUITheme() {
		// Main class is "DradenorNG", while CSS and JS both use "DradenorV2".
		super(ID, "DradenorNG", "DradenorV2", "DradenorV2");
	}

	public static NewUITheme get() {
		return instance;
	}

}
