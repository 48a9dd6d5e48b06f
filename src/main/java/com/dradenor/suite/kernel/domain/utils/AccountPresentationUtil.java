/*
 * Renders accounts and account groups as display text for the current user, or gives the
 * translated hidden label when view permission is missing. Each check asks the injected permission
 * service whether the current user holds VIEWASSIGNED on the object's id/class pair. The text
 * itself comes from one conversion helper shared by every instance.
 */
package com.dradenor.suite.kernel.domain.utils;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AccountPresentationUtil {

	@Resource(name = "permissionService")
	private PermissionService permissionService;
	/**
	 * Created on first use and then shared by all instances of this class.
	 */
	private static IDomainObjectConversionUtil domainObjectConversionUtil;

	private static IDomainObjectConversionUtil getDomainObjectConversionUtil() {
		if (domainObjectConversionUtil == null)
			domainObjectConversionUtil = new DomainObjectConversionUtil();
		return domainObjectConversionUtil;
	}

	public AccountPresentationUtil() {
		super();
	}

	public String getAccountAsString(Account account) {
		return getAccountAsString(account, false);
	}

	/**
	 * The checks run in this order. An account that is not actual, with the flag set, is shown
	 * without any permission check. Otherwise the account itself must be viewable: an account
	 * without a person shows its own text, and one with a person shows the person only if the
	 * person is viewable too. Every other path ends in the hidden label.
	 */
	public String getAccountAsString(Account account, boolean isEmailAccountDoNotNeedPermissionChecking) {
		if (isEmailAccountDoNotNeedPermissionChecking && !account.isActual())
			return convertToString(account);
		if (isAuthorizedFor(account)) {
			if (account.getPerson() == null)
				return convertToString(account);
			if (isAuthorizedFor(account.getPerson())) {
				return convertToString(account.getPerson());
			}
		}

		return HiddenLabel.getHiddenTranslation();
	}

	/**
	 * The group by its key attributes when the user may view it, else the hidden label.
	 */
	public String getAccountGroupAsString(AccountGroup accountGroup) {
		return isAuthorizedFor(accountGroup) ? convertToString(accountGroup) : HiddenLabel.getHiddenTranslation();
	}

	private String convertToString(DomainObject object) {
		return getDomainObjectConversionUtil().convertDomainObjectToString(object);
	}

	private boolean isAuthorizedFor(DomainObject object) {
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, object.toIdClassPair());
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}
}
