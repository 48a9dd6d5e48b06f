/*
 * Configures the base application for tests without consulting the application context. Each hook
 * the base class resolves from beans or config values is replaced by a fixed answer or a plain
 * Wicket default. The test-mode flag is forced on, and CSRF protection, request logging and tag
 * attribute aggregation are forced off.
 */
package com.dradenor.suite.view.wicket.application;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.translation.provider.StubTranslationProvider;
import com.dradenor.suite.view.ui.theme.UITheme;
import com.dradenor.suite.view.wicket.application.base.BaseSRMApplication;

import java.util.Collection;

import javax.servlet.http.HttpServletResponse;

import org.apache.wicket.IConverterLocator;
import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.IRequestLogger;
import org.apache.wicket.protocol.http.RequestLogger;
import org.apache.wicket.protocol.http.WebResponse;
import org.apache.wicket.util.convert.ConverterLocator;
import org.apache.wicket.util.tester.DummyHomePage;

public class DummySRMApplication extends BaseSRMApplication {

	/**
	 * Left empty so that neither Wicket's nor the base class's startup runs: no config injection,
	 * no listener registration, no header resolver swap and no theme setup. This also keeps the
	 * empty theme collection below away from setDefaultTheme.
	 */
	@Override
	protected void init() {

	}

	@Override
	public Class<? extends Page> getHomePage() {
		return DummyHomePage.class;
	}

	@Override
	protected IRequestLogger newRequestLogger() {

		return new RequestLogger();
	}

	@Override
	public boolean isRestricted() {

		return false;
	}

	/**
	 * Plain Wicket converter locator instead of the one built by WicketConverterRegister.
	 */
	@Override
	protected IConverterLocator newConverterLocator() {
		return new ConverterLocator();
	}

	protected WebResponse newWebResponse(final HttpServletResponse servletResponse) {
		return new WebResponse(servletResponse);
	}

	protected void outputDevelopmentModeWarning() {
		// no-op
	}

	@Override
	public boolean isTagAttributesAggregationEnabled() {
		return false;
	}

	@Override
	protected boolean isRequestLoggerEnabled() {
		return false;
	}

	@Override
	public boolean isCsrfProtectionEnabled() {
		return false;
	}

	/**
	 * Largest long value, with no fallback to the request-cycle timeout as in the base version.
	 */
	@Override
	protected long getMaxAcceptableRequestTime() {
		return Long.MAX_VALUE;
	}

	@Override
	protected ITranslationProvider getTranslationProvider() {
		return new StubTranslationProvider();
	}

	@Override
	public boolean isTestMode() {
		return true;
	}

	/**
	 * Leaves the collection empty, which the base init would reject when it asks for a default
	 * theme; init above is overridden, so that code is never reached.
	 */
	@Override
	protected void initAvailableThemesCollection(final Collection<UITheme> targetCollection) {
		// no themes registered
	}
}
