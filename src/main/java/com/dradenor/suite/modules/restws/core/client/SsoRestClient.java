/*
 * Adds the single-sign-on cookie of the current session to outgoing REST calls.
 * BaseRestClient.createRequestHeaders calls appendCookies after copying the caller's cookies, and
 * the resulting map becomes the Cookie header. The session is looked up in the Spring Security
 * registry by the id each subclass returns from getSessionId.
 */
package com.dradenor.suite.modules.restws.core.client;

import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.kernel.security.servlet.session.SessionRegistryImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;

/**
 * Base rest client for processing requests with single sign on.
 *
 */
public abstract class SsoRestClient extends BaseRestClient {

    private static Logger log = Log.getLogger(SsoRestClient.class);

    /**
     * The SSO cookie name can only be read when this registry is a SessionRegistryImpl.
     */
    @Autowired
    private SessionRegistry sessionRegistry;

    /*
     * (non-Javadoc)
     * 
     * @see BaseRestClient#appendCookies(java.util.Map)
     */
    @Override
    protected void appendCookies(final Map<String, String> cookies) {
        // A null map adds nothing.
        if (null != cookies) {
            SessionInformation sessionInformation = sessionRegistry.getSessionInformation(getSessionId());

            log.info("Found sessionInformation for current session");
            // Also false when no session matches the id, so an unknown session adds no cookie.
            if (sessionInformation instanceof SRMSessionInformation) {
                SRMSessionInformation extendedSessionInfo = (SRMSessionInformation) sessionInformation;
                String ssoCookieValue = extendedSessionInfo.getSsoCookieValue();

                // A blank cookie value, or a registry of another type, leaves the map unchanged.
                if (StringUtils.isNotBlank(ssoCookieValue) && sessionRegistry instanceof SessionRegistryImpl) {
                    SessionRegistryImpl sessionRegistryImpl = (SessionRegistryImpl) sessionRegistry;
                    // Because this runs after the caller's cookies are copied in, it overwrites
                    // any cookie passed in under the same name.
                    cookies.put(sessionRegistryImpl.getSsoCookieName(), ssoCookieValue);
                    log.info("Sso Cookie added for current session");
                }
            }
        }
    }

    /**
     * Get the session id.
     *
     * @return the session id
     */
    protected abstract String getSessionId();
}
