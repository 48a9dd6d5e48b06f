/*
 * A DaoAuthenticationProvider variant for CurrentUser principals. Unencoded passwords are compared
 * as plain text, accounts without password details are rejected, and encoded passwords go to the
 * standard encoder check. The constructor replaces the default pre-checks with a no-op and the
 * post-checks with a disabled-account check.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;

import org.springframework.security.AuthenticationException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.DisabledException;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.dao.DaoAuthenticationProvider;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsChecker;

public class DaoAuthenticationProviderForSLM extends DaoAuthenticationProvider
{
  protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication)
          throws AuthenticationException
  {
    if (userDetails instanceof CurrentUser)
    {
      CurrentUser currentUser = (CurrentUser)userDetails;

      // a password that is not encoded is compared directly, without the password encoder
      if (currentUser.getUser().getAuthorizationDetails() instanceof PasswordAuthorizationDetails
              && !((PasswordAuthorizationDetails)currentUser.getUser().getAuthorizationDetails()).isEncoded())
      {
        // A null stored password counts as "": presenting "" then passes, while presenting null
        // credentials is always rejected.
        String password = (userDetails.getPassword() == null ? "" : userDetails.getPassword());

        if (authentication.getCredentials() != null && password.equals(authentication.getCredentials().toString()))
        {
          return;
        }
        throw new BadCredentialsException(messages.getMessage(
                "AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials"),
                (isIncludeDetailsObject() ? userDetails : null));
      }
      else if (!(currentUser.getUser().getAuthorizationDetails() instanceof PasswordAuthorizationDetails))
      {
        throw new BadCredentialsException(messages.getMessage(
                "AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials"),
                (isIncludeDetailsObject() ? userDetails : null));
      }
    }
    // Reached for encoded-password accounts and for user details that are not CurrentUser.
    super.additionalAuthenticationChecks(userDetails, authentication);
  }

  public DaoAuthenticationProviderForSLM()
  {
    setPreAuthenticationChecks(new PreAuthenticationChecker());
    setPostAuthenticationChecks(new PostAuthenticationChecker());
  }

  /**
   * Accepts every user before the credential check, so a wrong password on a disabled account
   * reports bad credentials rather than disabled.
   */
  private static class PreAuthenticationChecker implements UserDetailsChecker
  {
    public void check(UserDetails userDetails)
    {

    }
  }

  private static class PostAuthenticationChecker implements UserDetailsChecker
  {
    public void check(UserDetails toCheck)
    {
      if (toCheck instanceof CurrentUser)
      {
        CurrentUser currentUser = (CurrentUser) toCheck;
        // Tests the effective account and throws with the key "user.is.inactive".
        if (currentUser.getUser().isAccountDisabled())
        {
          throw new DisabledException("user.is.inactive");
        }
      }
    }
  }
}
