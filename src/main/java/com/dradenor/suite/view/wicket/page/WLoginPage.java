/*
 * Login page that gives the shared base layout a login frame and turns off the base page's logout
 * handling.
 */
package com.dradenor.suite.view.wicket.page;

import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.wicket.mainframe.WLoginFrame;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.page.base.WBasePage;

import org.apache.wicket.protocol.http.WebRequest;

public class WLoginPage extends WBasePage {

	public WLoginPage() {
		super();
	}

	@Override
	protected WBaseFrame getNewFrame(String wicketId) {
		// The login frame model receives the cookies of the current servlet request.
		return new WLoginFrame(wicketId, new LoginFrame(((WebRequest) getRequestCycle().getRequest()).getHttpServletRequest().getCookies()));
	}

	@Override
	protected void handleLogout() {
		return;
	}

}
