/*
 * A static helper, never instantiated, that returns the raw security-context session attribute,
 * which is a per-application map when ApplicationHttpSessionContextIntegrationFilter stored it.
 */
package com.dradenor.suite.modules.account.frontend.security;

import javax.servlet.http.HttpSession;

import org.springframework.security.context.HttpSessionContextIntegrationFilter;

/**
 * Access to the Spring Security data kept in the HTTP session.
 */
final class SpringSecurityUtils {

    private SpringSecurityUtils() {
    }

    /**
     * The session attribute holding the security context(s); null without a session.
     */
    static Object getSpringSecurityContext(HttpSession session) {
        return session == null ? null : session.getAttribute(HttpSessionContextIntegrationFilter.SPRING_SECURITY_CONTEXT_KEY);
    }
}
