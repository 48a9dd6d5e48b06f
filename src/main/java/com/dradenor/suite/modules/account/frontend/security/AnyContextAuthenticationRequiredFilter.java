/*
 * Blocks any request that has no authenticated Spring Security context for at least one supported
 * context path. The session attribute is expected to hold a map from context identifier to
 * SecurityContext. Each supported path is resolved to an identifier through the accessor, and the
 * context under that identifier is checked. The first authenticated hit continues the chain;
 * otherwise an AuthenticationCredentialsNotFoundException is thrown. When no paths are configured,
 * afterPropertiesSet fills them from the accessor's registered identifiers, so it must run before
 * filtering.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationCredentialsNotFoundException;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.ui.SpringSecurityFilter;

/**
 * Lets the request pass only if an authenticated security context exists for any of the supported context paths.
 */
public class AnyContextAuthenticationRequiredFilter
  extends SpringSecurityFilter
  implements InitializingBean
{

  private static Logger log = Log.getLogger(AnyContextAuthenticationRequiredFilter.class);

  private int order;

  private HTTPSessionSecurityContextAccessor httpSessionSecurityContextAccessor;

  private List<String> supportedContextPaths;

  @Override
  protected void doFilterHttp(final HttpServletRequest request, final HttpServletResponse response,
      final FilterChain chain)
    throws IOException, ServletException
  {
    final HttpSession session = request.getSession(false);
    final Object contextFromSessionObject = SpringSecurityUtils.getSpringSecurityContext(session);
    // getSession(false) does not create a session, and any session value that is not a Map falls
    // through to the exception below.
    if (contextFromSessionObject instanceof Map<?, ?>)
    {
      final Map<String, SecurityContext> contextFromSessionObjectMap =
        (Map<String, SecurityContext>) contextFromSessionObject;
      if (CollectionUtils.isNotEmpty(supportedContextPaths))
      {
        for (final String supportedContextPath : supportedContextPaths)
        {
          // The path is mapped to an identifier by substring match, and a path that matches no
          // identifier gives a null key. A missing entry or an unauthenticated Authentication
          // simply moves on to the next path.
          final SecurityContext securityContext =
            contextFromSessionObjectMap.get(httpSessionSecurityContextAccessor
                .getSecurityContextIdentifier(supportedContextPath));
          final Authentication authentication = securityContext != null ? securityContext.getAuthentication() : null;
          if ((authentication != null) && authentication.isAuthenticated())
          {
            if (log.isDebugEnabled())
            {
              log.debug("Authentication found for path:" + supportedContextPath);
            }

            // Returning right after the chain call keeps the exception below from being thrown for
            // a request that was already let through.
            chain.doFilter(request, response);
            return;
          }
        }
      }
    }

    // no authentication found
    throw new AuthenticationCredentialsNotFoundException("authentication.not.found.exception");
  }

  @Override
  public void afterPropertiesSet()
    throws Exception
  {
    // Runs only when no paths were injected. The registered identifier values themselves become
    // the paths, and each resolves back to an identifier because it contains itself. If the
    // accessor has no identifiers, the list stays empty and every request is rejected.
    if (CollectionUtils.isEmpty(supportedContextPaths) && (httpSessionSecurityContextAccessor != null))
    {
      final Map<Integer, String> registeredSecurityContextIdentifiers =
        httpSessionSecurityContextAccessor.getRegisteredSecurityContextIdentifiers();
      if (MapUtils.isNotEmpty(registeredSecurityContextIdentifiers))
      {
        supportedContextPaths = new ArrayList<String>(registeredSecurityContextIdentifiers.values());
        if (log.isDebugEnabled())
        {
          log.debug("supportedContextPaths is empty - all registered paths from "
              + "httpSessionSecurityContextAccessor will be uesed");
        }
      }
    }
  }

  @Required
  public void setHttpSessionSecurityContextAccessor(
      final HTTPSessionSecurityContextAccessor httpSessionSecurityContextAccessor)
  {
    this.httpSessionSecurityContextAccessor = httpSessionSecurityContextAccessor;
  }

  public void setSupportedContextPaths(final List<String> supportedContextPaths)
  {
    this.supportedContextPaths = supportedContextPaths;
  }

  @Override
  public int getOrder()
  {
    return order;
  }

  public void setOrder(final int order)
  {
    this.order = order;
  }
}
