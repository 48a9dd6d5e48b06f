/*
 * Responds to Spring Security's session-destroyed event by cleaning up what the expiring HTTP
 * session held. First it closes all tabs of every WBasePage stored as a session attribute. Then it
 * walks the security-context attribute to find each authenticated account and clears that
 * account's language preferences. The clearing happens only when the language utility is the
 * optimized variant.
 */
package com.dradenor.suite.view.wicket.application.session;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.OptimizedLanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.wicket.page.base.WBasePage;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationListener;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.ui.session.HttpSessionDestroyedEvent;

public class SessionInvalidationListener implements ApplicationListener<HttpSessionDestroyedEvent> {

    @Override
    public void onApplicationEvent(final HttpSessionDestroyedEvent event) {
        HttpSession session = event.getSession();
        // Runs before preference clearing, so an exception while closing tabs propagates and the
        // preferences are left in place.
        closeTabs(session);
        clearAccountPreferences(session);
    }

    protected void closeTabs(final HttpSession session) {
        //close all tabs of the pages stored in the session
        Enumeration attributeNames = session.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String name = (String)attributeNames.nextElement();
            Object obj = session.getAttribute(name);
            if (obj instanceof WBasePage) {
                WBasePage page = (WBasePage)obj;
                // Needs the current frame, main frame and tab container all to be present; a null
                // anywhere in this chain throws and ends the cleanup.
                page.getCurrentFrame().getMainFrame().getTabContainer().closeAllTabs();
            }
        }
    }

    protected void clearAccountPreferences(final HttpSession session) {
        // Read as a Map whose values are security contexts; if the attribute holds anything other
        // than a Map, nothing is cleared.
        Object securityContextMap = session.getAttribute("SPRING_SECURITY_CONTEXT");
        if (securityContextMap instanceof Map) {
            Collection securityContexts = ((Map)securityContextMap).values();
            for (Object securityContext : securityContexts) {
                if (securityContext instanceof SecurityContext) {
                    Authentication authentication = ((SecurityContext)securityContext).getAuthentication();
                    // Contexts without an authentication are skipped.
                    if (authentication != null) {
                        Object principal = authentication.getPrincipal();
                        if (principal instanceof CurrentUser) {
                            clearLanguagePreferences(((CurrentUser)principal).getUser());
                        }
                    }
                }
            }
        }
    }

    protected void clearLanguagePreferences(final Account account) {
        if (account != null) {
            LanguageUtil languageUtil = LanguageUtil.getInstance();
            // Only the optimized implementation exposes clearPreferencesForAccount; with any other
            // LanguageUtil nothing is done.
            if (languageUtil instanceof OptimizedLanguageUtil) {
                ((OptimizedLanguageUtil)languageUtil).clearPreferencesForAccount(account.getId());
            }
        }
    }
}
