/*
 * Error page for invalid URLs that answers with HTTP 400 under the InvalidUrl title. The
 * constructor without arguments passes empty parameters, so the message stays blank.
 */
package com.dradenor.suite.view.wicket.page.error;

import com.dradenor.suite.common.translation.TranslatableLabel;

import javax.servlet.http.HttpServletResponse;

import org.apache.wicket.PageParameters;

public class WInvalidUrlErrorPage extends WErrorPage {

	public WInvalidUrlErrorPage(PageParameters parameters) {
		super(new TranslatableLabel("page.error.InvalidUrl.title"), HttpServletResponse.SC_BAD_REQUEST, parameters);
	}

	public WInvalidUrlErrorPage() {
		this(new PageParameters());
	}
}
