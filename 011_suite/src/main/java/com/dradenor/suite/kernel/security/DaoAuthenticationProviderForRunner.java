package com.dradenor.suite.kernel.security;

import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;

import org.springframework.security.AuthenticationException;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.UserDetails;

public class DaoAuthenticationProviderForRunner extends DaoAuthenticationProviderForSLM
{
  /**
   * The runner passes the stored password as the credential; the parent checks run only when the
   * user is not a password account or the password does not match exactly.
   */
  protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException
  {
    if (userDetails instanceof CurrentUser)
    {
      CurrentUser currentUser = (CurrentUser) userDetails;
      if (!(currentUser.getUser().getAuthorizationDetails() instanceof PasswordAuthorizationDetails))
      {
        super.additionalAuthenticationChecks(userDetails, authentication);
      }
    }
    // getPassword throws for accounts without password details.
    String presentedPassword = authentication.getCredentials().toString();
    if (!userDetails.getPassword().equals(presentedPassword))
    {
      super.additionalAuthenticationChecks(userDetails, authentication);
    }
  }
}
