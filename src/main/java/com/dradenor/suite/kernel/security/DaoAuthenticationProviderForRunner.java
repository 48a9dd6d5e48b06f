/*
 * Checks credentials for runner logins: a password-detail account passes when the presented
 * credential equals its stored password exactly; otherwise the parent's checks decide.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.security.AuthenticationException;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.UserDetails;

public class DaoAuthenticationProviderForRunner extends DaoAuthenticationProviderForSLM
{
  protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication) throws AuthenticationException
  {
    if (userDetails instanceof CurrentUser)
    {
      CurrentUser currentUser = (CurrentUser) userDetails;
      // For non-password accounts the parent throws BadCredentialsException before getPassword
      // below can throw.
      if (!(currentUser.getUser().getAuthorizationDetails() instanceof PasswordAuthorizationDetails))
      {
        super.additionalAuthenticationChecks(userDetails, authentication);
      }
    }
    // getPassword throws for accounts without password details; an account without a password (the
    // anonymous one) is presented with none.
    if (!ObjectUtils.equals(userDetails.getPassword(), authentication.getCredentials()))
    {
      // Only a mismatch reaches the parent; ObjectUtils.equals treats two nulls as equal.
      super.additionalAuthenticationChecks(userDetails, authentication);
    }
  }
}
