/*
 * Wraps a request so extra parameters can be layered over the original ones. getParameterMap
 * builds a fresh merged map on every call. Every other parameter accessor, including the rebuilt
 * query string, reads through that map. As a result, parameters added at any time are seen by all
 * accessors.
 */
package com.dradenor.suite.frontend.servlet.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class CustomHttpServletRequestWrapper extends HttpServletRequestWrapper {

  /**
   * These extra parameters are merged in after the wrapped request's own parameters, so on a name
   * clash their values win.
   */
  private final Map<String, String[]> additionalParameters;

  public CustomHttpServletRequestWrapper(HttpServletRequest initialRequest) {
    super(initialRequest);
    additionalParameters = new HashMap<String, String[]>();
  }

  @Override
  public String getQueryString() {
    StringBuilder query = new StringBuilder();
    // Values are URL-encoded as UTF-8 but names are not, and null values are skipped. For example,
    // a="x y" and b="1" give a=x+y&b=1, in whatever order the HashMap yields them.
    Enumeration names = getParameterNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      String[] values = getParameterValues(name);
      if (values != null) {
        for (String value : values) {
          if (value != null) {
            if (query.length() > 0) {
              query.append("&");
            }
            query.append(name)
                 .append("=")
                 .append(encode(value));
          }
        }
      }
    }
    // Returns null rather than an empty string when there are no parameters, as the servlet API
    // does for a request without a query.
    return query.length() == 0 ? null : query.toString();
  }

  private static String encode(final String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String getParameter(final String name) {
      String[] values = getParameterValues(name);
      return (values != null && values.length > 0 ? values[0] : null);
  }

  @Override
  public Map getParameterMap() {
    Map parametersMap = new HashMap();
    parametersMap.putAll(super.getParameterMap());
    parametersMap.putAll(additionalParameters);
    return parametersMap;
  }

  public Enumeration getParameterNames() {
    final Iterator keysIterator = getParameterMap().keySet().iterator();
    return new Enumeration() {
      @Override
      public boolean hasMoreElements() {
        return keysIterator.hasNext();
      }

      @Override
      public Object nextElement() {
        return keysIterator.next();
      }
    };
  }

  public String[] getParameterValues(final String name) {
      return (String[]) getParameterMap().get(name);
  }

  public CustomHttpServletRequestWrapper addAdditionalParameter(final String name, final String value) {
      // Each name keeps a single value; calling this again with the same name overwrites the
      // earlier one. The wrapper is returned so calls can be chained.
      additionalParameters.put(name, new String[] { value });
      return this;
  }
}
