/*
 * Abstract base for the application's Wicket pages that builds the shared head and body and puts a
 * main frame supplied by the subclass inside the body. Header values come from a branding provider
 * that is looked up on first use, or from configuration cached in static fields. Before each
 * render the page may log the user out. When a URL is processed, the request parameters are passed
 * to the frame's main model.
 */
package com.dradenor.suite.view.wicket.page.base;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.view.ui.util.VersionTransformation;
import com.dradenor.suite.view.wicket.application.request.listener.IUrlProcessingListener;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.dojo.attribute.base.ExistingMarkupAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.transformators.MarkupTransformation;

import java.util.Collections;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupElement;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebResponse;
import org.apache.wicket.util.string.Strings;

@SuppressWarnings("serial")
public abstract class WBasePage extends WebPage implements IUrlProcessingListener {

	private WBaseFrame currentFrame;
	private BrandingServiceProvider brandingProvider;

	/**
	 * Called from the base constructor, so an override runs before the subclass's own fields and
	 * constructor body are set up, and it must not depend on them.
	 */
	protected abstract WBaseFrame getNewFrame(String wicketId);

	protected WBasePage() {
		super();

		// page title
		add(new Label("title", new Model<String>() {
			@Override
			public String getObject() {
				return getBrandingProvider().getBrowserTitle();
			}
		}));

		// favicon
		add(new WComponent("favicon1").add(new ExistingMarkupAttributeModifier("href").addTransformation(new FavIconUrlTransformation())));
		add(new WComponent("favicon2").add(new ExistingMarkupAttributeModifier("href").addTransformation(new FavIconUrlTransformation())));

		// SSM components
		add(new SsmResourceComponent("ssmBootstrapCss", "href"));
		add(new SsmResourceComponent("ssmTimeoutCss", "href"));
		add(new SsmResourceComponent("ssmLib1", "src"));
		add(new SsmResourceComponent("ssmBootstrapJs", "src"));
		add(new SsmResourceComponent("ssmLib2", "src"));
		add(new SsmResourceComponent("ssmLib3", "src"));
		add(new SsmResourceComponent("ssmTimeoutJs", "src"));
		// Rewrites its tag body instead of an attribute.
		add(new SsmJsFunctionComponent("timeoutAndNavigationFunction"));

		// Adds the provider's anti-cache parameter to the stylesheet URL taken from the markup.
		add(new WComponent("brandingCss").add(new ExistingMarkupAttributeModifier("href").addTransformation(new ITransformation() {
			@Override
			public String transform(String url) {
				return getBrandingProvider().appendAntiCacheParameter(url);
			}
		})));

		WebMarkupContainer body = new WebMarkupContainer("body");
		// SLM-DX mode drops the theme class, and escaping is switched off for this modifier's
		// value.
		if (WicketUtility.getInstance().isSlmdxEnabled()) {
			// in case of SLM-DX we should remove 'class' attribute
			body.add(new BaseAttributeModifier("class", "VA_REMOVE").setShouldReplaceEscapeMarkupCharacters(false));
		} else {
			// class name
			body.add(new ExistingMarkupAttributeModifier("class").addTransformation(new VersionTransformation("themeClass")));
		}
		add(body);

		// current main frame
		currentFrame = getNewFrame("frame");
		// Only the frame's content is rendered inside body; the frame's own wrapper tag is left
		// out.
		currentFrame.setRenderBodyOnly(true);
		body.add(currentFrame);
	}

	public final WBaseFrame getCurrentFrame() {
		return currentFrame;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.view.wicket.application.request.listener.IUrlProcessingListener#onProcessUrl()
	 */
	@Override
	public void onProcessUrl() {
		// The parameter map is wrapped read-only before it reaches the frame's main model.
		getCurrentFrame().getMainFrame().processUrl(Collections.unmodifiableMap(this.getRequest().getParameterMap()));
	}

	protected void handleLogout() {
		// Matches only a query string that is exactly logout in any case: ?LOGOUT triggers it,
		// ?logout&x=1 does not, and a missing query string (null) never matches.
		if ("logout".equalsIgnoreCase(getRequest().getQueryString())) {
			ApplicationUtil.logout();
		}
	}

	@Override
	protected final void onBeforeRender() {
		// Logout runs before the children render. This method is final, so subclasses change this
		// step by overriding handleLogout, as the login page does.
		handleLogout();
		super.onBeforeRender();
	}

	/** 
	 * @return provider used to get branding properties like the default URL for favicon 
	 */
	protected BrandingServiceProvider getBrandingProvider() {
		// Resolved by bean name on first use and reused after that.
		if (brandingProvider == null) {
			brandingProvider = CommonUtil.getCtx().getBean("brandingProvider", BrandingServiceProvider.class);
		}
		return brandingProvider;
	}

	protected static class SsmComponent extends WComponent {
		/**
		 * Static caches shared by every SSM component: each value is read from configuration once,
		 * so later configuration changes are not picked up.
		 */
		private static String ssmUrl;
		private static Boolean ssmSessionManagementEnabled;

		public SsmComponent(String wicketId) {
			super(wicketId);
		}

		/**
		 * @return false in case the application is restricted, ssm session management is not enabled or no ssm URL is configured
		 */
		@Override
		public boolean isVisible() {

			// All three conditions must hold; for example, SSM enabled with an empty gateway.url
			// still hides the component.
			if (!ApplicationUtil.isRestricted() && isSsmSessionManagementEnabled() && !Strings.isEmpty(getSsmUrl())) {
				return true;
			} else {
				return false;
			}
		}

		protected static String getSsmUrl() {
			if (ssmUrl == null) {
				ssmUrl = new ApplicationConfigurationProperties().getString("gateway.url");
			}
			return ssmUrl;
		}

		protected static boolean isSsmSessionManagementEnabled() {
			if (ssmSessionManagementEnabled == null) {
				ssmSessionManagementEnabled = new ApplicationConfigurationProperties().getBoolean("ssm.session.management.enabled");
			}
			return ssmSessionManagementEnabled;
		}
	}

	// header elements rendered only in case of ssm session management
	protected static class SsmResourceComponent extends SsmComponent {

		public SsmResourceComponent(String wicketId, String ssmUrlAwareAttributeName) {
			super(wicketId);
			// The attribute value already in the markup is passed through a MarkupTransformation
			// built from the {#SSM} token and the gateway URL.
			add(new ExistingMarkupAttributeModifier(ssmUrlAwareAttributeName) {

				@Override
				protected boolean isReferencingAttribute(String attributeName) {
					return false;
				}
			}.addTransformation(new MarkupTransformation("{#SSM}", getSsmUrl())));
		}

	}

	/*
	 * if ssm session management is not enabled the JS function with the SSM URL won't be rendered
	 */
	protected static class SsmJsFunctionComponent extends SsmComponent {

		/**
		 * Built once per instance from the cached gateway URL, before the constructor body runs.
		 */
		private final ITransformation bodyTransformation = new MarkupTransformation("{#SSM}", getSsmUrl()); 
		
		public SsmJsFunctionComponent(String wicketId) {
			super(wicketId);
		}

		@Override
		protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
			MarkupElement currentMarkupElement = markupStream.get();
			// With no current markup element there is nothing to transform, so the default body
			// rendering is used.
			if (currentMarkupElement == null) {
				super.onComponentTagBody(markupStream, openTag);
			} else {
				replaceComponentTagBody(markupStream, openTag, bodyTransformation.transform(currentMarkupElement.toCharSequence().toString()));
			}
		}
		
	}
	
	/**
	 * Not static, because it needs the enclosing page's branding provider.
	 */
	protected class FavIconUrlTransformation implements ITransformation {

		/* (non-Javadoc)
		 * @see com.dradenor.suite.common.util.ITransformation#transform(java.lang.String)
		 */
		@Override
		public String transform(String defaultUrl) {
			String urlFromProvider = getBrandingProvider().getFavIconURI();
			// A null from the provider keeps the href already in the markup.
			return urlFromProvider == null ? defaultUrl : urlFromProvider;
		}
		
	}

	/**
	 * Adds HTTP/1.1, HTTP/1.0 and expiry headers that tell clients not to cache the response.
	 */
	protected void setHeaders(WebResponse response) {
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Expires", "0");
	}

}
