/*
 * Static helpers that work inside the current Wicket request cycle. They map message-level query
 * values to integer codes, log the user out and redirect, and open URLs in a new browser tab.
 * Logout picks a URL, either the configured one when the application is restricted or the default
 * one. It then closes the response page's tabs, clears language preferences for the current
 * account, invalidates the session, appends message parameters and sets a redirect target. Every
 * method except the level conversion reaches RequestCycle.get(), so these must run on a request
 * thread.
 */
package com.dradenor.suite.view.wicket.application.utils;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.common.util.VariablesUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.OptimizedLanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.model.components.tab.ITabContainer;
import com.dradenor.suite.view.wicket.application.ApplicationSession;
import com.dradenor.suite.view.wicket.application.base.BaseSRMApplication;
import com.dradenor.suite.view.wicket.page.base.WBasePage;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.IRequestTarget;
import org.apache.wicket.Page;
import org.apache.wicket.Request;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.request.target.basic.RedirectRequestTarget;
import org.apache.wicket.util.string.Strings;

public class ApplicationUtil {

    /**
     * Logout uses these parameter names and values to build "?msgLevel=LOGOUT&msgValue=<key>", and
     * convertMsgLevelToInt reads the level back.
     */
    public static final String MSG_LEVEL_PARAM_NAME = "msgLevel";

    public static final String MSG_VALUE_PARAM_NAME = "msgValue";

    public static final String MSG_LEVEL_ERROR_PARAM_VALUE = "ERROR";

    public static final String MSG_LEVEL_WARNING_PARAM_VALUE = "WARNING";

    public static final String MSG_LEVEL_INFO_PARAM_VALUE = "INFO";

    public static final String MSG_LEVEL_LOGOUT_PARAM_VALUE = "LOGOUT";

    public static final String MSG_LEVEL_TIMEOUT_PARAM_VALUE = "TIMEOUT";

    /**
     * A null or unknown level falls back to 200, the same code that INFO gets.
     */
    public static int convertMsgLevelToInt(final String msgLevel) {
	return convertMsgLevelToInt(msgLevel, 200);
    }

    /**
     * Matching is exact and case-sensitive, so "TIMEOUT" gives 333 and "LOGOUT" gives 222, but
     * "error" returns defValue.
     */
    public static int convertMsgLevelToInt(final String msgLevel, final int defValue) {
	if (msgLevel == null) {
	    return defValue;
	}

	if (MSG_LEVEL_ERROR_PARAM_VALUE.equals(msgLevel)) {
	    return 400;
	} else if (MSG_LEVEL_WARNING_PARAM_VALUE.equals(msgLevel)) {
	    return 300;
	} else if (MSG_LEVEL_INFO_PARAM_VALUE.equals(msgLevel)) {
	    return 200;
	} else if (MSG_LEVEL_LOGOUT_PARAM_VALUE.equals(msgLevel)) {
	    return 222;
	} else if (MSG_LEVEL_TIMEOUT_PARAM_VALUE.equals(msgLevel)) {
	    return 333;
	}

	return defValue;
    }

    public static boolean isRestricted() {
	return BaseSRMApplication.get().isRestricted();
    }

    public static final String LOGOUT_QUERY = "logout";
    /**
     * The target of logout when the application is not restricted.
     */
    public static final String DEFAULT_LOGOUT_URL = "/web/logout";

    public static void logout() {
	// Passing the built-in success key means the redirect URL always carries msgLevel=LOGOUT.
	logout("loginPanel.logout.success.message");
    }

    private static void closeAllTabs() {
	// Close all tabs
	ITabContainer tabContainer = findTabContainer();
	if (tabContainer != null) {
	    tabContainer.closeAllTabs();
	}
    }

    /**
     * Returns null when no response page has been set yet or when the page is not a WBasePage, so
     * callers must check for null.
     */
    private static ITabContainer findTabContainer() {
	ITabContainer tabContainer;
	final Page page = RequestCycle.get().getResponsePage();
	if (page != null && page instanceof WBasePage) {
	    tabContainer = ((WBasePage) page).getCurrentFrame().getMainFrame().getTabContainer();
	} else {
	    tabContainer = null;
	}
	return tabContainer;
    }

    public static void logout(final String messageKey) {
	String logoutUrl;
	// In restricted mode the URL is the "logout.url" configuration entry after VariablesUtil
	// resolves its variables.
	if (isRestricted()) {
	    final ApplicationConfigurationProperties config = new ApplicationConfigurationProperties();
	    final String commandId = config.getString("logout.url");
	    logoutUrl = VariablesUtil.resolve(commandId);
	} else {
	    logoutUrl = DEFAULT_LOGOUT_URL;
	}
	logout(messageKey, logoutUrl);
    }

    public static void logout(final String messageKey, String logoutUrl) {
	// Tabs are closed and preferences are cleared before the session is invalidated, and the
	// preference call needs CurrentUser.get() for the account id.
	closeAllTabs();
	// Clear preferences when logout
	final LanguageUtil languageUtil = LanguageUtil.getInstance();
	// Preferences are cleared only when the LanguageUtil instance is an OptimizedLanguageUtil; any
	// other implementation is left alone.
	if (languageUtil instanceof OptimizedLanguageUtil) {
	    ((OptimizedLanguageUtil) languageUtil).clearPreferencesForAccount(CurrentUser.get().getId());
	}

	ApplicationSession.get().invalidate();

	// With key "loginPanel.logout.success.message" and "/web/logout", the result is
	// "/web/logout?msgLevel=LOGOUT&msgValue=loginPanel.logout.success.message". A null or blank
	// key leaves the URL unchanged.
	if (StringUtil.notNullOrBlank(messageKey)) {
	    // custom success message:
	    logoutUrl += "?" + MSG_LEVEL_PARAM_NAME + "=" + MSG_LEVEL_LOGOUT_PARAM_VALUE + '&' + MSG_VALUE_PARAM_NAME
		    + '=' + messageKey;
	}

	redirect(logoutUrl);
    }

    public static void redirect(final String redirectUrl) {
	// Replaces whatever request target the cycle already has, including an Ajax target.
	RequestCycle.get().setRequestTarget(new RedirectRequestTarget(redirectUrl));
    }

    public static void openUrlInNewBrowserTab(final String url) {
	openUrlInNewBrowserTab(url, null);
    }

    /**
     * When tabName is non-empty, it becomes the markup-escaped second argument of window.open.
     * When it is null or empty, that argument is left out.
     */
    public static void openUrlInNewBrowserTab(final String url, final String tabName) {
	final RequestCycle requestCycle = RequestCycle.get();
	final Request request = requestCycle.getRequest();
	final IRequestTarget requestTarget = requestCycle.getRequestTarget();

	// A new tab can be opened only during an Ajax request whose target is an AjaxRequestTarget,
	// because the script goes into that response. An example is: var openedWindow =
	// window.open("<encoded url>", "name"); openedWindow.focus();
	if (request instanceof WebRequest && ((WebRequest) request).isAjax() && requestTarget instanceof AjaxRequestTarget) {
	    final StringBuilder js = new StringBuilder();
	    js.append("var openedWindow = window.open(\"").append(
		    requestCycle.getResponse().encodeURL(url).toString()).append("\"");

	    if (!Strings.isEmpty(tabName)) {
		js.append(", \"").append(WicketUtility.replaceEscapeMarkupCharacters(tabName)).append("\"");
	    }

	    js.append(");");
	    // focus the newly opened window
	    js.append(" openedWindow.focus();");

	    ((AjaxRequestTarget) requestTarget).appendJavascript(js.toString());
	} else {
	    // Otherwise a warning is logged and the current window is redirected to the URL.
	    Log
		    .getLogger(ApplicationUtil.class)
		    .warn(
			    "Unfortunately the specified url will be opened in the current tab instead of in a new one.");
	    redirect(url);
	}
    }
}
