/*
 * Base for pre-authentication filters: subclasses extract the principal, the Spring Security
 * parent authenticates it, and this class then runs each configured login handler in list order,
 * followed by the onSuccessfulAuthenticationAfterStartSession hook. Setters replace the empty
 * default lists of handlers and logout handlers.
 */
package com.dradenor.suite.modules.account.frontend.security;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.Authentication;
import org.springframework.security.ui.FilterChainOrder;
import org.springframework.security.ui.logout.LogoutHandler;
import org.springframework.security.ui.preauth.AbstractPreAuthenticatedProcessingFilter;

/**
 * Pre-authentication filter that starts the user's session like a form login does: after a successful
 * authentication the login handlers run (current user, session registry), then the subclass hook.
 */
public abstract class PreAuthenticationProcessingFilter extends AbstractPreAuthenticatedProcessingFilter {

    /**
     * Used by subclasses to log out a user already signed in before another one is authenticated.
     */
    protected List<LogoutHandler> logoutHandlers = new ArrayList<LogoutHandler>();

    private List<ILoginHandler> loginHandlers = new ArrayList<ILoginHandler>();

    @Override
    protected Object getPreAuthenticatedCredentials(HttpServletRequest request) {
        // Every request yields the same fixed credential; pre-authentication relies on the
        // principal alone.
        return "N/A";
    }

    @Override
    protected void successfulAuthentication(HttpServletRequest request, HttpServletResponse response, Authentication authResult) {
        // The parent puts the authentication into the security context first, so handlers that
        // read the current user see the new login. A handler that throws stops the remaining
        // handlers and the hook.
        super.successfulAuthentication(request, response, authResult);
        for (ILoginHandler loginHandler : loginHandlers) {
            loginHandler.handle(request, authResult);
        }
        onSuccessfulAuthenticationAfterStartSession(request);
    }

    /**
     * Called once the session of the authenticated user is started.
     */
    protected void onSuccessfulAuthenticationAfterStartSession(HttpServletRequest request) {
    }

    @Override
    public int getOrder() {
        // Places the filter in Spring Security's pre-authentication slot of the filter chain.
        return FilterChainOrder.PRE_AUTH_FILTER;
    }

    public void setLogoutHandlers(List<LogoutHandler> logoutHandlers) {
        this.logoutHandlers = logoutHandlers;
    }

    public void setLoginHandlers(List<ILoginHandler> loginHandlers) {
        this.loginHandlers = loginHandlers;
    }
}
