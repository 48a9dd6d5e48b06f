/*
 * Serves help and information pages as UTF-8 HTML, but only to users for whom
 * HelpLinkObjectGenerator shows the help link. The base location comes from the generator for the
 * current user. The request path is flattened to a single file name and appended to that base, and
 * it is resolved through the Spring web application context captured in init. Invisible help gets
 * a 404, while a bad path or a missing resource gets the text "Resource not found" with the
 * default status.
 */
package com.dradenor.suite.view.servlet;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.servlet.BadSymbolsInPathChecker;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;
import com.dradenor.suite.view.utils.HelpLinkObjectGenerator;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.Resource;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class TextInfoServlet extends HttpServlet {

	private static final String PUBLIC_DIR_NAME = "publicInfo";
	private ExceptionHandler exceptionHandler;
	private WebApplicationContext wac;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// This needs the root Spring context to be loaded already, because every resource lookup
		// in doGet goes through it.
		wac = ContextLoader.getCurrentWebApplicationContext();
		exceptionHandler = new ExceptionHandler();
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HelpLinkObjectGenerator helpLinkGenerator = new HelpLinkObjectGenerator();
		if (helpLinkGenerator.isHelpLinkVisibleForUser(CurrentUser.get())) {
			String pathInfo = request.getPathInfo();
			if (pathInfo != null && !BadSymbolsInPathChecker.hasBadSymbols(pathInfo)) {
				// All slashes are removed, so "/guide/intro.html" becomes "guideintro.html". This
				// keeps the lookup within one directory level under the base.
				pathInfo = pathInfo.replaceAll("/", "");
				String resourceLocation = generateResourceLocationPath(helpLinkGenerator.generate(CurrentUser.get()),
						pathInfo);
				try {
					Resource resource = wac.getResource(resourceLocation);
					try (InputStream is = resource.getInputStream()) {
						response.setContentType("text/html;charset=UTF-8");
						IOUtils.copy(is, response.getWriter(), "UTF-8");
					}
				} catch (Exception ex) {
					exceptionHandler.getExceptionLogger()
							.logException(ex, new StringBuilder("Resource ").append(resourceLocation).append(" is not available").toString());
					response.getWriter().write("Resource not found");
				}
			}
			else {
				response.getWriter().write("Resource not found");
			}
		}
		else {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}
	}
	
	private String generateResourceLocationPath(String baseLocation, String pathInfo) {
		String result = baseLocation;
		// Classpath bases get the extra "publicInfo" folder, so "classpath:help" with "intro.html"
		// gives "classpath:help/publicInfo/intro.html". Other bases just get "/intro.html"
		// appended.
		if (isClassPath(baseLocation)) {
			result = new StringBuilder(result).append("/").append(PUBLIC_DIR_NAME).append("/").append(pathInfo).toString();
		}
		else {
			result = new StringBuilder(result).append("/").append(pathInfo).toString();
		}
		return result;
	}
	
	private boolean isClassPath(String path) {
		return path.startsWith("classpath:");
	}
}
