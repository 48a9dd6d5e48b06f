/*
 * Restricted frontend application that starts users on the supplier registration page instead of
 * the main page.
 */
package com.dradenor.suite.frontend.wicket.application;

import com.dradenor.suite.frontend.wicket.page.WFrontendMainPage;
import com.dradenor.suite.frontend.wicket.page.WSupplierRegistrationPage;

public class SRMSupplierRegistrationApplication extends SRMApplication {

    @Override
    public Class<? extends WFrontendMainPage> getHomePage() {
        return WSupplierRegistrationPage.class;
    }

    @Override
    public boolean isRestricted() {
        return true;
    }
}
