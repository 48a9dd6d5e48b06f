/*
 * Servlet filter that keeps per-session statistics in the session registry. For a request in an
 * existing, registered session it fills in the client IP address once and adds the time spent in
 * the rest of the chain to the session's total server time. Requests with no session, with an
 * unregistered session, or arriving when no registry is injected simply continue down the chain.
 */
package com.dradenor.suite.modules.account.frontend.security.context;

import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.kernel.util.StringUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.concurrent.SessionRegistry;

public class SRMSessionStatisticsFilter implements Filter {

    @Autowired
    @Qualifier("sessionRegistry")
    SessionRegistry sessionRegistry;

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        // Requests or responses that are not HTTP are rejected before the chain is called.
        if (!(request instanceof HttpServletRequest)) {
            throw new ServletException("Can only process HttpServletRequest");
        }

        if (!(response instanceof HttpServletResponse)) {
            throw new ServletException("Can only process HttpServletResponse");
        }

        if (sessionRegistry != null) {
            // getSession(false) keeps this filter from creating a session; a request without one
            // is not tracked.
            final HttpSession session =
                    ((HttpServletRequest) request).getSession(false);
            if (session != null &&
                    sessionRegistry.getSessionInformation(session.getId()) != null) {

                final SRMSessionInformation sessionInformation = (SRMSessionInformation)sessionRegistry.getSessionInformation(session.getId());
                // Only the first recorded address is kept; later requests from another address do
                // not change it.
                if (StringUtil.isNullOrBlank(sessionInformation.getIpAddress())) {
                    sessionInformation.setIpAddress(request.getRemoteAddr());
                }

                // The measured time covers everything downstream; if the chain throws, nothing is
                // added.
                final long startCurrentRequestTime = System.currentTimeMillis();
                chain.doFilter(request, response);
                sessionInformation.setRequestServerTime(sessionInformation.getRequestServerTime() + (System.currentTimeMillis() - startCurrentRequestTime));

                // Returns so that the chain is not called a second time below.
                return;
            }
        }
        chain.doFilter(request, response);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }
}
