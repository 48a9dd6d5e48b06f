/*
 * Wraps the header response of a Wicket HtmlHeaderContainer in an SRMHeaderResponse. The wrapper
 * is created on first request and cached in a field, and it reaches back to the container's
 * inherited response through getOriginalHeaderResponse.
 */
package com.dradenor.suite.view.wicket.application.page.header;

import com.dradenor.suite.view.wicket.application.response.header.SRMHeaderResponse;

import org.apache.wicket.markup.html.IHeaderResponse;
import org.apache.wicket.markup.html.internal.HtmlHeaderContainer;

/**
 * Custom HtmlHeaderContainer for work with our own IHeaderResponse
 */
public class SRMHeaderContainer extends HtmlHeaderContainer {

	/**
	 * Cached IHeaderResponse
	 */
	private IHeaderResponse headerResponse;

	public SRMHeaderContainer(String wicketId) {
		super(wicketId);
	}

	/**
	 * @see org.apache.wicket.markup.html.internal.HtmlHeaderContainer#getHeaderResponse()
	 */
	@Override
	public IHeaderResponse getHeaderResponse() {
		if (headerResponse == null) {
			headerResponse = new SRMHeaderResponse() {
				@Override
				protected IHeaderResponse getOriginalHeaderResponse() {
					// Goes through the outer final method, so the wrapper's delegate is the
					// inherited response; calling getHeaderResponse here would return the wrapper
					// itself.
					return SRMHeaderContainer.this.getOriginalHeaderResponse();
				}
			};
		}
		return headerResponse;
	}

	/**
	 * @return HTTP header response
	 */
	final protected IHeaderResponse getOriginalHeaderResponse() {
		return super.getHeaderResponse();

	}
}
