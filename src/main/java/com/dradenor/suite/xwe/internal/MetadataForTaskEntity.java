/*
 * Finds the workflow task entity types the current user may work on. getTaskEntityClasses walks
 * the metadata child entities of XWEWorkflowTaskEntity. It keeps each child whose workflowObject
 * relation points to an entity for which PermissionService grants PARTICIPATETASK to CurrentUser.
 */
package com.dradenor.suite.xwe.internal;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import java.util.List;
import java.util.Set;

public class MetadataForTaskEntity {

    private final PermissionService permissionService;

    public MetadataForTaskEntity(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    /**
     * Returns a new HashSet, so duplicate children collapse into one entry. Children with no
     * workflowObject relation are dropped.
     */
    public Set<IEntity> getTaskEntityClasses() {
        IEntity baseEntity = MetadataUtil.getStaticEntityByClass(XWEWorkflowTaskEntity.class);
        List<IEntity> childs = MetadataUtil.getAllEntityChilds(baseEntity);

        return Sets.newHashSet(Collections2.filter(childs, new Predicate<IEntity>() {
            @Override
            public boolean apply(IEntity input) {
                // Optional.fromNullable makes a missing relation absent, so the permission check
                // runs only when the relation exists.
                Optional<IRelation> optional = Optional.fromNullable(input.getRelation("workflowObject"));
                if (optional.isPresent() && hasParticipateTask(optional.get().getReferencedEntity())) {
                    return true;
                } else {
                    return false;
                }
            }
        }));
    }

    private boolean hasParticipateTask(IEntity referencedEntity) {
        // The check uses the referenced entity's Java class and the user current at call time, so
        // the result depends on who calls.
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, referencedEntity.getEntityClass());
    }
}
