/*
 * Common base for permission appliers. Each protected helper chooses a criterion factory and a
 * pair of aliases, resolves the entity metadata for the class and delegates to
 * applyPermissionsRestriction. That method skips entities without a protected object type, asks
 * the factory for a PermissionCriterion and adds its criterion to the main builder when the result
 * is partly or fully restricted. The returned boolean tells the caller whether a non-empty
 * restriction was added. The factories and the metadata service are injected by name through
 * @Resource, so they stay null unless the container creates the instance.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import javax.annotation.Resource;

abstract class BasePermissionApplier implements IPermissionApplier
{
    /**
     * Read only by isClassNotProtected, to decide whether an entity type has any protected object
     * type at all.
     */
    @Resource(name = "permissionsMetadataService") 
    private IPermissionsMetadataService permissionsMetadataService;
    /**
     * These factories are combined by the helpers below; the injected ones are shared across
     * calls, while the composite factories are built anew on each call.
     */
    @Resource(name = "viewAssignedForNonKeyAttributesPermissionCriterionFactory")
    protected ViewAssignedForNonKeyAttributesPermissionCriterionFactory viewAssignedForNonKeyAttributePermissionCriterionFactory;
    @Resource(name = "viewAssignedForKeyAttributesPermissionCriterionFactory")
    protected ViewAssignedForKeyAttributesPermissionCriterionFactory viewAssignedForKeyAttributesPermissionCriterionFactory;
    @Resource(name = "viewKeyPermissionCriterionFactory")
    protected ViewKeyPermissionCriterionFactory viewKeyPermissionCriterionFactory;
    @Resource(name = "viewAllPermissionCriterionFactory")
    protected ViewAllPermissionCriterionFactory viewAllPermissionCriterionFactory;
    
    /**
     * The current builder's alias is passed as both root and current alias, so a factory that
     * compares the two sees one common alias.
     */
    protected boolean applyViewAssignedPermissionsRestriction(INewCriteriaBuilder mainCriteriaBuilder, 
                                                              INewCriteriaBuilder currentCriteriaBuilder, 
                                                              Class entityClass, 
                                                              String columnPropertyName)
    {
        return applyPermissionsRestriction(mainCriteriaBuilder, 
                                           currentCriteriaBuilder.getAlias(), 
                                           currentCriteriaBuilder.getAlias(), 
                                           MetadataUtil.getStaticEntityByClass(entityClass), 
                                           columnPropertyName, 
                                           viewAssignedForKeyAttributesPermissionCriterionFactory);
    }
    
    /**
     * Permits a row when view-assigned on key attributes holds, or when view-assigned on non-key
     * attributes holds together with view-all; the inner disjunction wraps a single factory. Both
     * aliases again come from the current builder.
     */
    protected boolean applyViewAssignedAndViewPermissionsRestriction(INewCriteriaBuilder mainCriteriaBuilder, 
                                                                     INewCriteriaBuilder currentCriteriaBuilder, 
                                                                     Class entityClass, 
                                                                     String columnPropertyName)
    {
        return applyPermissionsRestriction( mainCriteriaBuilder, 
                                            currentCriteriaBuilder.getAlias(), 
                                            currentCriteriaBuilder.getAlias(), 
                                            MetadataUtil.getStaticEntityByClass(entityClass), 
                                            columnPropertyName, 
                                            new DisjunctionPermissionCriterionFactory(viewAssignedForKeyAttributesPermissionCriterionFactory, 
                                                                                      new ConjunctionPermissionCriterionFactory(viewAssignedForNonKeyAttributePermissionCriterionFactory, 
                                                                                                                                new DisjunctionPermissionCriterionFactory(viewAllPermissionCriterionFactory))));
    }
    
    /**
     * Unlike the other helpers, the root alias comes from the current builder and the current
     * alias from the main builder, so the two aliases differ whenever the builders do. The factory
     * ORs view-key and view-all permission.
     */
    protected boolean applyViewPermissionsRestriction(INewCriteriaBuilder mainCriteriaBuilder, 
                                                      INewCriteriaBuilder currentCriteriaBuilder, 
                                                      Class entityClass, 
                                                      String columnPropertyName)
    {
        return applyPermissionsRestriction( mainCriteriaBuilder, 
                                            currentCriteriaBuilder.getAlias(), 
                                            mainCriteriaBuilder.getAlias(), 
                                            MetadataUtil.getStaticEntityByClass(entityClass), 
                                            columnPropertyName, 
                                            new DisjunctionPermissionCriterionFactory(viewKeyPermissionCriterionFactory, 
                                                                                      viewAllPermissionCriterionFactory));
    }
    
    @Deprecated
    protected boolean applyPermissionsRestriction(INewCriteriaBuilder mainCriteriaBuilder, 
                                                  String rootCriteriaAlias,
                                                  String currentCriteriaAlias,
                                                  IEntity entityClass, 
                                                  String columnPropertyName,
                                                  IPermissionCriterionFactory factory) 
    {
        // A null entity, or an entity class with no protected object type, means no permission
        // applies: nothing is added and false is returned.
        if (entityClass == null ||
            isClassNotProtected(entityClass.getEntityClass())) 
        {
            return false;
        }
        PermissionCriterion permissionCriterion = factory.createPermissionCriterion( entityClass, 
                                                                                     rootCriteriaAlias,
                                                                                     currentCriteriaAlias, 
                                                                                     columnPropertyName);
        // Partly restricted: the criterion is added, but true is returned only when its text holds
        // more than parentheses. An empty junction, which prints as "()", is therefore added yet
        // reported as no restriction.
        if (permissionCriterion.isRestrictionResultPartlyRestricted()) 
        {
            mainCriteriaBuilder.add(permissionCriterion.getCriterion());
            return isNotEmptyCriterion(permissionCriterion.getCriterion().toString());
        }
        else if (permissionCriterion.isRestrictionResultFullyRestricted()) 
        {
            // Fully restricted: the criterion always counts as an added restriction.
            mainCriteriaBuilder.add(permissionCriterion.getCriterion());
            return true;
        }
        // Not restricted: nothing is added to the main builder.
        return false;
    }
    
    private boolean isClassNotProtected(Class objectClass)
    {
        return !this.permissionsMetadataService.isProtectedObjectTypePresentForClass(objectClass);
    }
    
    private boolean isNotEmptyCriterion(String result)
    {
        // All "(" and ")" are removed and the rest is compared with "": "(())" gives "" and false,
        // while "(a=1)" gives "a=1" and true.
        return !result.replaceAll("\\(", "").replaceAll("\\)", "").equals("");
    }
}
