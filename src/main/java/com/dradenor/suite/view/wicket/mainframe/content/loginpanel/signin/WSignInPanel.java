/*
 * Builds the sign-in form over a LoginFrame: a translated title, user name and password fields and
 * a remember-user-name checkbox, all bound directly to the frame, plus a red error text, login and
 * password-forgotten controls, and an embedded supplier registration area. haveErrorMessages looks
 * for auth-error level feedback messages in the session; while any exist, both input fields report
 * themselves invalid and the error text is shown, joining every such message. The login button
 * gives the frame the HTTP session and request cycle, and the password-forgotten link gives it the
 * servlet request.
 */
package com.dradenor.suite.view.wicket.mainframe.content.loginpanel.signin;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.link.CLinkImpl;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.password.CPasswordTextFieldImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.mainframe.content.loginpanel.registration.WSupplierRegistrationArea;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebRequest;

public class WSignInPanel
	extends WComponent<LoginFrame> {

	/**
	 * Accepts only messages whose level equals the AUTH_ERROR code; the visibility check, field
	 * validity and error text all use it, so they agree on which messages count.
	 */
	private final IFeedbackMessageFilter errorMessagesFilter = new IFeedbackMessageFilter() {

		public boolean accept(final FeedbackMessage feedbackMessage) {
			if (feedbackMessage.getLevel() == FeedbackMessageLevel.AUTH_ERROR.getCode()) {
				return true;
			} else {
				return false;
			}
		}
	};

	public WSignInPanel(final String wicketId, final IModel<LoginFrame> model) {
		super(wicketId, true);

		setDefaultModel(model);

		// title
		add(new Label("title", new Model<String>() {

			@Override
			public String getObject() {
				// Overriding getObject makes the translation lookup run on every model read rather
				// than once at construction.
				return (WicketUtility.getInstance().getTranslation("loginPanel.signIn.title"));
			}
		}));

		// loginInput
		final CTextFieldImpl<String> loginInput = new CTextFieldImpl<String>("loginInput") {

			@Override
			public boolean isValid() {
				// A field that passes its own validation still reports itself invalid while any
				// auth error is in the session.
				if (super.isValid() && (!haveErrorMessages())) {
					return true;
				} else {
					return false;
				}
			}

		};
		loginInput.setLabelKey("loginPanel.username");
		// Reads and writes go straight to the frame's user name; the model holds no value of its
		// own.
		loginInput.setModel(new Model<String>() {

			@Override
			public void setObject(final String userName) {
				getLoginFrame().setUserName(userName);
			}

			@Override
			public String getObject() {
				return (getLoginFrame().getUserName());
			}

		});
		add(loginInput.getWrappedComponent());

		// passwordInput
		final CPasswordTextFieldImpl passwordInput = new CPasswordTextFieldImpl("passwordInput") {

			@Override
			public boolean isValid() {
				// Same rule as the login field, so a failed sign-in marks both inputs.
				if (super.isValid() && (!haveErrorMessages())) {
					return true;
				} else {
					return false;
				}
			}

		};
		passwordInput.setLabelKey("loginPanel.password");
		// The entered password is written straight to the frame, and the field shows whatever the
		// frame holds.
		passwordInput.setModel(new Model<String>() {

			@Override
			public void setObject(final String password) {
				getLoginFrame().setPassword(password);
			}

			@Override
			public String getObject() {
				return (getLoginFrame().getPassword());
			}

		});
		add(passwordInput.getWrappedComponent());

		// rememberUserName
		final CCheckBoxImpl rememberUserName = new CCheckBoxImpl("rememberUserName");
		rememberUserName.setCaption(new TranslatableLabel("loginPanel.remember.username"));
		// The checkbox state is kept only on the frame through these two overrides.
		rememberUserName.setModel(new Model<Boolean>() {

			@Override
			public void setObject(final Boolean rememberMe) {
				getLoginFrame().setRememberMe(rememberMe);
			}

			@Override
			public Boolean getObject() {
				return (getLoginFrame().getRememberMe());
			}

		});
		add(rememberUserName.getWrappedComponent());

		// loginErrorMessage
		@SuppressWarnings({ "rawtypes", "unchecked" })
		final CTextImpl loginErrorMessage = new CTextImpl("loginErrorMessage") {

			@Override
			protected WComponent<TranslatableLabel> createWrappedComponent(final String wicketId) {
				return (new WComponent<TranslatableLabel>(wicketId) {

					@Override
					public boolean isVisible() {
						// Hidden unless an auth error message exists, so the null text returned
						// below in that case is not displayed.
						return (haveErrorMessages());
					}

				});
			}

		};
		loginErrorMessage.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

			public String getTranslation() {
				if (haveErrorMessages()) {
					final StringBuffer resultErrorMessage = new StringBuffer();
					final List<FeedbackMessage> errorMessages = Session.get()
						.getFeedbackMessages()
						.messages(errorMessagesFilter);
					final Iterator<FeedbackMessage> feedbackMessageIterator = errorMessages.iterator();
					// A break tag goes only between entries: messages "Wrong user" and "Locked"
					// give "Wrong user<br/>Locked".
					while (feedbackMessageIterator.hasNext()) {
						resultErrorMessage.append(feedbackMessageIterator.next().getMessage());
						if (feedbackMessageIterator.hasNext()) {
							resultErrorMessage.append("<br/>");
						}
					}
					return (resultErrorMessage.toString());
				} else {
					return (null);
				}
			}
		}));
		loginErrorMessage.setColor(BasicColor.RED);
		add(loginErrorMessage.getWrappedComponent());

		// loginButton
		final CButtonImpl<IButton> loginButton = new CButtonImpl<IButton>("loginButton") {

			@Override
			protected String getMarkupId() {
				// Returns a constant instead of a generated value, so the button's markup id is
				// the same on every render.
				return ("submitButton");
			}
		};
		loginButton.setObjectToModel(new Button("loginPanel.button.login", new ICommand() {

			public void execute() {
				// The cast requires a servlet-backed WebRequest; the frame receives that request's
				// HTTP session and the current request cycle.
				getLoginFrame().login(((WebRequest) getRequest()).getHttpServletRequest().getSession(),
					getRequestCycle());
			}
		}));
		add(loginButton.getWrappedComponent());

		// passwordForgotten
		final CLinkImpl passwordForgottenButton = new CLinkImpl("passwordForgotten");
		passwordForgottenButton.setObjectToModel(new Button("loginPanel.button.passwordForgotten", new ICommand() {

			public void execute() {
				// Same WebRequest cast as the login button; the frame receives the whole servlet
				// request.
				getLoginFrame().forgotPassword(((WebRequest) getRequest()).getHttpServletRequest());
			}
		}));
		add(passwordForgottenButton.getWrappedComponent());

		// supplier registration
		add(createRegistrationAreaComponent("supplierRegistrationArea", new Model<LoginFrame>() {

			@Override
			public LoginFrame getObject() {
				// Resolving the frame on each call keeps the registration area bound to this
				// panel's current default model.
				return (getLoginFrame());
			}

		}).setRenderBodyOnly(true));
	}

	/**
	 * Constructor.
	 * 
	 * @param wicketId
	 *            {@link Component#getId()}
	 * @param loginFrame
	 */
	public WSignInPanel(final String wicketId, final LoginFrame loginFrame) {
		// Wraps the given frame in a plain Model and delegates to the main constructor.
		this(wicketId, new Model<LoginFrame>(loginFrame));
	}

	protected boolean haveErrorMessages() {
		return (Session.get().getFeedbackMessages().hasMessage(errorMessagesFilter));
	}

	/**
	 * Overridable hook: a subclass can supply another component for this slot, built with the
	 * given id and frame model.
	 */
	protected WComponent createRegistrationAreaComponent(final String wicketId,
		final IModel<LoginFrame> loginFrameModel) {
		return (new WSupplierRegistrationArea(wicketId, loginFrameModel));
	}

	protected final LoginFrame getLoginFrame() {
		return ((LoginFrame) getDefaultModelObject());
	}
}
