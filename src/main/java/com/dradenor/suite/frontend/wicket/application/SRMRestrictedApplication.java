/*
 * Restricted frontend application whose home page is the restricted page instead of the main page.
 */
package com.dradenor.suite.frontend.wicket.application;

import com.dradenor.suite.frontend.wicket.page.WFrontendMainPage;
import com.dradenor.suite.frontend.wicket.page.WRestrictedPage;

public class SRMRestrictedApplication extends SRMApplication {

    @Override
    public Class<? extends WFrontendMainPage> getHomePage() {
        return WRestrictedPage.class;
    }

    @Override
    public boolean isRestricted() {
        return true;
    }
}
