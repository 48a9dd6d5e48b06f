/*
 * Main-frame form that always hints to Wicket that it is stateless, so it does not by itself make
 * its page stateful.
 */
package com.dradenor.suite.view.wicket.mainframe.form;

import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.wicket.mainframe.form.base.WForm;

public class WLoginForm extends WForm {

	public WLoginForm(final String wicketId, final IMainFrame loginFrame) {
		super(wicketId, loginFrame);
	}
	
	@Override
	protected boolean getStatelessHint() {
		return true;
	}
	
}
