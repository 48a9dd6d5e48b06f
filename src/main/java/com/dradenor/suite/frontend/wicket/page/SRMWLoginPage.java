/*
 * Login page whose frame is a WLoginFrame over an SRMLoginFrame built from the cookies of the
 * current servlet request, reached by casting the Wicket request to WebRequest.
 */
package com.dradenor.suite.frontend.wicket.page;

import com.dradenor.suite.frontend.model.mainframe.SRMLoginFrame;
import com.dradenor.suite.view.wicket.mainframe.WLoginFrame;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.page.WLoginPage;

import org.apache.wicket.protocol.http.WebRequest;

public class SRMWLoginPage extends WLoginPage {
    @Override
    protected WBaseFrame getNewFrame(String wicketId) {
        return new WLoginFrame(wicketId, new SRMLoginFrame(
                ((WebRequest) getRequestCycle().getRequest()).getHttpServletRequest().getCookies()));
    }
}
