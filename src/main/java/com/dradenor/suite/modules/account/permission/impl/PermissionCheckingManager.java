package com.dradenor.suite.modules.account.permission.impl;

import com.dradenor.suite.modules.account.services.PermissionCheckingStrategy;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;

import javax.annotation.Resource;

/**
 * Entry point for enabling/disabling permission checking. When
 * permission checking is disabled all permission checks become true.
 */
public class PermissionCheckingManager {

	/**
	 * Injected by bean name; the bean must be the concrete service implementation because the
	 * toggles below are not on the interface.
	 */
	@Resource(name = "permissionService")
	PermissionServiceImpl permissionService;

	@Resource(name = "permittiongAllCheckingStrategy")
	PermissionCheckingStrategy permittiongAllCheckingStrategy;

	@Resource(name = "permissionMapBasedCheckingStrategy")
	PermissionCheckingStrategy permissionMapBasedCheckingStrategy;

	/**
	 * Disables permission checking - all operations become available
	 */
	public void disablePermissionsChecking() {
		// Turns checking off through the service, so it affects every caller of that service, not
		// only this manager.
		permissionService.setPermissionlessAction(true);
	}

	/**
	 * Enables permission checking again.
	 */
	public void enablePermissionsChecking() {
		permissionService.resetPermissionlessAction();
	}

	/**
	 * @return true if permission checking is enabled
	 */
	public boolean isPermissionCheckingEnable(){
		return permissionService.isPermissionCheckingEnable();
	}

}
