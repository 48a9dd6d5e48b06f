/*
 * Replaces every "{#V}" placeholder in a string with one parameter of the current user's UI theme,
 * the parameter being chosen by the name given at construction.
 */
package com.dradenor.suite.view.ui.util;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.ui.theme.UITheme;
import com.dradenor.suite.view.wicket.application.base.BaseSRMApplication;

import org.apache.wicket.util.string.Strings;

public class VersionTransformation implements ITransformation {
	public static final String PLACEHOLDER = "{#V}";
	private String themeParamName;

	public VersionTransformation(final String themeParamName) {
		this.themeParamName = themeParamName;
	}

	@Override
	public String transform(final String initialData) {
		String result = initialData;
		// Null or empty input is returned unchanged without consulting the user or the themes
		// manager.
		if (!Strings.isEmpty(initialData)) {
			Account currentAccount = CurrentUser.get();
			// The theme is looked up by the account's interface style, or by null when there is no
			// current user.
			UITheme currentTheme = BaseSRMApplication.get().getUIThemesManager()
					.getTheme(currentAccount != null ? currentAccount.getPreferences().getInterfaceStyle() : null);
			assert (currentTheme != null);
			// With parameter "themeCSS" and the original theme, "css/{#V}.css" becomes
			// "css/DradenorV1.css".
			result = initialData.replace(PLACEHOLDER, currentTheme.getParameter(themeParamName));
		}
		return result;
	}
}
