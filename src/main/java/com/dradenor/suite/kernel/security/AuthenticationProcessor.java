/*
 * Contract for a pluggable, serializable login step: check a user name and password, clear that
 * state, and expose granted authorities to Spring Security.
 */
package com.dradenor.suite.kernel.security;

import java.io.Serializable;

import org.springframework.security.GrantedAuthority;

public interface AuthenticationProcessor extends Serializable  {

	/**
	 * Performs the authentication logic
	 *
	 * @param user     The user's name
	 * @param password The user's password
	 */
	boolean attemptAuthentication(String user, String password);

	void resetAuthentication();
	
	/**
	 * Spring Security bridge
	 */
	GrantedAuthority[] getAuthorities();
}
