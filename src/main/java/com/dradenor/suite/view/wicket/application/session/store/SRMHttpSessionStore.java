/*
 * Wicket HTTP session store that gives each page the project's own version manager and lets
 * callers change the servlet session timeout for the session behind a request.
 */
package com.dradenor.suite.view.wicket.application.session.store;

import com.dradenor.suite.view.wicket.application.page.versionmanager.SRMPageVersionManager;

import javax.servlet.http.HttpSession;

import org.apache.wicket.Application;
import org.apache.wicket.Page;
import org.apache.wicket.Request;
import org.apache.wicket.protocol.http.HttpSessionStore;
import org.apache.wicket.version.IPageVersionManager;

public class SRMHttpSessionStore extends HttpSessionStore {

    public SRMHttpSessionStore(final Application application) {
        super(application);
    }

    @Override
    public IPageVersionManager newVersionManager(final Page page) {
        return new SRMPageVersionManager(page);
    }

    /**
     * Per the servlet API, a value of zero or less means the session never times out.
     */
    public void setMaxInactiveInterval(Request request, int seconds) {
        HttpSession httpSession = getHttpSession(toWebRequest(request));
        httpSession.setMaxInactiveInterval(seconds);
    }
}
