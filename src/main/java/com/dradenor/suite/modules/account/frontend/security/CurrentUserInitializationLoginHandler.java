/*
 * After a successful authentication, initializes the current user and links it to the session
 * registry entry for the request's session. It also stores the value of the single sign-on cookie
 * in that entry. When the browser sends several cookies of that name, each is probed by a GET to
 * the Sourcing endpoint, or to the Spend endpoint when Sourcing is not configured, and the first
 * one answered with 200 OK is kept. Calls flow from handle to putUserInSessionRegistry, then
 * storeSsoCookieValueInSessionInformation, findValidSsoCookieToStore and isValidSsoCookie.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.common.util.CookieUtils;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.CurrentUserService;
import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.kernel.security.servlet.session.SessionRegistryImpl;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.Authentication;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class CurrentUserInitializationLoginHandler
  implements ILoginHandler
{
  private static Logger logger = Log.getLogger(CurrentUserInitializationLoginHandler.class);

  @Autowired
  @Qualifier("restTemplateForSsoToken")
  private RestTemplate restTemplate;

  @Autowired
  private SessionRegistry sessionRegistry;

  @Autowired
  private CurrentUserService currentUserService;

  @Value("${adapter.spend.spendResource}")
  private String spendResourceUrl;

  @Value("${sourcing.endpoint.ws.url}")
  private String sourcingResourceUrl;

  @Override
  public void handle(final HttpServletRequest request, final Authentication authResult)
  {
    // The principal must be a CurrentUser. Its user is both initialized as the current user and
    // attached to the session information.
    final CurrentUser currentUser = (CurrentUser) authResult.getPrincipal();
    currentUserService.initializeCurrentUser(currentUser.getUser());
    putUserInSessionRegistry(request, currentUser);
  }

  private void putUserInSessionRegistry(final HttpServletRequest request, final CurrentUser user)
  {
    // getSession() creates a session when none exists, so the registry lookup always has a session
    // id to use.
    if (request.getSession() != null)
    {
      final SRMSessionInformation info =
        (SRMSessionInformation) sessionRegistry.getSessionInformation(request.getSession().getId());

      // Nothing is recorded when the registry has no entry for this session id.
      if (info != null)
      {
        info.setAccount(user.getUser());
        user.setSessionId(info.getSessionId());

        storeSsoCookieValueInSessionInformation(request, request.getSession().getId());
      }
    }
  }

  private void storeSsoCookieValueInSessionInformation(final HttpServletRequest request, final String sessionId)
  {
    if (sessionRegistry instanceof SessionRegistryImpl)
    {
      final SessionInformation sessionInformation =
        sessionRegistry.getSessionInformation(request.getSession().getId());

      if (sessionInformation instanceof SRMSessionInformation)
      {
        final SRMSessionInformation srmSessionInformation = (SRMSessionInformation) sessionInformation;
        final SessionRegistryImpl srmSessionRegistry = (SessionRegistryImpl) sessionRegistry;

        final Cookie[] ssoCookies = CookieUtils.getCookiesByName(request, srmSessionRegistry.getSsoCookieName());
        // With no cookie of that name nothing is stored, and a single cookie is stored without any
        // remote check.
        if (ssoCookies.length == 1)
        {
          srmSessionInformation.setSsoCookieValue(ssoCookies[0].getValue());
        }
        else if (ssoCookies.length > 1)
        {
          final Cookie ssoCookie = findValidSsoCookieToStore(ssoCookies);
          if (ssoCookie != null)
          {
            srmSessionInformation.setSsoCookieValue(ssoCookie.getValue());
          }
        }
      }
    }
  }

  private Cookie findValidSsoCookieToStore(final Cookie[] ssoCookies)
  {
    try
    {
      // A cookie rejected with an HttpClientErrorException (a 4xx reply) is logged and the next
      // one is tried. Any other exception leaves the loop through the outer catch.
      for (final Cookie ssoCookie : ssoCookies)
      {
        try
        {
          if (isSpendOrSourcingAvailable() && isValidSsoCookie(ssoCookie))
          {
            return ssoCookie;
          }
        }
        catch (final HttpClientErrorException e)
        {
          logger.info("Invalid LTPA token found");
        }
      }
    }
    catch (final Exception e)
    {
      logger.error("An error occurred while communicating with Sourcing or Spend for LTPA token check", e);
    }

    // The first cookie is the fallback when no cookie is confirmed, when neither endpoint is
    // configured, or when communication fails, so a non-null cookie is always returned here.
    return ssoCookies[0];
  }

  private boolean isValidSsoCookie(final Cookie cookie)
  {
    // Sourcing takes precedence, and the Spend URL is used only when Sourcing is not configured.
    // The cookie is sent alone, as a Cookie header of the form name=value;, and only an HTTP 200
    // counts as valid.
    final String urlToCheck = isSourcingEnabled() ? sourcingResourceUrl : spendResourceUrl;

    final HttpHeaders httpHeaders = new HttpHeaders();
    final StringBuilder cookiesStringBuilder = new StringBuilder();
    cookiesStringBuilder.append(cookie.getName());
    cookiesStringBuilder.append("=");
    cookiesStringBuilder.append(cookie.getValue());
    cookiesStringBuilder.append(";");
    httpHeaders.add("Cookie", cookiesStringBuilder.toString());

    final ResponseEntity<String> result = restTemplate.exchange(urlToCheck, HttpMethod.GET, new HttpEntity<Object>(
        httpHeaders), String.class);
    return result.getStatusCode().equals(HttpStatus.OK);
  }

  private boolean isSpendEnabled()
  {
    return !StringUtil.isNullOrBlank(spendResourceUrl);
  }

  private boolean isSourcingEnabled()
  {
    return !StringUtil.isNullOrBlank(sourcingResourceUrl);
  }

  /**
   * True when at least one of the two URLs is non-blank.
   */
  private boolean isSpendOrSourcingAvailable()
  {
    // check if Sourcing or Spend should be called for LTPA token check
    if (!isSpendEnabled() && !isSourcingEnabled())
    {
      return false;
    }

    return true;
  }
}
