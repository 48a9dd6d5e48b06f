/*
 * Renders an HtmlDescriptor as XHTML. writeTo stores the descriptor's object as a request
 * attribute under the descriptor's attribute name, and include dispatches to the descriptor's
 * include URL so that resource can read it. The attribute is then removed again. The injected
 * request, response and compatibility helper are fields shared by both methods, so a write needs a
 * live servlet request and response.
 */
package com.dradenor.suite.modules.restws.segments.provider;

import com.dradenor.suite.modules.restws.core.ext.RestCompatibilityUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.apache.wink.server.internal.providers.entity.html.HtmlDescriptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Writes an {@link HtmlDescriptor} as XHTML by exposing its object as a request attribute
 * and including the descriptor's include URL through the request dispatcher.
 */
@Configurable
@Produces(MediaType.APPLICATION_XHTML_XML)
@Provider
public class XHtmlProvider implements MessageBodyWriter<HtmlDescriptor> {

	@Context
	protected HttpServletRequest httpServletRequest;
	@Context
	private HttpServletResponse httpServletResponse;

	@Autowired
	private RestCompatibilityUtils restCompatibilityUtils;

	@Override
	public long getSize(final HtmlDescriptor t, final Class<?> type, final Type genericType, final Annotation[] annotations,
			final MediaType mediaType) {
		// Returning -1 tells JAX-RS the length is not known in advance, since the body is produced
		// by the included resource.
		return -1;
	}

	@Override
	public boolean isWriteable(final Class<?> type, final Type genericType, final Annotation[] annotations,
			final MediaType mediaType) {
		// Accepts HtmlDescriptor and any subtype and ignores the media type; the @Produces
		// annotation is what limits this writer to XHTML.
		return HtmlDescriptor.class.isAssignableFrom(type);
	}

	@Override
	public void writeTo(final HtmlDescriptor descriptor, final Class<?> type, final Type genericType, final Annotation[] annotations,
			final MediaType mediaType, final MultivaluedMap<String, Object> httpHeaders, final OutputStream entityStream)
			throws IOException, WebApplicationException {
		// set attribute
		httpServletRequest.setAttribute(descriptor.getAttributeName(), descriptor.getObject());
		include(entityStream, descriptor.getIncludeUrl());
		// This removal runs only when include returns normally; if include throws, the attribute
		// stays on the request.
		httpServletRequest.removeAttribute(descriptor.getAttributeName());
	}

	private void include(final OutputStream stream, final String includeUrl)
			throws IOException {
		httpServletResponse.setContentType(MediaType.APPLICATION_XHTML_XML_TYPE.toString());
		// The wrapper is built from both the servlet response and the entity stream, and it is
		// what the dispatcher writes to.
		OutputStreamHttpServletResponseWrapper httpServletResponseWrapper = new OutputStreamHttpServletResponseWrapper(httpServletResponse, stream);
		try {
			// wrap the request for the dispatcher when compatibility utils are available
			RequestDispatcher requestDispatcher = httpServletRequest.getRequestDispatcher(includeUrl);
			// When the autowired helper was not injected and is null, the original request is
			// dispatched unchanged.
			HttpServletRequest request = restCompatibilityUtils != null ? restCompatibilityUtils.getServletV3RequestWrapper(
					httpServletRequest) : httpServletRequest;
			requestDispatcher.include(
					request,
					httpServletResponseWrapper);
		} catch (ServletException e) {
			// Servlet failures are rethrown as an unchecked WebApplicationException so they fit
			// the writer's throws clause.
			throw new WebApplicationException(e);
		}
		// The flush happens only after the include has finished; it is skipped when the include
		// threw.
		httpServletResponseWrapper.flushOutput();
	}

}
