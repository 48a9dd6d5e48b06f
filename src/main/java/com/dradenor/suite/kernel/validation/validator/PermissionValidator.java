/*
 * Rejects access to an object through a named form panel unless the current user is authorized for
 * at least one permission level the panel requires. The analyzer supplies the required levels, the
 * permission service checks each one against CurrentUser and the pair, and the metadata service
 * only supplies the object type name for the error message. All three collaborators are set
 * through setters and must be present before validate is called; permissionService is read from
 * its field, the others through their getters.
 */
package com.dradenor.suite.kernel.validation.validator;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.permission.FormPanelPermissionAnalyzer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.util.Set;

public class PermissionValidator {
    
    private PermissionService permissionService;
    
    private FormPanelPermissionAnalyzer formPanelPermissionAnalyzer;

    private IPermissionsMetadataService permissionsMetadataService;
    
    /**
     * Throws if the current user holds none of the permission levels required to view the panel.
     */
    public void validate(IdClassPair idClassPair, String formPanelName) throws PermissionDeniedDataAccessException {

        boolean hasPermission = false;

        // Levels required to view this panel; each one is tried in turn below.
        Set<PermissionLevel> permissions = getFormPanelPermissionAnalyzer().getPermissionLevelsToViewThisPanel(formPanelName);

        for(PermissionLevel permission : permissions) {

            // The first level the user holds ends the search. For example, with required levels A
            // and B and the user authorized only for B, A fails, B passes, and nothing is thrown.
            if(permissionService.isAuthorizedFor(CurrentUser.get(), permission, idClassPair)) {

                hasPermission = true;
                break;

            }

        }

        // An empty set means the panel requires no level, so validation passes even though
        // hasPermission stays false.
        if(!hasPermission && !permissions.isEmpty()) {

            // The message substitutes the user's login, the full set of required levels, and the
            // object type name, looked up by the pair's class and whether the user is external.
            throw new PermissionDeniedDataAccessException(
                    new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(
                            new SimpleSubstitutor(new Object[] {
                                    CurrentUser.get().getLogin(), 
                                    permissions, 
                                    getPermissionsMetadataService().findObjectType(
                                            idClassPair.getClazz(), 
                                            CurrentUser.get().isExternal()).getName()
                            })
                    )
            );

        }

    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public FormPanelPermissionAnalyzer getFormPanelPermissionAnalyzer() {
        return formPanelPermissionAnalyzer;
    }

    public void setFormPanelPermissionAnalyzer(FormPanelPermissionAnalyzer formPanelPermissionAnalyzer) {
        this.formPanelPermissionAnalyzer = formPanelPermissionAnalyzer;
    }

    public IPermissionsMetadataService getPermissionsMetadataService() {
        return permissionsMetadataService;
    }

    public void setPermissionsMetadataService(IPermissionsMetadataService permissionsMetadataService) {
        this.permissionsMetadataService = permissionsMetadataService;
    }
    
}
