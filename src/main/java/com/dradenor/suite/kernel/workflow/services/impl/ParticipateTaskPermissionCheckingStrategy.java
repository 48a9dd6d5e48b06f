/*
 * Stateless check: all services come in as arguments, so one instance can serve every call.
 */
package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;

/**
 * Checks that the current user may participate in a task of a workflow object.
 */
public class ParticipateTaskPermissionCheckingStrategy {

    /**
     * @throws PermissionDeniedDataAccessException naming the user, the permission level and the
     *         object type when the user may not participate
     */
    public void checkParticipateTask(IdClassPair workflowObject, IWorkflowTaskDefinition taskDefinition,
            PermissionService permissionService, IPermissionsMetadataService permissionsMetadataService) {
        // Asks the permission service whether the current user holds PARTICIPATETASK for this
        // object and task. When the permission is granted, the method returns without doing
        // anything else.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, workflowObject, taskDefinition)) {
            // The object type is resolved only on denial, from the object's class and from whether
            // the user is external, so that the message can name it.
            String objectType = permissionsMetadataService.findObjectType(workflowObject.getClazz(), CurrentUser.get().isExternal()).getName();
            // The arguments fill the label in order: login, permission level, translated type.
            // Spaces in the type become dots in the key; e.g. "Purchase Order" gives
            // protectedObjectType.Purchase.Order.
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(new SimpleSubstitutor(new Object[] { CurrentUser.get().getLogin(), PermissionLevel.PARTICIPATETASK,
                            new TranslatableLabel("protectedObjectType." + objectType.replace(' ', '.')).getTranslation() })));
        }
    }
}
