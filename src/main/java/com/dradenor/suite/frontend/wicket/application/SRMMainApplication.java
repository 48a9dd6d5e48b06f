/*
 * Unrestricted frontend application that uses the default structural components factory for each
 * main frame.
 */
package com.dradenor.suite.frontend.wicket.application;

import com.dradenor.suite.frontend.wicket.component.factory.DefaultStructuralComponentsFactory;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.wicket.components.factory.IStructuralComponentsFactory;

public class SRMMainApplication extends SRMApplication {

    @Override
    protected void init() {
        super.init();
        // Runs after the base init so that the sign-in page is also bookmarkable under the path
        // login.
        mountBookmarkablePage("login", getSignInPageClass());
    }

    @Override
    protected IStructuralComponentsFactory createStructuralComponentsFactory(IMMainFrame mainFrame) {
        return new DefaultStructuralComponentsFactory(mainFrame);
    }

    @Override
    public boolean isRestricted() {
        return false;
    }
}
