/*
 * Redirects a GET to the self-registration page under the request's context path, appending the
 * spontaneous template parameter's value to the page route when it is given.
 */
package com.dradenor.suite.view.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class AngularSelfRegistrationServlet extends HttpServlet {

	private static final String DEFAULT_SELF_REGISTRATION_URL = "/ux/selfreg.html#/self-reg/";
	
	/**
	 * URL used when a spontaneous template is requested; the template name is appended.
	 */
	private static final String SELF_REGISTRATION_URL_WITH_TEMPLATE = "/ux/selfreg.html#/self-reg/";

	private static final String TEMPLATE_PARAMETER_NAME = "nSRM:spontaneousTemplateId";

	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String templateName = request.getParameter(TEMPLATE_PARAMETER_NAME);
		
		// A missing parameter and an empty one are treated alike; the redirect then ends at the
		// route prefix.
		if(StringUtils.isEmpty(templateName)) {
			response.sendRedirect(new StringBuilder(request.getContextPath()).append(DEFAULT_SELF_REGISTRATION_URL).toString());
		} else {
			response.sendRedirect(new StringBuilder(request.getContextPath()).append(SELF_REGISTRATION_URL_WITH_TEMPLATE).append(templateName).toString());
		}
	}
}
