/*
 * Extends Spring Security's form login filter so that credentials are read from an object kept in
 * the HttpSession instead of from request parameters, and are cleared from the session after every
 * attempt. On success, each configured login handler runs after the parent's own success handling.
 * On a bad-credentials failure, a per-principal count of wrong attempts is raised in the shared
 * lock register, and from the second failure on a lock time is set as well.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.modules.account.frontend.security.lock.AccountLockInfo;
import com.dradenor.suite.modules.account.frontend.security.lock.AccountLockInfoRegister;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.view.model.mainframe.security.HttpAuthenticationParameter;
import com.dradenor.suite.view.model.mainframe.security.HttpAuthenticationParameterHolder;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationException;
import org.springframework.security.BadCredentialsException;
import org.springframework.transaction.annotation.Transactional;

public class AuthenticationProcessingFilter
  extends org.springframework.security.ui.webapp.AuthenticationProcessingFilter
{
  @Autowired
  private HttpAuthenticationParameterHolder authenticationParameterHolder;

  @Autowired
  private AccountLockInfoRegister accountLockInfoRegister;

  /**
   * Set this before the first successful login, since onSuccessfulAuthentication iterates it
   * directly, in list order.
   */
  private List<ILoginHandler> loginHandlers;

  @Autowired
  @Qualifier("accountService")
  protected AccountService accountService;

  public void setLoginHandlers(final List<ILoginHandler> loginHandlers)
  {
    this.loginHandlers = loginHandlers;
  }

  @Override
  @Transactional
  protected void onSuccessfulAuthentication(final HttpServletRequest request, final HttpServletResponse response,
      final Authentication authResult)
    throws IOException
  {
    // Handlers run only after the parent's success handling has completed.
    super.onSuccessfulAuthentication(request, response, authResult);
    for (final ILoginHandler curHandler : loginHandlers)
    {
      curHandler.handle(request, authResult);
    }
  }

  /**
   * Overridden to calculate and store number of wrong attempts and lock time if needed.
   */
  @Override
  protected void onUnsuccessfulAuthentication(final HttpServletRequest request, final HttpServletResponse response,
      final AuthenticationException failed)
    throws IOException
  {
    if (failed instanceof BadCredentialsException)
    {
      final BadCredentialsException badCredentialsException = (BadCredentialsException) failed;
      // Only a non-empty principal is counted. The principal is used as a String key into the lock
      // register, and a new record is created on the first failure.
      final Object principal = badCredentialsException.getAuthentication().getPrincipal();
      if ((principal != null) && !principal.toString().isEmpty())
      {

        AccountLockInfo accountLockInfo = accountLockInfoRegister.getAccountLockInfo((String) principal);
        if (accountLockInfo == null)
        {
          accountLockInfo = new AccountLockInfo((String) principal);
        }
        accountLockInfo.setWrongAuthenticationAttemptsCount(accountLockInfo.getWrongAuthenticationAttemptsCount() + 1);
        if (accountLockInfo.getWrongAuthenticationAttemptsCount() > 1)
        {
          final Calendar cal = Calendar.getInstance();
          // The lock length in minutes doubles with each further failure, measured from now: count
          // 2 gives 2^0 = 1 minute, 3 gives 2, and 4 gives 4.
          cal.add(Calendar.MINUTE, (int) Math.pow(2, accountLockInfo.getWrongAuthenticationAttemptsCount() - 2));
          accountLockInfo.setLockedTillTime(cal.getTime());
        }

        // Registered on every counted failure, including the first, so the count persists even
        // before any lock time exists.
        accountLockInfoRegister.registerAccountLockInfo(accountLockInfo);
      }
    }
  }

  /**
   * Removes the http authentication parameters from the HttpSession after each authentication attempt.
   */
  @Override
  public Authentication attemptAuthentication(final HttpServletRequest request)
    throws AuthenticationException
  {
    try
    {
      return super.attemptAuthentication(request);
    }
    finally
    {
      // The parent reads the credentials through obtainUsername and obtainPassword inside the try.
      // Removal in finally therefore comes after they are used, and happens on success and failure
      // alike.
      authenticationParameterHolder.removeAuthenticationParameters(request.getSession());
    }
  }

  /**
   * Overridden since the username is stored within an object in the HttpSession.
   */
  @Override
  protected String obtainUsername(final HttpServletRequest request)
  {
    final HttpAuthenticationParameter authenticationParameter =
      authenticationParameterHolder.retrieveAuthenticationParameters(request.getSession());
    // Null when no parameter object is in the session.
    return authenticationParameter != null ? authenticationParameter.getUsername() : null;
  }

  /**
   * Overridden since the password is stored within an object in the HttpSession.
   */
  @Override
  protected String obtainPassword(final HttpServletRequest request)
  {
    final HttpAuthenticationParameter authenticationParameter =
      authenticationParameterHolder.retrieveAuthenticationParameters(request.getSession());
    return authenticationParameter != null ? authenticationParameter.getPassword() : null;
  }

}
