/*
 * Tracks which principals own which HTTP sessions through two maps kept in step: session id to its
 * information, and principal to the set of its session ids. Registration and removal hold the
 * instance lock so both maps change together, while lookups read the concurrent maps without
 * locking. Spring delivers application events to onApplicationEvent, and a destroyed HTTP session
 * is removed through the same path as an explicit removal. The SSO cookie name is only stored and
 * returned here.
 */
package com.dradenor.suite.kernel.security.servlet.session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.security.ui.session.HttpSessionDestroyedEvent;

/**
 * Session registry keeping a {@link SRMSessionInformation} per session, and the name of the
 * single sign-on cookie the sessions' SSO token is read from. Sessions are removed when the HTTP
 * session is destroyed.
 */
public class SessionRegistryImpl implements SessionRegistry, ApplicationListener {

    /**
     * Session id to its information; the only place the information objects are held.
     */
    private final Map<String, SRMSessionInformation> sessionIds = new ConcurrentHashMap<String, SRMSessionInformation>();

    /**
     * Principal to its session ids; a principal appears only while it has at least one registered
     * session, and lookups rely on the principal's equals and hashCode.
     */
    private final Map<Object, Set<String>> principals = new ConcurrentHashMap<Object, Set<String>>();

    private String ssoCookieName;

    public String getSsoCookieName() {
        return ssoCookieName;
    }

    public void setSsoCookieName(String ssoCookieName) {
        this.ssoCookieName = ssoCookieName;
    }

    @Override
    public Object[] getAllPrincipals() {
        // A snapshot array; principals registered later do not show in it.
        return principals.keySet().toArray();
    }

    @Override
    public SessionInformation[] getAllSessions(Object principal, boolean includeExpiredSessions) {
        Set<String> principalSessions = principals.get(principal);
        // the session grid reads the sessions as an SRMSessionInformation array
        List<SRMSessionInformation> result = new ArrayList<SRMSessionInformation>();
        if (principalSessions != null) {
            for (String sessionId : principalSessions) {
                SRMSessionInformation information = sessionIds.get(sessionId);
                // An id whose information is already gone is skipped, since a removal may run
                // between the two map reads.
                if (information != null && (includeExpiredSessions || !information.isExpired())) {
                    result.add(information);
                }
            }
        }
        // The array's runtime type is SRMSessionInformation[], so callers may cast it to that.
        return result.toArray(new SRMSessionInformation[result.size()]);
    }

    @Override
    public SessionInformation getSessionInformation(String sessionId) {
        // work outside a web session (messages, jobs) asks with no session id
        return sessionId == null ? null : sessionIds.get(sessionId);
    }

    @Override
    public void refreshLastRequest(String sessionId) {
        // Unknown ids, such as sessions never registered, are ignored.
        SessionInformation information = sessionIds.get(sessionId);
        if (information != null) {
            information.refreshLastRequest();
        }
    }

    @Override
    public synchronized void registerNewSession(String sessionId, Object principal) {
        // Re-registering an id first drops its old entry, so the id never stays listed under a
        // previous principal.
        removeSessionInformation(sessionId);
        sessionIds.put(sessionId, new SRMSessionInformation(principal, sessionId, new Date()));
        Set<String> principalSessions = principals.get(principal);
        if (principalSessions == null) {
            // Copy-on-write so getAllSessions can iterate it without locking while another thread
            // adds or removes ids.
            principalSessions = new CopyOnWriteArraySet<String>();
            principals.put(principal, principalSessions);
        }
        principalSessions.add(sessionId);
    }

    @Override
    public synchronized void removeSessionInformation(String sessionId) {
        SessionInformation information = sessionIds.remove(sessionId);
        if (information != null) {
            Set<String> principalSessions = principals.get(information.getPrincipal());
            if (principalSessions != null) {
                principalSessions.remove(sessionId);
                // Empty sets are dropped so getAllPrincipals lists only principals that still have
                // sessions.
                if (principalSessions.isEmpty()) {
                    principals.remove(information.getPrincipal());
                }
            }
        }
    }

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        // Every other event is ignored.
        if (event instanceof HttpSessionDestroyedEvent) {
            removeSessionInformation(((HttpSessionDestroyedEvent) event).getSession().getId());
        }
    }
}
