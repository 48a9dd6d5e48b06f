/*
 * Serves report images and other resources from a folder kept for each user, found through the
 * servlet context. The resource path is built from the servlet path, the current user's login and
 * the request path, so each user reads only under their own login folder. Requests without a user
 * get 401, and paths flagged by BadSymbolsInPathChecker get 400.
 */
package com.dradenor.suite.view.servlet;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.servlet.BadSymbolsInPathChecker;
import com.dradenor.suite.kernel.util.IContentTypeExtractor;
import com.dradenor.suite.kernel.util.ISContentBasedContentTypeExtractor;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Used to provide images and other resources used in reports
 */
public class ReportResourceServlet extends HttpServlet {

    private IContentTypeExtractor<InputStream> mimeTypeExtractor = (IContentTypeExtractor) new ISContentBasedContentTypeExtractor();

    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
                    throws ServletException, IOException {
        Account authUser = CurrentUser.get();

        if (authUser == null ) {
            resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED );
            return;
        }

        String pathInfo = req.getPathInfo();
        if (pathInfo != null && BadSymbolsInPathChecker.hasBadSymbols(pathInfo)) {
            resp.setStatus( HttpServletResponse.SC_BAD_REQUEST );
            return;
        }

        // For example, servlet path "/reports", login "user1" and path "/chart.png" give
        // "/reports/user1/chart.png".
        String path = new StringBuilder(String.valueOf(req.getServletPath())).append("/").append(authUser.getLogin()).append(pathInfo).toString();
        InputStream inputStream = null;
        try {
            inputStream = getServletContext().getResourceAsStream(path);
            if (inputStream == null) {
                resp.setStatus( HttpServletResponse.SC_NOT_FOUND );
                return;
            }

            // The content type is detected from the resource's bytes, not from its name, before
            // the same stream is copied to the response.
            String contentType = mimeTypeExtractor.extract(inputStream);
            resp.setContentType(contentType);
            IOUtils.copy(inputStream, resp.getOutputStream());
        } catch (Exception e) {
            // Any failure while reading or copying is logged with the resolved path and answered
            // with 500 instead of being passed to the container.
            new ExceptionHandler().getExceptionLogger().logException(e, new StringBuilder("Exception occurred while providing resource for path: ").append(path).toString());
            resp.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
