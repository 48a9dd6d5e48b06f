/*
 * Answers every HTTP method with the same page, because it overrides service instead of doGet or
 * doPost. It reads the message attribute, sets status 403 and UTF-8 HTML, and writes one fixed
 * page that links the branding stylesheet and the sign-in path, both under the context path.
 */
package com.dradenor.suite.frontend.servlet.http.preauth;

import com.dradenor.suite.modules.account.frontend.security.PreAuthErrorRequestParamNames;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The page TokensPreAuthenticationProcessingFilter forwards to (its urlForMessage) when the access
 * token of a link is refused: it shows the translated message the filter puts in the request
 * (PreAuthErrorRequestParamNames.MESSAGE) and leads to the sign-in page.
 */
public class PreAuthErrorServlet extends HttpServlet {

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The message is read as a request attribute, not a parameter, so only server-side code
        // can supply it; a missing attribute yields an empty message.
        Object message = request.getAttribute(PreAuthErrorRequestParamNames.MESSAGE.toString());
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        // The message is HTML-escaped before it goes into the page, so any markup in it shows as
        // literal text.
        out.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"/><link rel=\"stylesheet\" type=\"text/css\" href=\""
                + request.getContextPath() + "/branding.css\"/></head>\n<body>\n<p class=\"message\">"
                + StringEscapeUtils.escapeHtml(message == null ? "" : message.toString())
                + "</p>\n<p><a href=\"" + request.getContextPath() + "/web/\">Sign in</a></p>\n</body></html>\n");
        out.flush();
    }
}
