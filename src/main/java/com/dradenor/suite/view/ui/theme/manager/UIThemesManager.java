package com.dradenor.suite.view.ui.theme.manager;

import com.dradenor.suite.view.ui.theme.UITheme;

import java.io.Serializable;
import java.util.Collection;

/**
 * UI Themes Manager.
 */
public interface UIThemesManager extends Serializable {

	/**
	 * Get theme by its ID.
	 * 
	 * @param id
	 *            {@link UITheme} ID.
	 * @return The {@link UITheme}.
	 */
	public UITheme getTheme(String id);

	/**
	 * Get available UI themes.
	 * 
	 * @return Collection of all available UI themes.
	 */
	public Collection<UITheme> getAvailableThemes();

}
