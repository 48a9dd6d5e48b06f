package com.dradenor.suite.view.ui.theme;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base implementation of {@linkplain UITheme}.
 */
public abstract class BaseUITheme implements UITheme {

	private String id;
	private TranslatableLabel name;
	private Map<String, String> parameters;

	/**
	 * Uses "Dradenor" plus the ID for CSS, JS and main class, so ID "V1" gives "DradenorV1" for all
	 * three.
	 */
	protected BaseUITheme(final String id) {
		this.parameters = new HashMap<>();

		this.id = id;
		// The label key is "ui.theme." plus the ID, so ID "new" gives "ui.theme.new".
		this.name = new TranslatableLabel("ui.theme." + id);
		this.parameters.put(CSS, "Dradenor" + id);
		this.parameters.put(JS, "Dradenor" + id);
		this.parameters.put(MAIN_CLASS, "Dradenor" + id);
	}

	/**
	 * Main class and CSS share cssId, while JS is always "DradenorV2".
	 */
	protected BaseUITheme(final String id, final String cssId) {
		this.parameters = new HashMap<>();

		this.id = id;
		this.name = new TranslatableLabel("ui.theme." + id);
		this.parameters.put(CSS, cssId);
		this.parameters.put(JS, "DradenorV2");
		this.parameters.put(MAIN_CLASS, cssId);

	}

	protected BaseUITheme(final String id, final String mainClass, final String cssId, String jsId) {
		this.parameters = new HashMap<>();

		this.id = id;
		this.name = new TranslatableLabel("ui.theme." + id);
		this.parameters.put(CSS, cssId);
		this.parameters.put(JS, jsId);
		this.parameters.put(MAIN_CLASS, mainClass);

	}

	public String getId() {
		return id;
	}

	public TranslatableLabel getName() {
		return name;
	}

	protected BaseUITheme setName(TranslatableLabel name) {
		this.name = name;
		return this;
	}

	public String getParameter(String param) {
		return parameters.get(param);
	}

	/**
	 * Returns the value previously stored under the parameter, or null if there was none.
	 */
	protected String setParameter(String param, String value) {
		return parameters.put(param, value);
	}

}
