package com.dradenor.suite.view.ui.theme;

/**
 * Theme defined only by ID and CSS ID, with JS fixed to "DradenorV2" by the two-argument base
 * constructor.
 */
public class CustomUITheme extends BaseUITheme {

	public CustomUITheme(final String id, final String cssId) {
		super(id, cssId);
	}

	protected CustomUITheme(String id, String mainClass, String cssId, String jsId) {
		super(id, mainClass, cssId, jsId);
	}

}
