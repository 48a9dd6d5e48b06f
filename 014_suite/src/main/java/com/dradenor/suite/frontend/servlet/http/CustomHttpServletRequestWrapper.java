package com.dradenor.suite.frontend.servlet.http;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Overlays extra parameters on the wrapped request. An added parameter hides an original one of
 * the same name in every accessor.
 */
public class CustomHttpServletRequestWrapper extends HttpServletRequestWrapper {

  private final Map<String, String[]> additionalParameters;

  public CustomHttpServletRequestWrapper(HttpServletRequest initialRequest) {
    super(initialRequest);
    additionalParameters = new HashMap<String, String[]>();
  }

  @Override
  public String getQueryString() {
    // Rebuilt from the merged parameters using the first value per name, with no URL encoding.
    // Name order follows HashMap and is unspecified.
    StringBuilder query = new StringBuilder();
    Enumeration names = getParameterNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      String value = getParameter(name);
      if (value != null) {
        query.append(name)
             .append("=")
             .append(value);
        if (names.hasMoreElements()) {
          query.append("&");
        }
      }
    }
    return query.length() == 0 ? null : query.toString();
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
    // Added after the originals so the additional values win on equal names.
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

  /**
   * Replaces any value added earlier for this name. Returns this for chaining.
   */
  public CustomHttpServletRequestWrapper addAdditionalParameter(final String name, final String value) {
      additionalParameters.put(name, new String[] { value });
      return this;
  }
}
