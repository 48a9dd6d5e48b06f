/*
 * Wraps the stock session-context filter so that it reads and writes the security context through
 * a session view that maps the single context attribute onto one entry of a per-application map.
 * The application key is computed once per request. The stock filter does its usual load before
 * the chain and save after it against the wrapped session, while the rest of the chain receives
 * the unwrapped request. All other attributes and session operations pass straight through to the
 * real session.
 */
package com.dradenor.suite.modules.account.frontend.security.context;

import com.dradenor.suite.modules.account.frontend.security.HTTPSessionSecurityContextAccessor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.context.HttpSessionContextIntegrationFilter;
import org.springframework.security.context.SecurityContext;

/**
 * Keeps one security context per application of the session: the session attribute
 * SPRING_SECURITY_CONTEXT holds a map from the application's identifier (/web, /restricted,
 * /registration, as the {@link HTTPSessionSecurityContextAccessor} names them) to that
 * application's context, the form in which the accessor, AnyContextAuthenticationRequiredFilter
 * and SessionInvalidationListener read it. A user signed in to one application is not signed in to
 * the others.
 */
public class ApplicationHttpSessionContextIntegrationFilter extends HttpSessionContextIntegrationFilter {

    /**
     * Supplies the map key for each request; without it doFilterHttp fails on its first line.
     */
    private HTTPSessionSecurityContextAccessor httpSessionSecurityContextAccessor;

    public ApplicationHttpSessionContextIntegrationFilter() throws ServletException {
        super();
    }

    @Required
    public void setHttpSessionSecurityContextAccessor(HTTPSessionSecurityContextAccessor httpSessionSecurityContextAccessor) {
        this.httpSessionSecurityContextAccessor = httpSessionSecurityContextAccessor;
    }

    /**
     * The context is read from and stored into the application's entry of the map; the rest of the
     * chain gets the request as it came, so it sees the whole map.
     */
    @Override
    public void doFilterHttp(final HttpServletRequest request, HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
        // The key is captured once, so the read before the chain and the write after it hit the
        // same map entry.
        final String application = httpSessionSecurityContextAccessor.getSecurityContextIdentifier(request);
        // Only getSession is overridden, so the stock filter sees an ApplicationSession whenever a
        // session exists. Each call makes a new wrapper around the same real session.
        super.doFilterHttp(new HttpServletRequestWrapper(request) {
            @Override
            public HttpSession getSession(boolean create) {
                HttpSession session = super.getSession(create);
                // Keeps null for getSession(false) when no session exists, so the stock filter can
                // still tell that none exists yet.
                return session == null ? null : new ApplicationSession(session, application);
            }

            @Override
            public HttpSession getSession() {
                return getSession(true);
            }
        }, response, new FilterChain() {
            @Override
            public void doFilter(ServletRequest ignored, ServletResponse wrappedResponse) throws IOException, ServletException {
                // Ignores the request the stock filter passes and hands on the original one, so
                // later filters and servlets see the real session and the whole map.
                chain.doFilter(request, wrappedResponse);
            }
        });
    }

    /** The session as the stock filter sees it: its context attribute is the application's entry. */
    private static final class ApplicationSession implements HttpSession {

        private final HttpSession session;
        private final String application;

        ApplicationSession(HttpSession session, String application) {
            this.session = session;
            this.application = application;
        }

        /**
         * Returns the stored map, or, when create is true and the attribute is missing or not a
         * Map, a fresh empty ConcurrentHashMap. The fresh map is not stored here; setAttribute
         * stores it, which replaces any single non-map context. With create false, a missing
         * attribute gives null.
         */
        @SuppressWarnings("unchecked")
        private Map<String, SecurityContext> contexts(boolean create) {
            Object contexts = session.getAttribute(SPRING_SECURITY_CONTEXT_KEY);
            if (!(contexts instanceof Map) && create) {
                contexts = new ConcurrentHashMap<String, SecurityContext>();
            }
            return (Map<String, SecurityContext>) contexts;
        }

        @Override
        public Object getAttribute(String name) {
            if (!SPRING_SECURITY_CONTEXT_KEY.equals(name)) {
                return session.getAttribute(name);
            }
            Map<String, SecurityContext> contexts = contexts(false);
            // A session without the map, or a request for which the accessor gave no key, reads as
            // having no context.
            return contexts == null || application == null ? null : contexts.get(application);
        }

        @Override
        public void setAttribute(String name, Object value) {
            if (!SPRING_SECURITY_CONTEXT_KEY.equals(name)) {
                session.setAttribute(name, value);
            } else if (application != null) {
                Map<String, SecurityContext> contexts = contexts(true);
                if (value == null) {
                    // Storing null removes only this application's entry; the map and the other
                    // entries stay, so logging out of /web keeps a /restricted login.
                    contexts.remove(application);
                } else {
                    contexts.put(application, (SecurityContext) value);
                }
                // set again so that the session knows it changed
                session.setAttribute(SPRING_SECURITY_CONTEXT_KEY, contexts);
            }
        }

        @Override
        public void removeAttribute(String name) {
            // Removing the context attribute clears just this application's entry. Other names are
            // set to null on the real session, which the servlet API treats as removal.
            setAttribute(name, null);
        }

        @Override
        public long getCreationTime() {
            return session.getCreationTime();
        }

        @Override
        public String getId() {
            return session.getId();
        }

        @Override
        public long getLastAccessedTime() {
            return session.getLastAccessedTime();
        }

        @Override
        public ServletContext getServletContext() {
            return session.getServletContext();
        }

        @Override
        public void setMaxInactiveInterval(int interval) {
            session.setMaxInactiveInterval(interval);
        }

        @Override
        public int getMaxInactiveInterval() {
            return session.getMaxInactiveInterval();
        }

        @Override
        @SuppressWarnings("deprecation")
        public javax.servlet.http.HttpSessionContext getSessionContext() {
            return session.getSessionContext();
        }

        @Override
        @SuppressWarnings("deprecation")
        public Object getValue(String name) {
            return getAttribute(name);
        }

        @Override
        public Enumeration<String> getAttributeNames() {
            return session.getAttributeNames();
        }

        @Override
        @SuppressWarnings("deprecation")
        public String[] getValueNames() {
            return session.getValueNames();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void putValue(String name, Object value) {
            setAttribute(name, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void removeValue(String name) {
            removeAttribute(name);
        }

        @Override
        public void invalidate() {
            // Ends the real session, and with it every application's context, not only this one.
            session.invalidate();
        }

        @Override
        public boolean isNew() {
            return session.isNew();
        }
    }
}
