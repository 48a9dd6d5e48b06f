/*
 * Restricted counterpart of the main page: its frame is a WRestrictedFrame over a new
 * RestrictedFrame, and create returns a fresh WRestrictedPage.
 */
package com.dradenor.suite.frontend.wicket.page;

import com.dradenor.suite.frontend.model.mainframe.RestrictedFrame;
import com.dradenor.suite.frontend.wicket.mainframe.WRestrictedFrame;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.page.base.WBasePage;

public class WRestrictedPage extends WFrontendMainPage {
    @Override
    protected WBaseFrame getNewFrame(final String wicketId) {
        return new WRestrictedFrame(wicketId, new RestrictedFrame());
    }

    protected WBasePage create() {
        return new WRestrictedPage();
    }
}
