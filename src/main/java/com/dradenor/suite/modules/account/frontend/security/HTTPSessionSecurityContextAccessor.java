/*
 * Maps integer keys and request paths to the identifiers under which security contexts are stored.
 * Those contexts live in a map held in the session attribute SPRING_SECURITY_CONTEXT, and the
 * class reads the Authentication for a given key from that map. The identifier map is injected,
 * and its getter shares it read-only.
 */
package com.dradenor.suite.modules.account.frontend.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContext;

/**
 * For Spring Security Authentication context handling with the HttpSession attribute entry for the spring security
 * context.
 */
public class HTTPSessionSecurityContextAccessor
{
  /**
   * Key constants for the injected identifier map. The map must use these numbers as keys for
   * lookups by key to find an entry.
   */
  public static final int WEB_APPLICATION_CONTEXT_KEY = 1;

  public static final int RESTRICTED_APPLICATION_CONTEXT_KEY = 2;

  public static final int SUPPLIER_BASKET_APPLICATION_CONTEXT_KEY = 3;

  public static final int SUPPLIER_REG_APPLICATION_CONTEXT_KEY = 4;

  private Map<Integer, String> registeredSecurityContextIdentifiers = new HashMap<Integer, String>();

  public String getSecurityContextIdentifier(final String path)
  {
    // Returns the first identifier contained in the path, or null when none matches. With
    // overlapping identifiers, the map's iteration order decides which one wins.
    for (final String curIdentifier : registeredSecurityContextIdentifiers.values())
    {
      if (path.contains(curIdentifier))
      {
        return curIdentifier;
      }
    }

    return null;
  }

  public String getSecurityContextIdentifier(final HttpServletRequest request)
  {
    return getSecurityContextIdentifier(request.getServletPath());
  }

  public Authentication getSecurityContextAuthentication(final HttpServletRequest request,
      final Integer securityContextKey)
  {
    // getSession() creates an empty session if none exists. A non-Map attribute or a missing
    // identifier yields null.
    final Object securityContext = request.getSession().getAttribute("SPRING_SECURITY_CONTEXT");
    if (securityContext instanceof Map)
    {
      final Map<String, SecurityContext> springSecurityContext = (Map<String, SecurityContext>) securityContext;
      final String securityContextIdentifier = registeredSecurityContextIdentifiers.get(securityContextKey);

      if (springSecurityContext.containsKey(securityContextIdentifier))
      {
        final SecurityContext webAppSecurityContext = springSecurityContext.get(securityContextIdentifier);
        return webAppSecurityContext.getAuthentication();
      }
    }
    return null;
  }

  public String getContextUnqualifiedUri(final Integer _securityContextKey)
  {
    return registeredSecurityContextIdentifiers.get(_securityContextKey);
  }

  @Required
  public void setRegisteredSecurityContextIdentifiers(
      final Map<Integer, String> registeredSecurityContextIdentifiers)
  {
    this.registeredSecurityContextIdentifiers = registeredSecurityContextIdentifiers;
  }

  public Map<Integer, String> getRegisteredSecurityContextIdentifiers()
  {
    return Collections.unmodifiableMap(registeredSecurityContextIdentifiers);
  }
}
