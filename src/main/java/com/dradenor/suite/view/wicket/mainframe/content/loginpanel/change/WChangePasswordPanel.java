/*
 * Builds a change-password form over a LoginFrame held as the default model: three password
 * fields, a submit button and a cancel button. Submit hands the HTTP session, the request cycle
 * and the three field values to LoginFrame.changePassword. Cancel calls declineChangingPassword.
 * Session feedback messages at the AUTH_ERROR level drive the error display. While any exist,
 * every password field reports invalid, and a red text appears listing them.
 */
package com.dradenor.suite.view.wicket.mainframe.content.loginpanel.change;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.text.password.CPasswordTextFieldImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.wicket.components.common.WComponent;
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

@SuppressWarnings("serial")
public class WChangePasswordPanel extends WComponent<LoginFrame> {
    /**
     * Error messages filter.
     */
    private final IFeedbackMessageFilter errorMessagesFilter = new IFeedbackMessageFilter() {
	@Override
	public boolean accept(FeedbackMessage message) {
	    if (message.getLevel() == FeedbackMessageLevel.AUTH_ERROR.getCode()) {
		return true;
	    } else {
		return false;
	    }

	}
    };

    /**
     * Creates the panel for the given model.
     * 
     * @param wicketId
     *            wicket id.
     * @param model
     *            current model.
     */
    public WChangePasswordPanel(String wicketId, IModel<LoginFrame> model) {
	super(wicketId, true);
	// The model must hold a LoginFrame, because getLoginFrame casts its object.
	setDefaultModel(model);

	// Add title
	add(new Label("title", new Model<String>() {
	    @Override
	    public String getObject() {
		// The translation is looked up on every getObject call, so it is fetched at render time
		// rather than once.
		return WicketUtility.getInstance().getTranslation("loginPanel.changePassword.title");
	    }
	}));

	// Add description
	final CTextImpl description = new CTextImpl("description");
	description.setObjectToModel(new TranslatableLabel("loginPanel.changePassword.description"));
	add(description.getWrappedComponent());

	// Add current password field
	final CPasswordTextFieldImpl currentPassword = new CPasswordTextFieldImpl("currentPassword") {
	    @Override
	    public boolean isValid() {
		// A field is invalid whenever the session holds any AUTH_ERROR message, even if its own
		// input passes the base checks. All three fields use this same rule.
		if (!super.isValid() || haveErrorMessages()) {
		    return false;
		} else {
		    return true;
		}
	    }
	};
	currentPassword.setLabelKey("loginPanel.changePassword.currentPassword");
	add(currentPassword.getWrappedComponent());

	// Add new password field
	final CPasswordTextFieldImpl newPassword = new CPasswordTextFieldImpl("newPassword") {
	    @Override
	    public boolean isValid() {
		if (!super.isValid() || haveErrorMessages()) {
		    return false;
		} else {
		    return true;
		}
	    }
	};
	newPassword.setLabelKey("loginPanel.changePassword.newPassword");
	add(newPassword.getWrappedComponent());

	// Add new password confirmation field
	final CPasswordTextFieldImpl newPasswordConfirmation = new CPasswordTextFieldImpl("newPasswordConfirmation") {
	    @Override
	    public boolean isValid() {
		if (!super.isValid() || haveErrorMessages()) {
		    return false;
		} else {
		    return true;
		}
	    }
	};
	newPasswordConfirmation.setLabelKey("loginPanel.changePassword.newPasswordConfirmation");
	add(newPasswordConfirmation.getWrappedComponent());

	// Add button
	final CButtonImpl<IButton> loginButton = new CButtonImpl<IButton>("loginButton") {
	    @Override
	    protected String getMarkupId() {
		// Every instance renders the button with this one constant id instead of a generated one.
		return "submitButton";
	    }
	};
	loginButton.setObjectToModel(new Button("loginPanel.button.login", new ICommand() {
	    @Override
	    public void execute() {
		// The values are read from the field models when the button is clicked, not when the panel
		// is built. The session passed is the servlet session taken from the Wicket request.
		getLoginFrame().changePassword(
			((WebRequest) getRequest()).getHttpServletRequest().getSession(), // session
			getRequestCycle(), // request cycle
			currentPassword.getObjectFromModel(), // old password
			newPassword.getObjectFromModel(), // new password
			newPasswordConfirmation.getObjectFromModel() // new password confirmation
			);
	    }
	}));
	add(loginButton.getWrappedComponent());

	final CButtonImpl<IButton> cancelButton = new CButtonImpl<IButton>("cancelButton");
	cancelButton.setObjectToModel(new Button("button.cancel", new ICommand() {
	    @Override
	    public void execute() {
		// Cancel only delegates to the frame and does not read the password fields.
		getLoginFrame().declineChangingPassword();
	    }
	}, false));
	add(cancelButton.getWrappedComponent());

	final CTextImpl errorMessage = new CTextImpl("errorMessage") {
	    @Override
	    protected WComponent<TranslatableLabel> createWrappedComponent(String wicketId) {
		return new WComponent<TranslatableLabel>(wicketId) {
		    @Override
		    public boolean isVisible() {
			// The error text is shown only while AUTH_ERROR messages exist in the session.
			return haveErrorMessages();
		    }
		};
	    }
	};
	errorMessage.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
	    @Override
	    public String getTranslation() {
		// The messages are joined with "<br/>" and no trailing separator. For example, "A" and "B"
		// give "A<br/>B", and a single "A" gives "A". With no messages the result is null.
		if (haveErrorMessages()) {
		    StringBuffer resultErrorMessage = new StringBuffer();

		    // The messages come from session-level feedback through the same filter, so the list
		    // is never empty here.
		    List<FeedbackMessage> errorMessages = Session.get().getFeedbackMessages().messages(errorMessagesFilter);
		    Iterator<FeedbackMessage> feedbackMessageIterator = errorMessages.iterator();
		    while (feedbackMessageIterator.hasNext()) {
			resultErrorMessage.append(feedbackMessageIterator.next().getMessage());
			if (feedbackMessageIterator.hasNext()) {
			    resultErrorMessage.append("<br/>");
			}
		    }
		    return resultErrorMessage.toString();
		}
		return null;
	    }
	}));
	errorMessage.setColor(BasicColor.RED);
	add(errorMessage.getWrappedComponent());
    }

    public WChangePasswordPanel(String wicketId, LoginFrame loginFrame) {
	// This convenience constructor wraps the frame in a plain Model.
	this(wicketId, new Model<LoginFrame>(loginFrame));
    }

    /**
     * @return true if there are error messages in the session, false otherwise.
     */
    protected boolean haveErrorMessages() {
	// Only session-level feedback messages are checked, not messages attached to components.
	return Session.get().getFeedbackMessages().hasMessage(errorMessagesFilter);
    }

    /**
     * Returns associated login frame.
     * 
     * @return login frame.
     */
    protected final LoginFrame getLoginFrame() {
	// A model object of another type makes this cast throw ClassCastException.
	return (LoginFrame) getDefaultModelObject();
    }
}
