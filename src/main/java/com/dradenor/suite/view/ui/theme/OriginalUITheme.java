package com.dradenor.suite.view.ui.theme;

/**
 * Original version UI theme.
 */
public class OriginalUITheme extends BaseUITheme {

	public static final String ID = "original";

	/**
	 * A single shared instance is created at class load, using "DradenorV1" for main class, CSS and
	 * JS.
	 */
	private static final OriginalUITheme instance = new OriginalUITheme();

	private OriginalUITheme() {
		super(ID, "DradenorV1", "DradenorV1", "DradenorV1");
	}

	public static OriginalUITheme get() {
		return instance;
	}
}
