/*
 * Runs an ICommand while Spring Security's context holds an authentication for a named account,
 * then puts the earlier authentication back. runAs looks up the account, builds a token that
 * matches its kind of authorization details, and passes it through the AuthenticationManager. It
 * then installs the result, has CurrentUserService load the account's preferences, and executes
 * the command; a finally block cleans the user and restores the saved authentication. When the
 * current principal already has the requested login, the command runs in the existing context with
 * no switch. runAsSystem also turns permission checking off for the command through
 * runWithoutPermissionChecking.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.exception.business.UserNotFoundException;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.SSOAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.account.system.SystemAuthorizationDetails;
import com.dradenor.suite.modules.account.permission.impl.PermissionCheckingManager;
import com.dradenor.suite.modules.account.services.AccountService;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Runs commands authenticated as a given account, restoring the previous authentication afterwards.
 */

public class AuthenticationRunner
{
  /**
   * Validates the tokens built by getAuthenticationTokenByUserAuthorizationType; runAs casts the
   * principal of the returned Authentication to CurrentUser.
   */
  private AuthenticationManager authenticationManager;

  private AccountService accountService;

  private IAccountConfigurer adminAccountConfigurer;

  private IAccountConfigurer anonymousAccountConfigurer;

  private IAccountConfigurer systemAccountConfigurer;

  private CurrentUserService currentUserService;

  @Autowired
  private PermissionCheckingManager permissionCheckingManager;

  @Required
  public void setAuthenticationManager(AuthenticationManager authenticationManager)
  {
    this.authenticationManager = authenticationManager;
  }

  @Required
  public void setAccountService(AccountService accountService)
  {
    this.accountService = accountService;
  }

  @Required
  public void setCurrentUserService(final CurrentUserService currentUserService)
  {
    this.currentUserService = currentUserService;
  }

  @Required
  public void setAdminAccountConfigurer(final IAccountConfigurer adminAccountConfigurer)
  {
    this.adminAccountConfigurer = adminAccountConfigurer;
  }

  public void setPermissionCheckingManager(PermissionCheckingManager permissionCheckingManager)
  {
    this.permissionCheckingManager = permissionCheckingManager;
  }

  public void setAnonymousAccountConfigurer(IAccountConfigurer anonymousAccountConfigurer)
  {
    this.anonymousAccountConfigurer = anonymousAccountConfigurer;
  }

  @Required
  public void setSystemAccountConfigurer(IAccountConfigurer systemAccountConfigurer)
  {
    this.systemAccountConfigurer = systemAccountConfigurer;
  }

  @Deprecated
  public void runAsAdministrator(ICommand command)
  {
    assert (adminAccountConfigurer != null);
    runAs(command, adminAccountConfigurer.getUserName());
  }

  public void runAsAnonymous(ICommand command)
  {
    assert (anonymousAccountConfigurer != null);

    runAs(command, anonymousAccountConfigurer.getUserName());
  }

  /**
   * The wrapper runs inside runAs, so the system account is authenticated first and permission
   * checking is turned off only around the command itself; the two are undone in reverse order.
   */
  public void runAsSystem(final ICommand command)
  {
    runAs(new ICommand()
    {
      public void execute()
      {
        runWithoutPermissionChecking(command);
      }
    }, systemAccountConfigurer.getUserName());
  }

  public void runAs(ICommand command, String username)
  {
    assert (command != null);

    // Compares against the authenticated account, not a substitute, so an active substitution
    // survives when the same login is requested again.
    if ((CurrentUser.getPrincipal() != null) && (CurrentUser.getPrincipal().getLogin().equals(username)))
    {
      if (CurrentUser.getPrincipal().getLogin().equals(username))
      {
        command.execute();
      }
    }
    else
    {
      // Saved before authenticating, so the finally block can restore it, including null when
      // nothing was authenticated.
      Authentication oldAuthentication = SecurityContextHolder.getContext().getAuthentication();
      // A null login becomes empty and any login is trimmed, so " admin " is looked up as "admin";
      // a login with no account ends in UserNotFoundException.
      if (username == null)
      {
        username = "";
      }
      username = username.trim();

      Authentication authRequest = getAuthenticationTokenByUserAuthorizationType(username);
      // Authentication happens outside the try, so a rejected token leaves the context untouched
      // and there is no user to clean.
      Authentication authentication = authenticationManager.authenticate(authRequest);
      try
      {
        // Must come before initializeCurrentUser, because CurrentUser.get() reads the principal
        // back out of this context.
        SecurityContextHolder.getContext().setAuthentication(authentication);

        /**
         * initialize currentUser
         */
        currentUserService.initializeCurrentUser(CurrentUser.get());

        command.execute();
      }
      finally
      {
        /**
         * destroy bd data
         */
        ((CurrentUser) authentication.getPrincipal()).getUser().clean();
        // Runs after the user's data is cleaned and even when the command throws, so the caller
        // always gets its own authentication back.
        SecurityContextHolder.getContext().setAuthentication(oldAuthentication);
      }
    }
  }

  /**
   * Toggles only when checking is currently on. A nested call sees it already off and just runs
   * the command, leaving the outer call to turn it back on.
   */
  public void runWithoutPermissionChecking(ICommand command)
  {
    assert (command != null);

    if (permissionCheckingManager.isPermissionCheckingEnable())
    {
      try
      {
        permissionCheckingManager.disablePermissionsChecking();
        command.execute();
      }
      finally
      {
        permissionCheckingManager.enablePermissionsChecking();
      }
    }else{
      command.execute();
    }
  }

  /**
   * Picks the token kind from the account's authorization details. Password accounts get their
   * stored password as credentials, SSO and system accounts get a pre-authenticated token with
   * "N/A", and any other kind throws NotImplementedException.
   */
  protected Authentication getAuthenticationTokenByUserAuthorizationType(String username)
  {
    Authentication o;
    Account account = accountService.findByLogin(username);
    if (account == null) throw new UserNotFoundException(username);
    if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails)
    {
      // The stored value is presented as the credential; DaoAuthenticationProviderForRunner
      // accepts it when it equals the stored password, whether encoded or not.
      String password = ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).getPassword();

      o = new UsernamePasswordAuthenticationToken(username, password);
    }
    else if (account.getAuthorizationDetails() instanceof SSOAuthorizationDetails)
    {
      o = new PreAuthenticatedAuthenticationToken(username, "N/A");
    }
    else if (account.getAuthorizationDetails() instanceof SystemAuthorizationDetails)
    {
      o = new PreAuthenticatedAuthenticationToken(username, "N/A");
    }
    else
    {
      throw new NotImplementedException();
    }
    return o;
  }
}
