/*
 * Resolves which account a REST call runs as and what view permission the current user has on an
 * entity class. getAccountByLogin combines the login passed in with the container's authenticated
 * principal. With no login given, the principal's own name is used; with a login given, the
 * principal must be one of the configured allowed logins. Permission checks go through
 * PermissionService for CurrentUser. The services and the allowed logins come in through setters
 * and must be set before use.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.lang.StringUtils;

public class AccountUtil {

	/**
	 * A regular expression matching a literal pipe, because split takes a regex; "a|b" splits into
	 * "a" and "b".
	 */
	private static final String LOGINS_SEPARATOR = "\\|";
	private AccountService accountService;
	private PermissionService permissionService;
	private List<String> allowedLogins;
	
	public Account getAccountByLogin(String userLogin, SecurityContext securityContext){
		userLogin = getUserLogin(userLogin, securityContext);
		Account account = accountService.findByLogin(userLogin);
		if (account == null){
			// An unknown login fails with PermissionException instead of returning null.
			throw new PermissionException(new TranslatableLabel());
		}
		return account;
	}
	
	public void validateEntityForEntityClassPermission(Class entityClass){
		if (determinePermissionLevel(entityClass) == null){
			throw new PermissionException(new TranslatableLabel());
		}
	}
	
	/**
	 * VIEWALL wins whenever it is granted; VIEWKEY is returned only when VIEWKEY is granted
	 * without VIEWALL; null when neither is granted, and validateEntityForEntityClassPermission
	 * turns null into PermissionException.
	 */
	public PermissionLevel determinePermissionLevel(Class entityClass) {
		PermissionLevel permissionLevel = null;
		
		if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, entityClass) && 
				!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, entityClass)) {
			
			permissionLevel = PermissionLevel.VIEWKEY;
			
		} else if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, entityClass)) {
			permissionLevel = PermissionLevel.VIEWALL;
		}

		return permissionLevel;
	}
	
	
	/**
	 * Without a security context or principal, the given login is returned unchanged and
	 * unchecked.
	 */
	private String getUserLogin(String userLogin, SecurityContext securityContext) {
		if (securityContext != null && securityContext.getUserPrincipal() != null){
			if (StringUtil.isNullOrBlank(userLogin) && getSSOUser(securityContext) != null){
					userLogin = getSSOUser(securityContext);
			} else {
				String ssoUser = getSSOUser(securityContext);
				if (ssoUser == null || !allowedLogins.contains(ssoUser))
						throw new BaseRestWsException(new TranslatableLabel("Only allowed user permitted. See your config file.", false));
			}
		}
		return userLogin;
	}
	
	/**
	 * True only when a non-blank userId parameter is present and the principal's name is in the
	 * allowed logins.
	 */
	public boolean isLoggedUnderSsoMachineUser(HttpServletRequest request, SecurityContext securityContext) {
		if (request != null && securityContext != null){
			return isLoggedUnderSsoMachineUser(getSSOUser(securityContext), getUserLoginRequestParameter(request));
		} 
		return false;
	}
	
	private boolean isLoggedUnderSsoMachineUser(String ssoUser, String userLoginParameter) {
		if ((StringUtils.isNotBlank(userLoginParameter)) 
				&& StringUtils.isNotBlank(ssoUser) 
				&& allowedLogins.contains(ssoUser)){
			return true;
		}
		return false;
	}
	
	public String getUserLoginRequestParameter(HttpServletRequest request){
		return (request != null) ? request.getParameter("userId") : null;
	}
	
	
	private String getSSOUser(SecurityContext securityContext) {
		String userLogin = null;
		if (securityContext != null && securityContext.getUserPrincipal() != null){
			userLogin = securityContext.getUserPrincipal().getName();
		}
		return userLogin;
		
	}
	
	public void setAccountService( AccountService accountService )
    {
        this.accountService = accountService;
    }

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	/**
	 * Replaces the whole list on each call; Arrays.asList gives a fixed-size list.
	 */
	public void setAllowedUserIdLogins(String logins) {
		allowedLogins = Arrays.asList(logins.split(LOGINS_SEPARATOR));
	}
 
}
