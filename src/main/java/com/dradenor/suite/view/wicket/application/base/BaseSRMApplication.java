/*
 * Sets up the Wicket application: init() first applies the app UI config values to this instance,
 * then adjusts markup, page, session and resource settings, fills the theme manager, registers the
 * custom listener interfaces and swaps the header resolver. Factory hooks tie Wicket to the custom
 * session, session store, request cycle, Ajax target and request cycle processor. The test-mode,
 * CSRF and tag-aggregation flags are looked up once from the application context and cached,
 * falling back to false on a BeansException. The request-log settings come from config accessors
 * that have their own fallbacks.
 */
package com.dradenor.suite.view.wicket.application.base;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.modules.config.spring.AppUIConfigPropertyInjectorUtil;
import com.dradenor.suite.modules.config.spring.AppUIConfigValue;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessor;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.ui.theme.UITheme;
import com.dradenor.suite.view.ui.theme.manager.UIThemesManager;
import com.dradenor.suite.view.ui.theme.manager.UIThemesManagerImpl;
import com.dradenor.suite.view.ui.util.AvailableUIThemesConfigurer;
import com.dradenor.suite.view.wicket.application.ApplicationSession;
import com.dradenor.suite.view.wicket.application.request.cycle.CustomRequestCycle;
import com.dradenor.suite.view.wicket.application.request.cycle.processor.RequestCycleProcessor;
import com.dradenor.suite.view.wicket.application.request.listener.IClickListener;
import com.dradenor.suite.view.wicket.application.request.listener.ICloseListener;
import com.dradenor.suite.view.wicket.application.request.listener.IDeleteListener;
import com.dradenor.suite.view.wicket.application.request.listener.ISetupListener;
import com.dradenor.suite.view.wicket.application.request.listener.IUrlProcessingListener;
import com.dradenor.suite.view.wicket.application.request.target.ajax.SRMAjaxRequestTarget;
import com.dradenor.suite.view.wicket.application.resolver.header.SRMHeaderResolver;
import com.dradenor.suite.view.wicket.application.resource.loader.TranslatingStringResourceLoader;
import com.dradenor.suite.view.wicket.application.session.store.SRMHttpSessionStore;
import com.dradenor.suite.view.wicket.components.factory.BaseStructuralComponentsFactory;
import com.dradenor.suite.view.wicket.components.factory.IStructuralComponentsFactory;
import com.dradenor.suite.view.wicket.page.WLoginPage;
import com.dradenor.suite.view.wicket.utils.locator.WicketConverterRegister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.IConverterLocator;
import org.apache.wicket.Page;
import org.apache.wicket.Request;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Response;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.resolver.HtmlHeaderResolver;
import org.apache.wicket.markup.resolver.IComponentResolver;
import org.apache.wicket.protocol.http.IRequestLogger;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.request.IRequestCycleProcessor;
import org.apache.wicket.session.ISessionStore;
import org.springframework.beans.BeansException;

/**
 * 
 * Applications container. Initializes application scope beans and other startup
 * parameters.
 * 
 * 
 */
public abstract class BaseSRMApplication extends WebApplication {
	/**
	 * Created with the instance, so getUIThemesManager returns a non-null manager even before init
	 * has registered any themes.
	 */
	private final UIThemesManagerImpl uiThemesManager = new UIThemesManagerImpl();
	/**
	 * Boxed so that null can mean "not looked up yet"; the first call to the matching getter fills
	 * it.
	 */
	private Boolean testMode;
	private Boolean csrfProtectionEnabled;
	private boolean tagAttributesAggregationEnabled;
	/**
	 * Needed because the aggregation flag is a primitive, so it cannot use null to mark "not
	 * looked up yet".
	 */
	private boolean isTagAttributesAggregationInitialized = false;
	private IStructuralComponentsFactory structuralComponentsFactory;

	/**
	 * Read through the accessor on each call; isRequestLoggerEnabled answers false when reading it
	 * fails.
	 */
	@AppUIConfigValue("log.request.enabled")
	private AppUIConfigValueAccessor<Boolean> logRequestEnabled;
	@AppUIConfigValue("log.request.maxAcceptableTimeMillis")
	private AppUIConfigValueAccessor<Long> logRequestMaxAcceptableTimeMillis;

	/**
	 * @return current application instance
	 */
	public static BaseSRMApplication getCurrent() {
		return (BaseSRMApplication) WebApplication.get();
	}

	@Override
	protected void init() {
		super.init();

		// Applied before any setting below, because isRequestLoggerEnabled, called a few steps
		// later, reads the annotated accessor fields.
		AppUIConfigPropertyInjectorUtil appUIConfigPropertyInjectorUtil =
				CommonUtil.getCtx().getBean(AppUIConfigPropertyInjectorUtil.class);
		appUIConfigPropertyInjectorUtil.applyAppUIConfigProperties(this);

		// strip wicket tags and disable multiple window support
		this.getMarkupSettings().setStripWicketTags(true);
		this.getPageSettings().setAutomaticMultiWindowSupport(false);

		// This leaves the page id unique only per session, not across all
		// sessions.
		this.getSessionSettings().setPageIdUniquePerSession(true);

		// add translating string resource loader in first position
		this.getResourceSettings().addStringResourceLoader(0, new TranslatingStringResourceLoader(this.getTranslationProvider()));

		// Turn off the localizer cache
		this.getResourceSettings().getLocalizer().setEnableCache(false);
		// Together with the disabled cache, a missing key yields no exception, and a changed
		// translation is picked up on the next lookup.
		this.getResourceSettings().setThrowExceptionOnMissingResource(false);

		// configure logger
		this.getRequestLoggerSettings().setRequestLoggerEnabled(this.isRequestLoggerEnabled());

		// configure additional themes
		final Collection<UITheme> availableThemes = new ArrayList<UITheme>();

		// Subclasses may fill the collection from any source; an empty result makes
		// iterator().next() throw NoSuchElementException, so at least one theme is required. The
		// first theme added becomes the default.
		initAvailableThemesCollection(availableThemes);
		this.uiThemesManager.registerAllThemes(availableThemes);
		this.uiThemesManager.setDefaultTheme(availableThemes.iterator().next());

		// register click URLs
		IClickListener.INTERFACE.register();
		ICloseListener.INTERFACE.register();
		ISetupListener.INTERFACE.register();
		IDeleteListener.INTERFACE.register();
		IUrlProcessingListener.INTERFACE.register();

		// replace default header resolver with SRMHeaderResolver
		List<IComponentResolver> componentResolvers = this.getPageSettings().getComponentResolvers();
		// The loop breaks right after changing the list, so iteration never goes on over a
		// modified list. The new resolver is appended at the end rather than put in the removed
		// one's place, and if no HtmlHeaderResolver is present, nothing is added.
		for (final IComponentResolver componentResolver : componentResolvers) {
			if (componentResolver instanceof HtmlHeaderResolver) {
				componentResolvers.remove(componentResolver);
				componentResolvers.add(new SRMHeaderResolver());
				break;
			}
		}
	}

	/**
	 * The base version ignores mainFrame and returns a new factory on every call; overriding this
	 * hook is the way to vary the factory.
	 */
	protected IStructuralComponentsFactory createStructuralComponentsFactory(final IMMainFrame mainFrame) {
		return new BaseStructuralComponentsFactory();
	}

	protected IConverterLocator newConverterLocator() {
		return WicketConverterRegister.getConverterLocator();
	}

	/**
	 * ApplicationSession.getSessionStore casts the store to SRMHttpSessionStore, so an override
	 * must keep returning that type.
	 */
	protected ISessionStore newSessionStore() {
		return new SRMHttpSessionStore(this);
	}
	
	/**
	 * Must stay consistent with getWebSessionClass, and ApplicationSession.getCurrent casts the
	 * current session to this type.
	 */
	public Session newSession(Request request, Response response) {
		return new ApplicationSession(request);
	}

	protected Class<? extends WebPage> getSignInPageClass() {
		return WLoginPage.class;
	}

	protected Class<? extends WebSession> getWebSessionClass() {
		return ApplicationSession.class;
	}

	/**
	 * Creates new {@link CustomRequestCycle} when Wicket Gets new request
	 * from Browser
	 */
	public RequestCycle newRequestCycle(final Request request, final Response response) {
		RequestCycle requestCycle = new CustomRequestCycle(this, (WebRequest) request, response);
		// Feedback messages are not dropped automatically at the end of a cycle, so they remain
		// until something else clears them.
		requestCycle.setAutomaticallyClearFeedbackMessages(false);
		return requestCycle;
	}

	public AjaxRequestTarget newAjaxRequestTarget(final Page page) {
		return new SRMAjaxRequestTarget(page);
	}

	/**
	 * Reads the lazily cached CSRF flag, so the first processor creation may trigger the bean
	 * lookup.
	 */
	protected IRequestCycleProcessor newRequestCycleProcessor() {
		return new RequestCycleProcessor(this.isCsrfProtectionEnabled());
	}
	
	/**
	 * Also called from init to switch Wicket's request logger on or off; a missing or unreadable
	 * config value gives false.
	 */
	protected boolean isRequestLoggerEnabled() {
		try {
			return this.logRequestEnabled.value();
		} catch (final BeansException be) {
			return false;
		}
	}

	/**
	 * If the config value cannot be read, the request-cycle timeout is used instead; for example,
	 * a 60-second timeout gives 60000.
	 */
	protected long getMaxAcceptableRequestTime() {
		try {
			return this.logRequestMaxAcceptableTimeMillis.value();
		} catch (final BeansException be) {
			return getRequestCycleSettings().getTimeout().getMilliseconds();
		}
	}

	protected abstract IRequestLogger newRequestLogger();

	protected ITranslationProvider getTranslationProvider() {
		return (ITranslationProvider) CommonUtil.getCtx().getBean("translationProvider");
	}

	public final UIThemesManager getUIThemesManager() {
		return this.uiThemesManager;
	}

	/**
	 * @return true if the application runs in test mode
	 */
	public boolean isTestMode() {
		// The lookup happens only on the first call; later calls return the cached value,
		// including a false stored after a failed lookup.
		if (this.testMode == null) {
			try {
				this.testMode = (Boolean) CommonUtil.getCtx().getBean("test-mode");
			} catch (final BeansException be) {
				this.testMode = false;
			}
		}

		return this.testMode;
	}

	public boolean isCsrfProtectionEnabled() {
		if (this.csrfProtectionEnabled == null) {
			try {
				this.csrfProtectionEnabled = (Boolean) CommonUtil.getCtx().getBean("csrfProtectionEnabled");
			} catch (final BeansException be) {
				this.csrfProtectionEnabled = false;
			}
		}

		return this.csrfProtectionEnabled;
	}

	public boolean isTagAttributesAggregationEnabled() {
		// After the first call the flag is fixed, whether it came from the bean or from the false
		// fallback.
		if (!this.isTagAttributesAggregationInitialized) {
			try {
				this.tagAttributesAggregationEnabled = (Boolean) CommonUtil.getCtx().getBean("tagAttributesAggregationEnabled");
			} catch (final BeansException be) {
				this.tagAttributesAggregationEnabled = false;
			}
			this.isTagAttributesAggregationInitialized = true;
		}

		return this.tagAttributesAggregationEnabled;
	}

	/**
	 * Final, so callers always go through the overridable create method; nothing is cached, and
	 * each call builds whatever that method returns.
	 */
	public final IStructuralComponentsFactory getStructuralComponentsFactory(final IMMainFrame mainFrame) {
		return this.createStructuralComponentsFactory(mainFrame);
	}

	protected void initAvailableThemesCollection(final Collection<UITheme> targetCollection) {
		AvailableUIThemesConfigurer themesConfigurer = CommonUtil.getCtx().getBean("availableUIThemesConfigurer", AvailableUIThemesConfigurer.class);
		// Only a non-null configurer contributes themes; otherwise the collection stays as it was.
		if (themesConfigurer != null) {
			targetCollection.addAll(themesConfigurer.getAvailableThemes());
		}
	}

	public abstract boolean isRestricted();
	
	/**
	 * @return BaseSRMApplication
	 */
	public static BaseSRMApplication get() {
		return getCurrent();
	}
}
