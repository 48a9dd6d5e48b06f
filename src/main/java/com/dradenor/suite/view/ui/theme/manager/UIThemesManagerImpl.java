/*
 * Keeps a registry of UI themes keyed by their IDs, plus a separately set default theme that
 * lookups fall back to. Registering a theme whose ID is already present replaces the earlier one.
 */
package com.dradenor.suite.view.ui.theme.manager;

import com.dradenor.suite.view.ui.theme.UITheme;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UI Themes Manager implementation.
 */
public class UIThemesManagerImpl implements UIThemesManager {

	/**
	 * ConcurrentHashMap rejects null keys, so registering a theme with a null ID throws.
	 */
	private final Map<String, UITheme> themes = new ConcurrentHashMap<>();
	private UITheme defaultTheme;

	public void registerTheme(UITheme theme) {
		themes.put(theme.getId(), theme);
	}

	public void registerAllThemes(Collection<UITheme> themes) {
		for (UITheme theme : themes) {
			registerTheme(theme);
		}
	}

	public void unregisterTheme(UITheme theme) {
		unregisterTheme(theme.getId());
	}

	public void unregisterTheme(String id) {
		// Guarded because remove on a ConcurrentHashMap throws on a null key.
		if (id != null) {
			themes.remove(id);
		}
	}

	public void unregisterAllThemes() {
		themes.clear();
	}

	public UITheme getDefaultTheme() {
		return defaultTheme;
	}

	public void setDefaultTheme(UITheme defaultTheme) {
		this.defaultTheme = defaultTheme;
	}

	/**
	 * A registered ID returns its theme; a null or unknown ID gives null when nothing is
	 * registered, otherwise the default, which is itself null until set.
	 */
	public UITheme getTheme(String id) {
		if (id != null && themes.containsKey(id)) {
			return themes.get(id);
		} else if (themes.isEmpty()) {
			return null;
		} else {
			return defaultTheme;
		}
	}

	public Collection<UITheme> getAvailableThemes() {
		// Read-only view backed by the map, so later registrations show through it.
		return Collections.unmodifiableCollection(themes.values());
	}

}
