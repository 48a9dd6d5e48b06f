/*
 * Builds the login page frame on top of WBaseFrame. The tab bar, main menu, async data checker and
 * sidebar state slots get hidden placeholders, and the content area gets a WLoginPanel. Before
 * each render of the form, the sidebar is rebuilt: request parameters and a stored Spring Security
 * failure are first turned into feedback messages, then the sign-in, reset-password,
 * terms-of-usage or change-password panel is chosen from the LoginFrame's current mode. Each
 * sidebar panel reads the LoginFrame through a model that calls getMainFrame() on every access
 * instead of holding a reference.
 */
package com.dradenor.suite.view.wicket.mainframe;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.WLoginPanel;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.change.WChangePasswordPanel;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.reset.WResetPasswordPanel;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.signin.WSignInPanel;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.terms.WTermsOfUsagePanel;
import com.dradenor.suite.view.wicket.mainframe.form.WLoginForm;
import com.dradenor.suite.view.wicket.mainframe.form.base.WForm;

import javax.servlet.http.HttpSession;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebRequest;
import org.springframework.security.AuthenticationException;
import org.springframework.security.DisabledException;

/**
 * Wrapper class implementing visual login frame component. View model visual login
 * class {@link LoginFrame} should be provided to initialize it correctly.
 */

public class WLoginFrame extends WBaseFrame<LoginFrame> {
	
	public WLoginFrame(String wicketId, LoginFrame loginFrame) {
		super(wicketId, loginFrame);
	}
	
	@Override
	protected WForm createForm(String wicketId) {
		WLoginForm loginForm = new WLoginForm(wicketId, getMainFrame());
		// The listener runs before every rendering of the form, so a mode change made while
		// handling a request shows up as a different sidebar panel on the next render.
		loginForm.addLifecycleListener(new IComponentLifecycleListener() {
			
			@Override
			public void onBeforeRendering() {
				handleMessages();
				Component sidebarComponent;
				switch (getMainFrame().getMode()) {
					case FORGOT_PASSWORD:
						// Each case wraps the frame in an anonymous Model whose getObject() calls
						// getMainFrame() on every read, so the panel always sees the frame's
						// current LoginFrame.
						sidebarComponent = createResetPasswordPanel("sidebar", new Model<LoginFrame>() {
							@Override
							public LoginFrame getObject() {
								return getMainFrame();
							}
						});
						break;
					case TERMS_OF_USAGE:
						sidebarComponent = new WTermsOfUsagePanel("sidebar", new Model<LoginFrame>() {
							@Override
							public LoginFrame getObject() {
								return getMainFrame();
							}
						});
						break;
					case CHANGE_PASSWORD:
						sidebarComponent = new WChangePasswordPanel("sidebar",new Model<LoginFrame>() {
							@Override
							public LoginFrame getObject() {
								return getMainFrame();
							}
						});
						break;
					// Any mode not listed above gets the sign-in panel, built through the
					// overridable factory method.
					default:
						sidebarComponent = createSignInPanel("sidebar", new Model<LoginFrame>() {
							@Override
							public LoginFrame getObject() {
								return getMainFrame();
							}
						});
						break;
				}
				// Wicket's replace() swaps out the child whose id matches the new component's id,
				// so every branch above must use the id "sidebar" carried by the current sidebar
				// component.
				getCurrentSidebarComponent().getParent().replace(sidebarComponent);
			}
			
			@Override
			public void onAfterRendering() {
				//Nothing to do
			}
		});
		return loginForm;
	}
	
	/**
	 * The login page does no async data polling, so the checker slot holds a hidden placeholder
	 * and the post-request hook below does nothing.
	 */
	@Override
	protected Component createAsyncDataChecker(String wicketId) {
		return new WHiddenComponent(wicketId);
	}
	
	@Override
	public void onAfterAjaxPostRequestEventsProcessed(AjaxRequestTarget ajaxResponse) {
		// Nothing to do
	}
	
	/**
	 * The tab bar and main menu are not shown on the login page; hidden components fill the slots
	 * the base frame expects.
	 */
	@Override
	protected Component createTabBar(String wicketId) {
		return new WHiddenComponent(wicketId);
	}
	
	@Override
	protected Component createMainMenu(String wicketId) {
		return new WHiddenComponent(wicketId);
	}
	
	@Override
	protected WBaseContentPanel createContentComponent(String wicketId) {
		return new WLoginPanel(wicketId);
	}
	
	@Override
	protected MarkupContainer createFrameContentComponent(String wicketId) {
		MarkupContainer frameContent = super.createFrameContentComponent(wicketId);
		// Tags the frame's root element with the login-frame Dojo type so the client-side script
		// treats it as the login frame.
		frameContent.add(new DojoTypeAttributeWriter(DojoType.LOGIN_FRAME.getName()));
		return frameContent;
	}
	
	/**
	 * The sign-in and reset-password panels come from these protected factory hooks so a subclass
	 * can supply its own; the terms and change-password panels are built directly in the switch.
	 */
	protected WComponent createSignInPanel(String wicketId, IModel<LoginFrame> loginFrameModel) {
		return new WSignInPanel(wicketId, loginFrameModel);
	}
	
	protected WComponent createResetPasswordPanel(String wicketId, IModel<LoginFrame> loginFrameModel) {
		return new WResetPasswordPanel(wicketId, loginFrameModel);
	}
	
	@Override
	protected boolean isAdminClickSupported() {
		return false;
	}
	
	//Translating args to Feedback messaging
	protected void handleMessages() {
		// Both parameters must be present, otherwise no request message is reported. For example,
		// msgLevel=x and msgValue=key clears the queued messages, converts x with
		// convertMsgLevelToInt and reports key as a translatable label at that level.
		if (getRequest().getParameterMap().containsKey("msgLevel") && getRequest().getParameterMap().containsKey("msgValue")) {
			// Cleaning any other messages in the queue
			ViewUtility.cleanupFeedbackMessages();
			int msgLevel = ApplicationUtil.convertMsgLevelToInt(getRequest().getParameter("msgLevel"));
			ViewUtility.reportMessage(new TranslatableLabel(getRequest().getParameter("msgValue")), null, msgLevel);
		}
		
		// The no-argument getSession() creates a session if none exists, so there is always a
		// session to inspect here.
		HttpSession session = ((WebRequest) getRequest()).getHttpServletRequest().getSession();
		// A failed Spring Security login leaves an AuthenticationException under this session key;
		// it is reported as an AUTH_ERROR feedback message.
		if (session.getAttribute("SPRING_SECURITY_LAST_EXCEPTION") instanceof AuthenticationException) {
			TranslatableLabel translatableLabel = new TranslatableLabel("loginPanel.authentication.failed");
			if (session.getAttribute("SPRING_SECURITY_LAST_EXCEPTION") instanceof DisabledException) {
				translatableLabel = new TranslatableLabel("loginPanel.authentication.failed");
			}
			ViewUtility.reportMessage(translatableLabel, null, FeedbackMessageLevel.AUTH_ERROR.getCode());
			// Removing the attribute makes the failure message appear once, not on every later
			// render of the login page.
			session.removeAttribute("SPRING_SECURITY_LAST_EXCEPTION");
		}
	}
	
	@Override
	protected Component createSidebarStateComponent(String wicketId) {
		return new WHiddenComponent(wicketId);
	}
}
