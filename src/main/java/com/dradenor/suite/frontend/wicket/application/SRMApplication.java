/*
 * Abstract Wicket application shared by the frontend variants. It sets the main page as the
 * default home page, the login page as the sign-in page, and a request logger bounded by the
 * maximum acceptable request time.
 */
package com.dradenor.suite.frontend.wicket.application;

import com.dradenor.suite.frontend.wicket.page.SRMWLoginPage;
import com.dradenor.suite.frontend.wicket.page.WFrontendMainPage;
import com.dradenor.suite.frontend.wicket.page.WMainPage;
import com.dradenor.suite.frontend.wicket.request.logger.LongRequestLogger;
import com.dradenor.suite.view.wicket.application.base.BaseSRMApplication;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.protocol.http.IRequestLogger;

public abstract class SRMApplication extends BaseSRMApplication {

    @Override
    public Class<? extends WFrontendMainPage> getHomePage() {
        return WMainPage.class;
    }

    public static SRMApplication getSRMApplication() {
        return (SRMApplication) BaseSRMApplication.get();
    }

    @Override
    protected Class<? extends WebPage> getSignInPageClass() {
        return SRMWLoginPage.class;
    }

    @Override
    protected IRequestLogger newRequestLogger() {
        return new LongRequestLogger(getMaxAcceptableRequestTime());
    }

    /**
     * Hides the base static get() and returns the current application cast to SRMApplication,
     * which fails with a ClassCastException for any other application type.
     */
    public static BaseSRMApplication get() {
        return getSRMApplication();
    }
}
