/*
 * Builds link URLs from the servlet request that Spring's RequestContextHolder binds to the
 * current thread, reading scheme, host, port and context path from it. Both methods fall back to a
 * form built from their input alone when no servlet request is bound.
 */
package com.dradenor.suite.modules.restws.core.util;

import com.dradenor.suite.modules.restws.core.RestConstants;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Builds the URLs of REST links: a resource path under the REST interface of the application that
 * serves the current request, e.g. "/segments/search" becomes
 * "http://host:8080/ctx/interface/segments/search". Without a current request the links stay
 * relative ("/interface/segments/search").
 */
public class LinkGeneratorUtil {

    public String buildLinkUrl(String resourcePath) {
        HttpServletRequest request = currentRequest();
        String base = request == null ? "" : serverUrl(request) + request.getContextPath();
        // A null path yields the link of the REST root itself.
        return base + RestConstants.REST_WS_PATH + (resourcePath == null ? "" : resourcePath);
    }

    /**
     * Puts the server of the current request in front of a link that has none.
     */
    public String toAbsoluteLinkUrl(String href) {
        HttpServletRequest request = currentRequest();
        // The pattern accepts any URI scheme followed by "://", such as http, https or svn+ssh, so
        // links that already carry a server are returned untouched.
        if (request == null || href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return href;
        }
        return serverUrl(request) + (href.startsWith("/") ? href : "/" + href);
    }

    private static String serverUrl(HttpServletRequest request) {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
    }

    private static HttpServletRequest currentRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Request attributes of any other kind, or none at all, count as no request.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }
}
