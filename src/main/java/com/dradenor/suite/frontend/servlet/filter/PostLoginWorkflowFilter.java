/*
 * Sends authenticated users to a post-login workflow page on the gateway until a
 * postLoginWorkflowComplete cookie holds true. init builds the redirect URL and reads the
 * target-URL cookie name from application configuration once. doFilter checks the principal and
 * the completion cookie on every request. Before redirecting, it stores the requested path in a
 * cookie so the workflow page can return the user there. Unauthenticated requests and finished
 * users pass straight down the chain.
 */
package com.dradenor.suite.frontend.servlet.filter;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The filter redirects an authenticated user to the post_login.jsp page until the
 * post login workflow is marked as complete
 */
public class PostLoginWorkflowFilter implements Filter {

  // Configuration properties
  private String postLoginWorkflowUrl = null;
  private String targetUrlCookieName = null;

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {

    // Load properties
    ApplicationConfigurationProperties config = new ApplicationConfigurationProperties();

    // Compose post login workflow URL:
    StringBuilder postLoginWorkflowUrlBuilder =
        new StringBuilder(config.getString("gateway.url"));
    
    // This makes sure there is exactly one slash before the page name, so a gateway.url ending in
    // "/portal" or in "/portal/" both give "/portal/post_login.jsp?targetApp=SLM".
    if (!postLoginWorkflowUrlBuilder.toString().endsWith("/")) {
      postLoginWorkflowUrlBuilder.append("/");
    }
    postLoginWorkflowUrlBuilder.append("post_login.jsp?targetApp=SLM");
    postLoginWorkflowUrl = postLoginWorkflowUrlBuilder.toString();

    // Load target URL cookie name
    targetUrlCookieName = config.getString("targetUrl.cookieName");
  }

  private static Cookie getCookie(String cookieName, HttpServletRequest request) {

    Cookie[] cookies = request.getCookies();
    if (cookies != null) {
      for (Cookie cookie : cookies) {
        // Names are compared without regard to case, and the first matching cookie wins.
        if (cookie.getName().equalsIgnoreCase(cookieName)) {
          return cookie;
        }
      }
    } else {
      return null;
    }

    return null;
  }

  @Override
  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
      throws IOException, ServletException {

    HttpServletRequest request = (HttpServletRequest) servletRequest;
    HttpServletResponse response = (HttpServletResponse) servletResponse;
    
    // Check for user authentication:
    if (hasUserPrincipal(request)) {
      Cookie cookie = getCookie("postLoginWorkflowComplete", request);
      // Anything other than a case-insensitive "true" counts as incomplete, so a missing cookie or
      // a value such as "yes" triggers the redirect.
      if (cookie == null || cookie.getValue() == null || !Boolean.parseBoolean(cookie.getValue())) {
        addTargetUrlCookieIfNotSet(request, response);
        response.sendRedirect(postLoginWorkflowUrl);
        return;
      }
    }

    filterChain.doFilter(servletRequest, servletResponse);
  }

  private boolean hasUserPrincipal(HttpServletRequest request) {
    if (request.getUserPrincipal() != null) {
      return true;
    }

    return false;
  }

  private void addTargetUrlCookieIfNotSet(HttpServletRequest request, HttpServletResponse response) {

    Cookie targetUrlCookie = getCookie(targetUrlCookieName, request);

    // Only the first intercepted URL is recorded; later redirects keep the cookie that is already
    // there.
    if (targetUrlCookie == null) {
      addTargetUrlCookie(request, response);
    }
  }

  private void addTargetUrlCookie(HttpServletRequest request, HttpServletResponse response) {

    String contextPath = request.getContextPath();
    String requestURL = request.getRequestURL().toString();
    int idx = requestURL.indexOf(contextPath);
    if (idx < 0) {
      return;
    }
    StringBuilder targetUrl = new StringBuilder(requestURL.substring(idx));
    String queryString = request.getQueryString();
    if (queryString != null) {
      targetUrl.append('?').append(queryString);
    }

    Cookie targetUrlCookie = new Cookie(targetUrlCookieName, targetUrl.toString());
    // The cookie is scoped to this application's context path and marked HttpOnly, so page scripts
    // cannot read it.
    targetUrlCookie.setPath(request.getContextPath());
    targetUrlCookie.setHttpOnly(true);
    response.addCookie(targetUrlCookie);
  }

  @Override
  public void destroy() {

  }
}
