/*
 * Decides whether the current user may view, edit, delete or create documents attached to ClaClass
 * objects. Each check asks PermissionService about the user from CurrentUser.get(), against
 * permission levels on ClaType. The document id and domain object passed in are ignored, so the
 * answer is the same for every ClaClass instance. permissionService is field-injected, so the
 * callback only works when Spring creates it.
 */
package com.dradenor.suite.modules.cla;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionCheckCallback;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaClassIDocumentPermissionCheckCallbackImpl implements
        IDocumentPermissionCheckCallback<ClaClass> {

    @Autowired
    private PermissionService permissionService;

    /**
     * Names ClaClass as the domain type whose documents this callback rules on.
     */
    @Override
    public Class<ClaClass> getSupportedDomainObjectClass() {
        return ClaClass.class;
    }

    @Override
    public boolean canViewDocument(Long docID, IdClassPair domainObj) {
        // Viewing needs VIEWALL on ClaType; no other level is consulted here.
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, ClaType.class);
    }

    @Override
    public boolean canEditDocument(Long docID, IdClassPair domainObj) {

        // Editing is granted by EDIT or by PARTICIPATETASK; the || short-circuits, so the second
        // lookup runs only when the first one fails.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, ClaType.class)
                || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, ClaType.class)) {
                return true;
        }
        return false;
    }

    @Override
    public boolean canDeleteDocument(Long docID, IdClassPair domainObj) {

        // Deletion accepts the same two levels plus DELETE, so a user holding DELETE alone may
        // delete documents but not edit or create them.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, ClaType.class)
                || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, ClaType.class)
                || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, ClaType.class)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canCreateDocument(IdClassPair domainObj) {

        // Creation uses the same rule as editing: EDIT or PARTICIPATETASK.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, ClaType.class)
                || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, ClaType.class)) {
            return true;
        }
        return false;
    }
}
