/*
 * Decides who may view, edit, delete or create documents whose parent is an MctActivity, using
 * only the current user's permission levels on the MctMeasure class. The document id and parent
 * object passed in are never read, so every activity document gets the same answer for a given
 * user. Viewing needs VIEWALL. Editing and creating need EDIT or PARTICIPATETASK. Deleting also
 * accepts DELETE. The PermissionService field is filled by Spring's @Autowired field injection, so
 * an instance built with plain new has no service.
 */
package com.dradenor.suite.modules.meacontrolling.services.permission;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionCheckCallback;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

import org.springframework.beans.factory.annotation.Autowired;

public class MctActivityDocumentPermissionCheckCallback implements
        IDocumentPermissionCheckCallback<MctActivity> {

    @Autowired
    private PermissionService permissionService;

    /**
     * Tells the attachment module which parent type this callback handles.
     */
    @Override
    public Class<MctActivity> getSupportedDomainObjectClass() {
        return MctActivity.class;
    }

    @Override
    public boolean canViewDocument(Long docId, IdClassPair parentObject) {
        // Checks the measure class rather than the activity, so activity documents follow measure
        // permissions.
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                MctMeasure.class);
    }

    @Override
    public boolean canEditDocument(Long docId, IdClassPair parentObject) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                MctMeasure.class) || permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.PARTICIPATETASK,
                        MctMeasure.class);
    }

    @Override
    public boolean canDeleteDocument(Long docId, IdClassPair parentObject) {
        // The || chain stops at the first granted level, so later permission lookups run only when
        // earlier ones fail.
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                MctMeasure.class) || permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.PARTICIPATETASK,
                        MctMeasure.class) || permissionService.isAuthorizedFor(CurrentUser.get(),
                                PermissionLevel.DELETE, MctMeasure.class);
    }

    @Override
    public boolean canCreateDocument(IdClassPair parentObject) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                MctMeasure.class) || permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.PARTICIPATETASK,
                        MctMeasure.class);
    }

}
