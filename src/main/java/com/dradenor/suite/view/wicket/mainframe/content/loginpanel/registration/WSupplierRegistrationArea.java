/*
 * Renders one link that lets the user register as a supplier, working on a LoginFrame held as the
 * default model. The link asks the frame whether supplier registration is allowed each time its
 * enabled state is checked, and on click hands the current request cycle to the frame's supplier
 * registration.
 */
package com.dradenor.suite.view.wicket.mainframe.content.loginpanel.registration;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.button.link.CLinkImpl;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.model.IModel;

public class WSupplierRegistrationArea
	extends WComponent<LoginFrame> {

	public WSupplierRegistrationArea(final String wicketId, final IModel<LoginFrame> model) {
		super(wicketId, true);

		setDefaultModel(model);

		final CLinkImpl registrationLink = new CLinkImpl("registrationLink");

		registrationLink.setObjectToModel(new Button("supplierRegistrationPanel.link.register", new ICommand() {

			public void execute() {
				getLoginFrame().registerAsSupplier(getRequestCycle());
			}
		},
			false)
		{

			@Override
			public boolean isEnabled() {
				return getLoginFrame().isRegistrationAsSupplierAllowed();
			}

		});

		add(registrationLink.getWrappedComponent());
	}

	protected final LoginFrame getLoginFrame() {
		// The cast assumes the model set in the constructor yields a LoginFrame.
		return (LoginFrame) getDefaultModelObject();
	}
}
