/*
 * Logs in a fixed anonymous account. The user name comes from the injected configurer, and the
 * password is looked up by that name through the inherited account service, so nothing in the
 * request supplies credentials. After success the user is sent to the default target URL, with the
 * current query string carried along.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;

import javax.servlet.http.HttpServletRequest;

import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationCredentialsNotFoundException;
import org.springframework.security.AuthenticationException;
import org.springframework.security.AuthenticationServiceException;
import org.springframework.security.ui.TargetUrlResolver;
import org.springframework.security.ui.savedrequest.SavedRequest;

/**
 * Anonymous Authentication processing filter.
 */
public class AnonymousAuthenticationProcessingFilter
  extends AuthenticationProcessingFilter
{
  public AnonymousAuthenticationProcessingFilter()
  {
    final TargetUrlResolver targetUrlResolver = new TargetUrlResolver()
    {
      @Override
      public String determineTargetUrl(final SavedRequest _savedRequest, final HttpServletRequest _currentRequest,
          final Authentication _auth)
      {
        // Builds the redirect from the default target URL and ignores any saved request. For
        // example, default "/app" with query "a=1" gives "/app/?a=1", while a default that already
        // ends in "/" gets no second slash.
        final StringBuilder targetUrl = new StringBuilder(getDefaultTargetUrl());
        final String query = _currentRequest.getQueryString();
        if (!Strings.isEmpty(query))
        {
          if (!targetUrl.toString().endsWith("/"))
          {
            targetUrl.append("/");
          }
          targetUrl.append("?").append(query);
        }
        return targetUrl.toString();
      }
    };

    setTargetUrlResolver(targetUrlResolver);
  }

  /**
   * Must be set before any login attempt, because obtainUsername and obtainPassword both read the
   * user name from it.
   */
  private IAccountConfigurer anonymousAccountConfigurer;

  @Required
  public void setAnonymousAccountConfigurer(final IAccountConfigurer anonymousAccountConfigurer)
  {
    this.anonymousAccountConfigurer = anonymousAccountConfigurer;
  }

  @Override
  protected String determineFailureUrl(final HttpServletRequest request, final AuthenticationException failed)
  {
    final String failureUrl = null;
    return failureUrl;
  }

  @Override
  protected String obtainUsername(final HttpServletRequest request)
  {
    return anonymousAccountConfigurer.getUserName();
  }

  @Override
  protected String obtainPassword(final HttpServletRequest request)
  {
    try
    {
      // A missing account becomes AuthenticationCredentialsNotFoundException, and any other
      // runtime failure of the lookup becomes AuthenticationServiceException, so callers see a
      // Spring Security exception either way.
      return accountService.getPasswordByLogin(anonymousAccountConfigurer.getUserName());
    }
    catch (final NoSuchObjectException nso)
    {
      throw new AuthenticationCredentialsNotFoundException("User with name '" + anonymousAccountConfigurer.getUserName()
          + "' was not found");
    }
    catch (final RuntimeException re)
    {
      throw new AuthenticationServiceException("Couldn't obtain password for user: "
          + anonymousAccountConfigurer.getUserName());
    }
  }
}
