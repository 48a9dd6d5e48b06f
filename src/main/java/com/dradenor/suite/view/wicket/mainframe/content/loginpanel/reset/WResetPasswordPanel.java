/*
 * Builds the reset-password form over a LoginFrame: a translated title, a user name field, a
 * description, a red error text, continue and cancel buttons, and an embedded supplier
 * registration area. Both the field's validity and the error text depend on haveErrorMessages,
 * which looks for auth-error level feedback messages in the session. While any exist, the field
 * reports itself invalid and the error text is shown. Continue passes the servlet request to the
 * frame's password reset, and cancel asks the frame to decline it.
 */
package com.dradenor.suite.view.wicket.mainframe.content.loginpanel.reset;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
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

public class WResetPasswordPanel
	extends WComponent<LoginFrame> {

	/**
	 * Accepts only messages whose level equals the AUTH_ERROR code; both the visibility check and
	 * the text assembly below use it, so they agree on which messages count.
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

	public WResetPasswordPanel(final String wicketId, final IModel<LoginFrame> model) {
		super(wicketId, true);

		setDefaultModel(model);

		// title
		add(new Label("title", new Model<String>() {

			@Override
			public String getObject() {
				// Overriding getObject makes the translation lookup run each time the label reads
				// its model, not once at construction.
				return (WicketUtility.getInstance().getTranslation("loginPanel.resetPassword.title"));
			}
		}));

		// userName text field
		final CTextFieldImpl<String> userName = new CTextFieldImpl<String>("userName") {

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
		userName.setLabelKey("loginPanel.username");
		// Reads and writes go straight to the frame's user name, so the model keeps no copy of its
		// own.
		userName.setModel(new Model<String>() {

			@Override
			public void setObject(final String userName) {
				getLoginFrame().setUserName(userName);
			}

			@Override
			public String getObject() {
				return (getLoginFrame().getUserName());
			}

		});
		add(userName.getWrappedComponent());

		// description
		final CTextImpl description = new CTextImpl("description");
		description.setObjectToModel(new TranslatableLabel("loginPanel.resetPassword.description"));
		add(description.getWrappedComponent());

		// error message
		@SuppressWarnings({ "rawtypes", "unchecked" })
		final CTextImpl errorMessage = new CTextImpl("errorMessage") {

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
		errorMessage.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

			public String getTranslation() {
				if (haveErrorMessages()) {
					final StringBuffer resultErrorMessage = new StringBuffer();
					final List<FeedbackMessage> errorMessages = Session.get()
						.getFeedbackMessages()
						.messages(errorMessagesFilter);
					final Iterator<FeedbackMessage> feedbackMessageIterator = errorMessages.iterator();
					// A break tag goes only between entries: messages "Wrong user" and "Locked"
					// give "Wrong user<br/>Locked", with no trailing tag.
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
		errorMessage.setColor(BasicColor.RED);
		add(errorMessage.getWrappedComponent());

		// continue button
		final CButtonImpl<IButton> continueButton = new CButtonImpl<IButton>("continueButton");
		continueButton.setObjectToModel(new Button("loginPanel.resetPassword.button.continue", new ICommand() {

			public void execute() {
				// The cast requires a servlet-backed WebRequest; any other request type fails here
				// with a ClassCastException.
				getLoginFrame().resetPassword(((WebRequest) getRequest()).getHttpServletRequest());
			}
		}));
		add(continueButton.getWrappedComponent());

		// cancel button
		final CButtonImpl<IButton> cancelButton = new CButtonImpl<IButton>("cancelButton");
		cancelButton.setObjectToModel(new Button("button.cancel", new ICommand() {

			public void execute() {
				getLoginFrame().declineResetPassword();
			}
		},
			false));
		add(cancelButton.getWrappedComponent());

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
	public WResetPasswordPanel(final String wicketId, final LoginFrame loginFrame) {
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
