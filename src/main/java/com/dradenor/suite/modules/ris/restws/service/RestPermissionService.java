/*
 * Answers each visibility check by asking the injected PermissionService whether the current user
 * holds VIEWALL, VIEWASSIGNED or both for the given class. Every check goes through hasPermission,
 * so the service must be set before any call.
 */
package com.dradenor.suite.modules.ris.restws.service;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import org.springframework.beans.factory.annotation.Required;

class RestPermissionService implements IRestPermissionService {

	private PermissionService permissionService;

	@Override
	public boolean isMainEntityVisible(Class<?> restEntityClass) {

		return hasPermission(PermissionLevel.VIEWALL, restEntityClass);
	}

	@Override
	public boolean isAssignedEntityVisible(Class<?> restEntityClass) {

		// Both levels are required, so a user holding only VIEWASSIGNED gets false here, while
		// areAssignedEntityKeyAttributesVisible returns true for them.
		if (hasPermission(PermissionLevel.VIEWALL, restEntityClass) && hasPermission(PermissionLevel.VIEWASSIGNED, restEntityClass))
			return true;

		return false;
	}

	@Override
	public boolean areAssignedEntityKeyAttributesVisible(Class<?> restEntityClass) {
		return hasPermission(PermissionLevel.VIEWASSIGNED, restEntityClass);
	}

	private boolean hasPermission(PermissionLevel permissionLevel, Class<?> restEntityClass) {
		// The user is looked up on every call rather than stored, so the answer follows whoever is
		// current at call time.
		return permissionService.isAuthorizedFor(CurrentUser.get(), permissionLevel, restEntityClass);
	}

	@Required
	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}
}
