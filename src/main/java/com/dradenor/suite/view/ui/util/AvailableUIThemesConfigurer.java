/*
 * Builds, from a comma-separated list of theme IDs, the ordered list of themes a deployment
 * offers. A static table maps upper-case IDs to theme instances. The constructor looks each token
 * up in that table and then appends the "NG" theme if it was not named, so the resulting list is
 * never empty.
 */
package com.dradenor.suite.view.ui.util;

import com.dradenor.suite.view.ui.theme.CustomUITheme;
import com.dradenor.suite.view.ui.theme.NewUITheme;
import com.dradenor.suite.view.ui.theme.OriginalUITheme;
import com.dradenor.suite.view.ui.theme.UITheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.wicket.util.string.Strings;

public class AvailableUIThemesConfigurer implements Serializable {
	private final List<UITheme> availableThemes = new ArrayList<UITheme>();
	/**
	 * Keys must be upper case, since tokens are upper-cased before lookup; the built-in themes
	 * therefore sit under "ORIGINAL" and "NEW".
	 */
	public static final Map<String, UITheme> REGESTERDE_THEMES = new HashMap<String, UITheme>();
	static {
		REGESTERDE_THEMES.put(OriginalUITheme.ID.toUpperCase(), OriginalUITheme.get());
		REGESTERDE_THEMES.put(NewUITheme.ID.toUpperCase(), NewUITheme.get());
		// Each custom theme uses its second argument for both CSS and main class, with JS fixed to
		// "DradenorV2".
		REGESTERDE_THEMES.put("V2", new CustomUITheme("V2", "DradenorV2"));
		REGESTERDE_THEMES.put("NG", new CustomUITheme("NG", "Melnenix"));
		REGESTERDE_THEMES.put("TK", new CustomUITheme("TK", "DradenorTK"));
		REGESTERDE_THEMES.put("VF", new CustomUITheme("VF", "DradenorVF"));
		REGESTERDE_THEMES.put("HB", new CustomUITheme("HB", "DradenorHB"));
		REGESTERDE_THEMES.put("IBM", new CustomUITheme("IBM", "IBM"));
	}

	/**
	 * Names the custom theme whose CSS is "Melnenix", not the theme with ID "new".
	 */
	private static final String DEFAULT_THEME = "NG";

	public AvailableUIThemesConfigurer(final String availableUIThemeIds) {
		boolean specThemeIncluded = false;
		// Null or empty input skips the loop, leaving the list holding only the default theme.
		if (!Strings.isEmpty(availableUIThemeIds)) {
			StringTokenizer availableThemeIdsIterator = new StringTokenizer(availableUIThemeIds, ",");
			while (availableThemeIdsIterator.hasMoreTokens()) {
				// Tokens are trimmed, so "ng, tk" looks up "TK".
				String availableThemeId = availableThemeIdsIterator.nextToken().trim().toUpperCase();
				// An unknown ID is skipped, and a repeated ID adds the same
				// theme twice.
				UITheme availableTheme = REGESTERDE_THEMES.get(availableThemeId);
				if (availableTheme != null) {
					availableThemes.add(availableTheme);
				}
				// Compared against the upper-cased token, so " ng" also counts and prevents the
				// default from being appended a second time.
				specThemeIncluded = specThemeIncluded || DEFAULT_THEME.equals(availableThemeId);
			}
		}
		// The default theme is always offered, even if not listed
		if (!specThemeIncluded) {
			// For "tk,original" the list becomes TK, ORIGINAL, NG; for "ng,tk" it stays NG, TK.
			availableThemes.add(REGESTERDE_THEMES.get(DEFAULT_THEME));
		}

	}

	public List<UITheme> getAvailableThemes() {
		return Collections.unmodifiableList(availableThemes);
	}
}
