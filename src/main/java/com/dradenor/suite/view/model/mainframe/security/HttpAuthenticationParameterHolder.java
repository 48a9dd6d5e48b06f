/*
 * Maps each HttpSession to the authentication parameter last stored for it. Store, retrieve and
 * remove are each a single call on the synchronized map, with no check-then-act sequence spanning
 * two calls. Lookup relies on HttpSession's own equals and hashCode as map keys.
 */
package com.dradenor.suite.view.model.mainframe.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Keeps one authentication parameter per HTTP session. The HashMap is wrapped to be synchronized, and
 * entries stay until removed.
 */
public class HttpAuthenticationParameterHolder {
    private Map<HttpSession, HttpAuthenticationParameter> authenticationParametersMap = Collections.synchronizedMap(new HashMap<HttpSession, HttpAuthenticationParameter>());

    /**
     * Returns the parameter this call replaced, or null if the session had none. The null checks
     * are assert statements, so they run only when the JVM enables assertions.
     */
    public HttpAuthenticationParameter storeAuthenticationParameters(HttpSession session,
            HttpAuthenticationParameter authenticationParameter) {
        assert session != null;
        assert authenticationParameter != null;

        HttpAuthenticationParameter oldAuthenticationParameter = authenticationParametersMap.put(session, authenticationParameter);

        return oldAuthenticationParameter;
    }

    public HttpAuthenticationParameter retrieveAuthenticationParameters(HttpSession session) {
        assert session != null;

        return authenticationParametersMap.get(session);
    }

    /**
     * Returns the parameter that was removed, or null if none was stored for the session.
     */
    public HttpAuthenticationParameter removeAuthenticationParameters(HttpSession session) {
        assert session != null;

        HttpAuthenticationParameter oldAuthenticationParameter = authenticationParametersMap.remove(session);

        return oldAuthenticationParameter;
    }
}
