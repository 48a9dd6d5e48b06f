/*
 * The Spring Security principal wraps the authenticated account and an optional substitute
 * account. Static accessors read this principal out of SecurityContextHolder. getUser and get
 * return the substitute when one is set, while getPrincipal and getUsername always use the
 * authenticated account. Authorities are the names of the authenticated account's groups, taken
 * once at construction. The substitute and session id are mutable state seen by every reader of
 * the current context.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.util.Assert;

public class CurrentUser implements UserDetails
{
  private String sessionId;

  private final Account user;

  /**
   * When non-null, getUser, getPassword, isEnabled and isSystem use it in place of user;
   * authorities and username stay with user.
   */
  private Account substitute;

  private List<GrantedAuthority> grantedAuthorities = new ArrayList<GrantedAuthority>();

  public CurrentUser(Account user)
  {
    Assert.notNull(user, "Can't pass a null User instance");

    this.user = user;
    this.substitute = null;

    // Computed once from the authenticated account, so switching to a substitute does not change
    // authorities.
    setAuthorities(getGrantedAuthorities(getUser()));
  }

  /**
   * Rejects a null list or any null element, naming its index, and stores a copy so later changes
   * to the caller's list have no effect here.
   */
  public void setAuthorities(final List<GrantedAuthority> grantedAuthorities)
  {
    Assert.notNull(grantedAuthorities, "Can't pass a null GrantedAuthority list");

    for (int i = 0; i < grantedAuthorities.size(); i++)
    {
      Assert.notNull(grantedAuthorities.get(i), "Granted authorities element by index [" + i + "]" +
          " is null - GrantedAuthority list can't contain any null elements"
      );
    }

    this.grantedAuthorities = new ArrayList<GrantedAuthority>(grantedAuthorities);
  }

  /**
   * Effective account, the substitute if set, or null when no authentication is present.
   */
  public static Account get()
  {
    return (current() == null ? null : current().getUser());
  }

  public Account getUser()
  {
    return (substitute == null ? user : substitute);
  }

  /**
   * Authenticated account, ignoring any substitution; null when no authentication is present.
   */
  public static Account getPrincipal()
  {
    return (current() == null ? null : current().getPrincipalUser());
  }

  public Account getPrincipalUser()
  {
    return user;
  }

  public GrantedAuthority[] getAuthorities()
  {
    GrantedAuthority[] toReturn = new GrantedAuthority[0];
    return grantedAuthorities.toArray(toReturn);
  }

  @Override
  public String getPassword()
  {
    // Reads the effective account's details, so it throws for any account whose details are not
    // PasswordAuthorizationDetails.
    if (DomainObjectUtil.isInstanceOf(getUser().getAuthorizationDetails(), PasswordAuthorizationDetails.class))
    {
      return DomainObjectUtil.unwrapAndCast(getUser().getAuthorizationDetails(), PasswordAuthorizationDetails.class).getPassword();
    }
    else
    {
      throw new RuntimeException("Account has no password authorization detail");
    }
  }

  /**
   * Always the authenticated account's login, so Spring Security sees the same name during
   * substitution.
   */
  public String getUsername()
  {
    String username = getPrincipalUser().getLogin();
    Assert.notNull(username, "User's login is null");
    return username;
  }

  public boolean isAccountNonExpired()
  {
    return true;
  }

  public boolean isCredentialsNonExpired()
  {
    return true;
  }

  public boolean isAccountNonLocked()
  {
    return true;
  }

  public boolean isEnabled()
  {
    return !getUser().isAccountDisabled();
  }

  /**
   * Returns null with no authentication; a principal of any other type fails the assertion with
   * IllegalArgumentException.
   */
  public static CurrentUser current()
  {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    if (authentication == null)
    {
      return null;
    }

    Object principal = authentication.getPrincipal();
    Assert.isInstanceOf(CurrentUser.class, principal, "Principal which is the currently authenticated and authorized in the " +
        "system is not an instance of CurrentUser class"
    );

    return (CurrentUser) principal;
  }

  /**
   * Does nothing without a current user or with a null substitute; use returnFromSubstitute to
   * clear it.
   */
  public static void workAsSubstitute(Account substitute)
  {

    CurrentUser curUser = current();

    if ((curUser != null) && (substitute != null))
    {
      curUser.substitute = substitute;
    }

  }

  public static void returnFromSubstitute()
  {
    CurrentUser curUser = current();
    if (curUser != null)
    {
      curUser.substitute = null;
    }
  }

  public Account getSubstitute()
  {
    return substitute;
  }

  public static boolean isSubstitute()
  {
    return (current() != null ? current().substitute != null : false);
  }

  public static boolean isSystem()
  {
    return (current() != null ? current().getUser() instanceof SystemAccount : false);
  }

  /**
   * Each group's name becomes one GrantedAuthorityImpl, so authorities match role constants only
   * by identical names.
   */
  private List<GrantedAuthority> getGrantedAuthorities(final Account user)
  {
    List<GrantedAuthority> grantedAuthorities = new ArrayList<GrantedAuthority>();

    for(AccountGroup group : (Set<AccountGroup>) user.getGroups())
    {
      grantedAuthorities.add(new GrantedAuthorityImpl(group.getName()));
    }

    return grantedAuthorities;
  }

  public void setSessionId(final String sessionId)
  {
    this.sessionId = sessionId;
  }

  /**
   * Static read of the current principal's session id; null when no authentication is present.
   */
  public static String getSessionId()
  {
    return (current() == null ? null : current().sessionId);
  }
}
