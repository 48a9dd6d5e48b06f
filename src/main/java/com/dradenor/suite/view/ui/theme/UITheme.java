package com.dradenor.suite.view.ui.theme;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.Serializable;

/**
 * UI Theme.
 */
public interface UITheme extends Serializable {

	/**
	 * Parameter keys accepted by getParameter; BaseUITheme fills in all three in every
	 * constructor.
	 */
	public String CSS = "themeCSS";
	public String JS = "themeJS";
	public String MAIN_CLASS = "themeClass";

	/**
	 * Get ID of UI theme.
	 * 
	 * @return {@link UITheme}'s ID.
	 */
	public String getId();

	/**
	 * Get name of UI theme.
	 * 
	 * @return Name of {@link UITheme}.
	 */
	public TranslatableLabel getName();

	/**
	 * Get UI theme parameter's value by its name.
	 * 
	 * @param paramName
	 *            Parameter name.
	 * @return Parameter value.
	 */
	public String getParameter(String paramName);

}
