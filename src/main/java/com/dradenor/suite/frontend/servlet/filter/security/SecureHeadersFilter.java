/*
 * Adds a fixed set of security response headers to every request before passing it down the chain.
 * Each header value starts from the default held in a field. init replaces a default with the init
 * parameter of the same name when that parameter is configured.
 */
package com.dradenor.suite.frontend.servlet.filter.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class SecureHeadersFilter implements Filter {

  // Defaults, each can be overridden by an init parameter of the same name
  private String xFrameMode = "DENY";
  private String cspMode = "frame-ancestors 'self'";
  /**
   * 31536000 seconds is 365 days.
   */
  private String strictTransportSecurityMode = "max-age=31536000";
  private String xXSSProtectionMode = "1; mode=block";
  private String xContentTypeOptionsMode = "nosniff";

  @Override
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException {

    // addHeader appends rather than replaces. The headers are written before the chain runs, so
    // downstream code finds them already on the response.
    HttpServletResponse res = (HttpServletResponse) response;

    // This header added to protect from clickjacking
    res.addHeader("X-FRAME-OPTIONS", xFrameMode);
    
    // protect from clickjacking
    res.addHeader("Content-Security-Policy", cspMode);

    // protects from man-in-the-middle (MITM) attack, which uses eavesdropping to gain access to unencrypted traffic
    res.addHeader("strict-transport-security", strictTransportSecurityMode);

    res.addHeader("X-XSS-Protection", xXSSProtectionMode);

    res.addHeader("X-Content-Type-Options", xContentTypeOptionsMode);

    // pass the request along the filter chain
    chain.doFilter(request, response);
  }

  @Override
  public void destroy() {

  }

  @Override
  public void init(FilterConfig filterConfig) {

    // override the xFrameMode with the init param
    String configMode = filterConfig.getInitParameter("xFrameMode");
    // Only an absent parameter keeps the default; a parameter given as an empty string still
    // replaces it.
    if (configMode != null) {
      xFrameMode = configMode;
    }
    // other params
    configMode = filterConfig.getInitParameter("cspMode");
    if (configMode != null) {
      cspMode = configMode;
    }
    configMode = filterConfig.getInitParameter("strictTransportSecurityMode");
    if (configMode != null) {
      strictTransportSecurityMode = configMode;
    }
    configMode = filterConfig.getInitParameter("xXSSProtectionMode");
    if (configMode != null) {
      xXSSProtectionMode = configMode;
    }
    configMode = filterConfig.getInitParameter("xContentTypeOptionsMode");
    if (configMode != null) {
      xContentTypeOptionsMode = configMode;
    }
  }


}
