/*
 * Builds the main application frame. Before each form render it picks the content panel from the
 * selected tab. After every Ajax post request, and on each timer callback, checkAsyncData asks the
 * IMainFrame which components have finished loading, resolves those references to Wicket
 * components, adds them to the Ajax response and sets asyncDataTimerEnabled when any data is still
 * pending. That flag drives CheckAsyncDataBehavior on the checker component, whose callback URL is
 * the target for the client's polling requests. A hidden page-state field carries frameDescriptor
 * through each form submit, and branding attributes are written on the frame's root element.
 */
package com.dradenor.suite.view.wicket.mainframe;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.view.controls.base.Alignment;
import com.dradenor.suite.view.controls.userinfobox.CUserInfoBoxImpl;
import com.dradenor.suite.view.controls.userinfobox.IUserInfo;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingResult;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingTrigger;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.tab.GridTab;
import com.dradenor.suite.view.model.components.tab.ITab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IFormPanel;
import com.dradenor.suite.view.wicket.application.request.target.ajax.SRMAjaxRequestTarget;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.WFormPanel;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.WGridPanel;
import com.dradenor.suite.view.wicket.mainframe.content.startpanel.WStartPanel;
import com.dradenor.suite.view.wicket.mainframe.form.WMainForm;
import com.dradenor.suite.view.wicket.mainframe.form.base.WForm;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.components.resolver.AjaxResponseComponentResolver;
import com.dradenor.suite.view.wicket.utils.components.resolver.IViewComponentResolver;

import java.util.Collection;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.model.Model;

/**
 * Wrapper class implementing visual main frame component.
 * 
 * @param <F> type of {@link IMainFrame}
 */
public class WMainFrame<F extends IMainFrame> extends WBaseFrame<F> {
	
	/**
	 * Holds the last value posted through PageDescriptorField; it is rendered back as that field's
	 * value attribute.
	 */
	private String frameDescriptor;
	/**
	 * Set only through setAsyncDataTimerEnabled; checkAsyncData makes it true when at least one
	 * result reported pending data.
	 */
	private boolean asyncDataTimerEnabled;
	/**
	 * Shared by every async check; it resolves component references starting from this frame.
	 */
	private final IViewComponentResolver asyncDataComponentResolver = new AsyncDataComponentResolver();
	
	public WMainFrame(String wicketId, F mainFrame) {
		super(wicketId, mainFrame);
	}
	
	@Override
	protected WForm createForm(String id) {
		WMainForm mainForm = new WMainForm(id, getMainFrame());
		mainForm.addLifecycleListener(new IComponentLifecycleListener() {
			
			@Override
			public void onBeforeRendering() {
				// Content follows the selected tab. No tab, or a grid tab without a grid panel,
				// gives the start panel. A grid tab with a panel gives WGridPanel. Any other tab
				// shows the form panel returned by peek() on its form panel collection.
				ITab selectedTab = getMainFrame().getTabContainer().getSelectedTab();
				WBaseContentPanel newContentComponent;
				if (selectedTab != null) {
					if (!(selectedTab instanceof GridTab)) {
						// Requires at least one form panel on a non-grid tab; the check runs only
						// when JVM assertions are enabled.
						assert !selectedTab.getFormPanels().isEmpty();
						IFormPanel formPanel = selectedTab.getFormPanels().peek();
						newContentComponent = new WFormPanel("content", formPanel);
					} else {
						GridTab gridTab = (GridTab) selectedTab;
						if (gridTab.getGridPanel() != null) {
							newContentComponent = new WGridPanel("content", gridTab.getGridPanel());
						} else {
							newContentComponent = new WMainStartPanel("content");
						}
					}
				} else {
					newContentComponent = new WMainStartPanel("content");
				}
				// replace() matches on the id "content", so every branch above must create its
				// panel with that id.
				getCurrentContentComponent().getParent().replace(newContentComponent);
			}
			
			@Override
			public void onAfterRendering() {
				//Nothing to do
			}
		});
		return mainForm;
	}
	
	@Override
	protected Component createUserInfoBox(String wicketId) {
		CUserInfoBoxImpl userInfoBox = new CUserInfoBoxImpl(wicketId);
		// The model calls getUserInfo() on each access, so the box shows the user info current at
		// render time.
		userInfoBox.setModel(new Model<IUserInfo>() {
			
			@Override
			public IUserInfo getObject() {
				return getMainFrame().getUserInfo();
			}
		});
		userInfoBox.setAlignment(Alignment.RIGHT);
		// The inner Wicket component of the control, not the control object itself, is what gets
		// placed in the frame.
		return userInfoBox.getWrappedComponent();
	}
	
	@Override
	protected Component createAsyncDataChecker(String wicketId) {
		final WComponent<?> asyncDataChecker = new WComponent(wicketId);
		// The markup id is needed both for the id attribute written below and for re-rendering
		// this component by markup id in checkAsyncData.
		asyncDataChecker.setOutputMarkupId(true);
		asyncDataChecker.add(new IdAttributeWriter(new IValueHolder<String>() {
			@Override
			public String getValue() {
				return asyncDataChecker.getMarkupId();
			}
		}));
		asyncDataChecker.add(new DojoTypeAttributeWriter(DojoType.ASYNC_DATA_LISTENER.getName()));
		// This behavior writes the polling callback URL onto the checker and answers the timer
		// requests.
		asyncDataChecker.add(new CheckAsyncDataBehavior());
		return asyncDataChecker;
	}
	
	@Override
	public void onAfterAjaxPostRequestEventsProcessed(AjaxRequestTarget ajaxResponse) {
		// Every Ajax post request ends with a check for async data that has become ready.
		checkAsyncData(AsyncDataCheckingTrigger.ANY_USER_ACTION, ajaxResponse);
	}
	
	protected void checkAsyncData(AsyncDataCheckingTrigger trigger, AjaxRequestTarget ajaxResponse) {
		// Checking that any of the components on the page are still waiting for the data to load.
		// In this case set flag "asyncDataTimerEnabled" making request by special timer.
		// Otherwise disable timer as there is no need in it any more.
		boolean timerRequired = false;
		// Example: with two results, one still pending and one not, both have their ready
		// components added to the response and timerRequired ends true. With no results, the timer
		// is switched off.
		Collection<AsyncDataCheckingResult> results = getMainFrame().checkAsyncData();
		for (AsyncDataCheckingResult result : results) {
			// Components with any of the async properties which have been "fully loaded"
			// should be refreshed on the page end-user would see changes.
			handleAsyncDataReadyToUpdateComponents(result.getComponentsToUpdate(), ajaxResponse);
			// In case if any of the components are still waiting for the data
			// forcing to switch on "timer" to call checker periodically.
			if (result.isSomeDataStillPending()) {
				timerRequired = true;
			}
		}
		// The flag is recomputed from scratch on each check, so a single check with nothing
		// pending switches polling off.
		setAsyncDataTimerEnabled(timerRequired);
		// Even if all data as ready we still need to refresh state of the checker
		// component itself. 
		Component asyncDataChecker = getCurrentAsyncDataChecker();
		// The checker is re-rendered on every check, even when nothing else changed, so the client
		// receives its tag rendered with the current timer state.
		ajaxResponse.addComponent(asyncDataChecker, asyncDataChecker.getMarkupId());
	}
	
	protected void handleAsyncDataReadyToUpdateComponents(Collection<IViewComponentReference> componentsToUpdate, AjaxRequestTarget ajaxResponse) {
		for (IViewComponentReference componentReference : componentsToUpdate) {
			// References that resolve to null are skipped and add nothing to the response.
			Component resolvedComponent = asyncDataComponentResolver.resolve(componentReference);
			if (resolvedComponent != null) {
				ajaxResponse.addComponent(resolvedComponent, resolvedComponent.getMarkupId());
				// When the resolved component is the main form and the response is an
				// SRMAjaxRequestTarget, the target is flagged as containing the root form.
				if (resolvedComponent instanceof WMainForm && (ajaxResponse instanceof SRMAjaxRequestTarget)) {
					((SRMAjaxRequestTarget) ajaxResponse).setContainsRootForm(true);
				}
			}
		}
	}
	
	@Override
	protected WBaseContentPanel createContentComponent(String wicketId) {
		// Until the form listener picks content from a tab, the frame shows the start panel.
		return new WMainStartPanel(wicketId);
	}
	
	@Override
	protected MarkupContainer createFrameContentComponent(String wicketId) {
		MarkupContainer frameContent = super.createFrameContentComponent(wicketId);
		// Besides the Dojo type, the root element gets a productName attribute and a headerLogo
		// attribute, both read from the branding provider at render time.
		frameContent.add(new DojoTypeAttributeWriter(DojoType.MAIN_FRAME.getName()));
		
		frameContent.add(new BaseAttributeModifier(
			"productName",
			new IValueHolder<String>() {
				
				@Override
				public String getValue() {
					return getMainFrame().getBrandingProvider().getProductName();
				}
			}
		));
		frameContent.add(new LogoAttributeWriter("headerLogo", BrandingServiceProvider.LogoImage.CORPORATE_LOGO));
		return frameContent;
	}
	
	public String getFrameDescriptor() {
		return frameDescriptor;
	}
	
	public void setFrameDescriptor(String frameDescriptor) {
		this.frameDescriptor = frameDescriptor;
	}
	
	@Override
	protected Component createPageState(String wicketId) {
		return new PageDescriptorField(wicketId);
	}
	
	protected class PageDescriptorField extends WEditable {
		
		@Override
		public void onFormSubmitted() {
			// Base submit handling runs first; then the posted string becomes frameDescriptor,
			// which the value attribute writer below renders back on the next response.
			super.onFormSubmitted();
			setFrameDescriptor(getInput());
		}
		
		public PageDescriptorField(String wicketId) {
			super(wicketId);
			// The name attribute uses getInputName(), so the browser posts the value under the
			// name that getInput() reads on submit.
			add(new NameAttributeWriter(new IValueHolder<String>() {
				
				@Override
				public String getValue() {
					return getInputName();
				}
			}));
			add(new ValueAttributeWriter(new IValueHolder<String>() {
				
				@Override
				public String getValue() {
					return getFrameDescriptor();
				}
			}));
		}
	}
	
	protected List<Language> getActiveModuleLanguages(Class<? extends IMultilanguageString> multilanguageStringClass) {
		// The class must be non-null. The result is the active languages for that string class,
		// minus the system language.
		assert multilanguageStringClass != null;
		List<Language> langList = MultilanguageUtil.getInstance().getActiveLanguages(multilanguageStringClass);
		
		// Filter system language.
		langList = MultilanguageUtil.getInstance().removeSystemLanguage(langList);
		
		return langList;
	}
	
	protected void setTemporaryLanguageForModules(Language temporaryLanguage) {
		// Each value in the current user's module preferences map is cast to IModulePreferences,
		// so a value of any other type throws ClassCastException.
		for (Object preference : CurrentUser.get().getModulesSpecificPreferences().values()) {
			((IModulePreferences) preference).setTemporaryLanguage(temporaryLanguage);
		}
	}
	
	protected void setAsyncDataTimerEnabled(boolean enabled) {
		asyncDataTimerEnabled = enabled;
	}
	
	protected boolean isAsyncDataTimerEnabled() {
		return asyncDataTimerEnabled;
	}
	
	/**
	 * Narrows the frame to IMMainFrame by a cast, so the start panel only works when the frame
	 * type F also implements IMMainFrame; otherwise getMainFrame() throws ClassCastException.
	 */
	protected class WMainStartPanel extends WStartPanel {
		
		public WMainStartPanel(String wicketId) {
			super(wicketId);
		}
		
		@Override
		protected IMMainFrame getMainFrame() {
			return (IMMainFrame) WMainFrame.this.getMainFrame();
		}
	}
	
	protected class LogoAttributeWriter extends BaseAttributeModifier<String> {
		
		/**
		 * The logo URI is looked up from the branding provider at each render, and
		 * escape-character replacement is turned off for this value.
		 */
		public LogoAttributeWriter(String attribute, final BrandingServiceProvider.LogoImage logo) {
			super(attribute, new IValueHolder<String>() {
				
				@Override
				public String getValue() {
					return getMainFrame().getBrandingProvider().getLogoImageURI(logo);
				}
			});
			setShouldReplaceEscapeMarkupCharacters(false);
		}
	}
	
	protected class CheckAsyncDataBehavior extends AbstractDefaultAjaxBehavior {
		
		/**
		 * Ties the behavior's enabled state to the flag set by checkAsyncData, so it is enabled
		 * only while the last check found data still pending.
		 */
		public boolean isEnabled(Component component) {
			return isAsyncDataTimerEnabled();
		}
		
		@Override
		protected void onComponentTag(ComponentTag tag) {
			super.onComponentTag(tag);
			// Writes this behavior's Ajax callback URL into a checkAsyncDataUrl attribute for the
			// client-side listener to call.
			tag.put("checkAsyncDataUrl", getCallbackUrl(true));
		}
		
		@Override
		protected void respond(AjaxRequestTarget target) {
			// Timer callbacks run the same check as user actions, so one callback can switch the
			// timer off again.
			checkAsyncData(AsyncDataCheckingTrigger.SYSTEM_TIMER, target);
		}
	}
	
	/**
	 * Extends the Ajax-response resolver with the start-tag adjustment below, with this frame as
	 * the search root.
	 */
	protected class AsyncDataComponentResolver extends AjaxResponseComponentResolver {
		
		@Override
		public Component resolve(IViewComponentReference reference) {
			// Dealing with components resolved using regular rules
			Component resolvedComponent = super.resolve(reference);
			
			// The resolved component might not render its own start tag,
			// in this case the component rendering the start tag is sent instead.
			if (resolvedComponent != null) {
				resolvedComponent = WicketUtility.findComponentWithRenderingStartTag(resolvedComponent);
			}
			return resolvedComponent;
		}
		
		@Override
		protected WBaseFrame getFrameComponent() {
			// Starting point of the component search is the main frame itself.
			return WMainFrame.this;
		}
	}
}
