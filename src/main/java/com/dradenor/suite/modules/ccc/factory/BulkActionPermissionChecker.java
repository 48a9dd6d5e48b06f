/*
 * Decides access to a bulk action by asking the injected permission service whether the current
 * user holds one of the descriptor's permission levels. The service must be set before the first
 * check.
 */
package com.dradenor.suite.modules.ccc.factory;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.BulkActionDescriptor;

import org.springframework.beans.factory.annotation.Required;

/**
 * Tells whether the current user may run a bulk action: a descriptor that declares no protected
 * object permission levels is open to all, otherwise the user needs one of the declared levels on
 * one of the declared types.
 */
public class BulkActionPermissionChecker {

    private PermissionService permissionService;

    public boolean checkPermissionsForBulkAction(BulkActionDescriptor bulkActionDescriptor) {
        // A null level list short-circuits to true without calling the service, while an empty
        // list is still passed on to it.
        return bulkActionDescriptor.getProtectedObjectPermissionLevels() == null
                || permissionService.isMenuItemVisibleFor(CurrentUser.get(), bulkActionDescriptor.getProtectedObjectPermissionLevels());
    }

    @Required
    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }
}
