/*
 * Builds the terms-of-usage step of the login screen around a LoginFrame, with a download link for
 * the terms document, an accept checkbox, and login and cancel buttons. The checkbox writes the
 * accepted flag straight into the LoginFrame. The login button reads its enabled state back from
 * that flag, so it unlocks as soon as the box is ticked. Login calls acceptTermsOfUsage with the
 * HTTP session and the request cycle, and cancel calls declineTermsOfUsage.
 */
package com.dradenor.suite.view.wicket.mainframe.content.loginpanel.terms;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.link.CLinkImpl;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.checkbox.WCheckBox;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.OnclickAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.util.string.Strings;

public class WTermsOfUsagePanel extends WComponent<LoginFrame> {

	public WTermsOfUsagePanel(String wicketID, LoginFrame loginFrame) {
		this(wicketID, new Model<>(loginFrame));
	}

	public WTermsOfUsagePanel(String wicketID, IModel<LoginFrame> model) {
		super(wicketID, true);

		setDefaultModel(model);

		CLinkImpl downloadLink = new CLinkImpl("download");
		downloadLink.setObjectToModel(new Button("loginPanel.termsOfUsage.download", false) {
			@Override
			public boolean isEnabled() {
				// The link is enabled only when the frame has a non-empty terms URL, so a null or
				// empty URL disables it.
				return !Strings.isEmpty(getLoginFrame().getTermsOfUsageURL());
			}
		});
		// The onclick script is built at render time, so it picks up the frame's current URL; for
		// a URL u it yields window.open('u').
		add(downloadLink.getWrappedComponent().add(new OnclickAttributeWriter(new IValueHolder<String>() {
			@Override
			public String getValue() {
				return new StringBuilder("window.open('").append(getLoginFrame().getTermsOfUsageURL()).append("')").toString();
			}
		}) {

			// Drops the onclick attribute whenever the link's button is disabled, so a link
			// without a URL opens no window.
			@Override
			public boolean isEnabled(Component component) {
				return downloadLink.getValue().isEnabled();
			}
		}));

		final CCheckBoxImpl acceptCheckBox = new CCheckBoxImpl("accept") {
			@Override
			protected WCheckBox createWrappedComponent(String id) {

				WCheckBox result = new WCheckBox(id) {
					// stateless only while value changes are not handled immediately
					@Override
					protected boolean getStatelessHint() {
						boolean result = false;
						if ((!wantImmediatelyOnValueChangedHandling())
								&& (super.getStatelessHint())) {
							result = true;
						}
						return result;
					}
				};

				return result;
			}
		};
		acceptCheckBox.setTextKey("loginPanel.termsOfUsage.accept");
		acceptCheckBox.setModel(new Model<Boolean>() {
			@Override
			public void setObject(Boolean termsOfUsageAccepted) {
				// A null value from the checkbox is stored as false, so the frame never receives
				// null.
				WTermsOfUsagePanel.this.getLoginFrame().setTermsOfUsageAccepted(termsOfUsageAccepted == null ? false : termsOfUsageAccepted);
			}

			@Override
			public Boolean getObject() {
				// Reads the flag from the frame on every call, so the checkbox shows whatever the
				// frame currently holds.
				return WTermsOfUsagePanel.this.getLoginFrame().isTermsOfUsageAccepted();
			}
		});
		// Value changes are processed immediately, so the frame's accepted flag, and with it the
		// login button's enabled state, follows each tick.
		acceptCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		add(acceptCheckBox.getWrappedComponent());

		CButtonImpl<IButton> loginButton = new CButtonImpl<IButton>("loginButton") {

			@Override
			protected String getMarkupId() {
				// The markup id is fixed, so every instance of this button renders the same DOM
				// id.
				return "submitButton";
			}

		};
		loginButton.setObjectToModel(new Button("loginPanel.button.login", new ICommand() {

			@Override
			public void execute() {
				// Hands the servlet session and the request cycle to the frame; the cast requires
				// the current request to be a WebRequest.
				WTermsOfUsagePanel.this.getLoginFrame().acceptTermsOfUsage(((WebRequest) WTermsOfUsagePanel.this.getRequest()).getHttpServletRequest().getSession(), WTermsOfUsagePanel.this.getRequestCycle());
			}
		}, false) {

			@Override
			public boolean isEnabled() {
				// Login is enabled only when the checkbox model yields true; null counts as not
				// accepted.
				final Boolean acceptTerms = acceptCheckBox.getObjectFromModel();
				return acceptTerms == null ? false : acceptTerms;
			}

		});
		add(loginButton.getWrappedComponent());

		final CButtonImpl<IButton> cancelButton = new CButtonImpl<>("cancelButton");
		cancelButton.setObjectToModel(new Button<>("button.cancel", new ICommand() {

			@Override
			public void execute() {
				WTermsOfUsagePanel.this.getLoginFrame().declineTermsOfUsage();
			}
		}, false));
		add(cancelButton.getWrappedComponent());

	}

	protected final LoginFrame getLoginFrame() {
		// The cast requires the model set in the constructor to hold a LoginFrame.
		return (LoginFrame) this.getDefaultModelObject();
	}

}
