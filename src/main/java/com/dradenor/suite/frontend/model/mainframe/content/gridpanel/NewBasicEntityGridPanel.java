/*
 * Decides whether the current user may create and delete entities shown in the grid. onBeforeInit
 * resolves the entity's class; if permissions metadata protects that class, it asks the permission
 * service for the current user, and otherwise grants both rights. initToolbarButtons then locks
 * the New and Delete buttons when the matching right is false. For that reason onBeforeInit must
 * run before initToolbarButtons.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;

import org.springframework.beans.factory.annotation.Required;

public class NewBasicEntityGridPanel< BE extends IBasicEntity> extends NewDomainObjectGridPanel {
    /**
     * Also read by subclasses such as RegionGridPanel to lock their own create buttons.
     */
    protected boolean createPermisssion;
    protected boolean deletePermission;

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();

        Class domainObjectClass = getDomainObjectTypeClass( this.getEntityName());

        if ( permissionsMetadataService.isProtectedObjectTypePresentForClass( domainObjectClass)) {
            // For workflow objects the create right is checked as INITIATE, not CREATE.
            boolean isIWorkflowObject = IWorkflowObject.class.isAssignableFrom( domainObjectClass);

            this.createPermisssion = permissionService.isAuthorizedFor( CurrentUser.get(), isIWorkflowObject ? PermissionLevel.INITIATE : PermissionLevel.CREATE, domainObjectClass);
            this.deletePermission = permissionService.isAuthorizedFor( CurrentUser.get(), PermissionLevel.DELETE, domainObjectClass);
        }
        else {
            // A class with no protected object type places no restriction, so both buttons stay
            // unlocked.
            this.createPermisssion = true;
            this.deletePermission = true;
        }
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // A button is locked exactly when its matching permission flag is false.
        getToolbarButton( NewToolbarButton.class).setLocked( !this.createPermisssion);
        getToolbarButton( DeleteToolbarButton.class).setLocked( !this.deletePermission);
    }

    @Required
    @Override
    public void setNavigationContextName( String navigationContextName) {
        super.setNavigationContextName( navigationContextName);
    }
}
