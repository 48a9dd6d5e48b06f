/*
 * Standard front-end page: its frame is a WMainFrame over a new MainFrame model, and create
 * returns a fresh instance of this page.
 */
package com.dradenor.suite.frontend.wicket.page;

import com.dradenor.suite.frontend.model.mainframe.MainFrame;
import com.dradenor.suite.view.wicket.mainframe.WMainFrame;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.page.base.WBasePage;

public class WMainPage extends WFrontendMainPage {
    @Override
    protected WBaseFrame getNewFrame(final String wicketId) {
        return new WMainFrame(wicketId, new MainFrame());
    }

    protected WBasePage create() {
        return new WMainPage();
    }
}
