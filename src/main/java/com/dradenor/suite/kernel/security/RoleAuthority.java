/*
 * Shared GrantedAuthority constants for four role names; authorities built from group names equal
 * these only when the names match exactly.
 */
package com.dradenor.suite.kernel.security;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;

public interface RoleAuthority
{
  public static final GrantedAuthority ROLE_ADMINISTRATOR = new GrantedAuthorityImpl("ROLE_ADMINISTRATOR");
  public static final GrantedAuthority ROLE_EXTERNAL_USER = new GrantedAuthorityImpl("ROLE_EXTERNAL_USER");
  public static final GrantedAuthority ROLE_INTERNAL_USER = new GrantedAuthorityImpl("ROLE_INTERNAL_USER");
  public static final GrantedAuthority ROLE_ANONYMOUS = new GrantedAuthorityImpl("ROLE_ANONYMOUS");
}
