/*
 * Wraps an HttpServletRequest without changing any behaviour, passing every call to the wrapped
 * request.
 */
package com.dradenor.suite.frontend.servlet.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class ResourceHttpServletRequestWrapper extends HttpServletRequestWrapper {

  public ResourceHttpServletRequestWrapper(HttpServletRequest request) {
    super(request);
  }

}
