/*
 * Base for factories that restrict by one fixed PermissionLevel. createPermissionCriterion builds
 * a per-level PermissionCriterion and passes it to getOptimizedRestrictionResult as the only
 * element of a disjunction. That criterion is a DetachedCriteria over the entity, correlated by id
 * with the main alias; when permitted child types are involved, it is narrowed to an OR of
 * per-type subqueries selected by discriminator. Each criteria is evaluated by
 * permissionService.applyCriteria for the current user. Subclasses may then adjust each result
 * through updateResultAccordingToPermissionLevelAndColumn, and isNotKeyAttributeColumn is
 * available to such overrides.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

abstract class BaseSimplePermissionCriterionFactory extends BasePermissionCriterionFactory 
{
    /**
     * Fixed per instance, and passed to every applyCriteria call and to the update hook.
     */
    private final PermissionLevel permissionLevel;
    @Deprecated
    @Resource(name = "permissionsMetadataService")
    private IPermissionsMetadataService permissionsMetadataService;
    @Deprecated
    @Resource(name = "permissionService")
    private PermissionService permissionService;
    /**
     * Used only to look up the discriminator values of child entity classes.
     */
    @Deprecated
    @Resource(name = "hibernateTemplate")
    private HibernateTemplate template;
    
    BaseSimplePermissionCriterionFactory(PermissionLevel permissionLevel) 
    {
        super();
        this.permissionLevel = permissionLevel;
    }
    
    @Override
    public PermissionCriterion createPermissionCriterion(IEntity entityClass, 
                                                         String mainCriteriaAlias, 
                                                         String currentCriteriaAlias, 
                                                         String columnPropertyName)
    {
        List<PermissionCriterion> criteriaRestrictionResults = Lists.newArrayList();
        // The main alias, not the current one, is used to correlate the subquery.
        criteriaRestrictionResults.add(getCriterionForPermissionLevel(entityClass, mainCriteriaAlias, permissionLevel, columnPropertyName));
        // With this single element and conjunction false, the result is NOT or FULLY when the
        // element is, and otherwise PARTLY, with the element kept for the junction.
        return getOptimizedRestrictionResult(criteriaRestrictionResults, 
                                             mainCriteriaAlias,
                                             currentCriteriaAlias, 
                                             false);
    }
    
    @Deprecated
    private PermissionCriterion getCriterionForPermissionLevel(IEntity entity, 
                                                               String mainCriteriaAlias, 
                                                               PermissionLevel permissionLevel, 
                                                               String column) 
    {
        // With main alias "root", the subquery uses alias "root__" and selects root__.id where
        // root__.id = root.id, which correlates it to the outer row.
        String idColumnAliasOfMainCriteria = mainCriteriaAlias + ".id";
        String subCriteriaAlias = mainCriteriaAlias + "__";
        String idColumnAliasOfSubCriteria = subCriteriaAlias+ ".id";
        DetachedCriteria criteriaViewPL = DetachedCriteria.forClass(entity.getEntityClass(), subCriteriaAlias);
        criteriaViewPL.add(Property.forName(idColumnAliasOfSubCriteria).eqProperty(idColumnAliasOfMainCriteria));
        criteriaViewPL.setProjection(Projections.property(idColumnAliasOfSubCriteria));
        // The entity itself is added when permitted. The child types are checked one by one with
        // more than one entity, or when the only one is a child type.
        List<IEntity> childEntityList = this.permissionsMetadataService.getPermittedChildEntityList(entity);
        if(this.permissionsMetadataService.isPermittedEntity(entity))
        {
            childEntityList.add(entity);
        }
        // E.g. permitted children [A, B] or [A] take this branch, while [entity] alone or an empty
        // list fall through to evaluating the entity as a whole.
        if(childEntityList.size() > 1 || (childEntityList.size() == 1 && !childEntityList.contains(entity)))
        {
            List<PermissionCriterion> childEntityResultKeepers = Lists.newArrayList();
            // Stays FULLY when every child is abstract and skipped, in which case the OR below is
            // empty.
            CriteriaRestrictionResult criteriaRestrictionResult = CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
            CriteriaRestrictionResult currentRestrictionResult;
            // Holds the distinct results seen so far: one distinct value becomes the overall
            // result, and two or more make it PARTLY, e.g. {NOT, NOT} gives NOT and {NOT, FULLY}
            // gives PARTLY.
            Set<CriteriaRestrictionResult> currentRestrictionResultSet = new HashSet<CriteriaRestrictionResult>();
            for(IEntity childEntity : childEntityList)
            {
                //Can't process abstract classes!
                if(Modifier.isAbstract(childEntity.getEntityClass().getModifiers()))
                {
                    continue;
                }
                // Each concrete child gets its own subquery, which matches the outer sub-criteria
                // row by id and the exact discriminator of that child class.
                String discriminator = CriteriaUtil.getDiscriminatorValue(this.template, childEntity.getEntityClass());
                DetachedCriteria childEntityCriteria = DetachedCriteria.forClass(childEntity.getEntityClass(), "childEntity");
                Junction and = Restrictions.conjunction();
                 and.add(Restrictions.eqProperty(idColumnAliasOfSubCriteria, childEntityCriteria.getAlias() + ".id"))
                   .add(Restrictions.eq(childEntityCriteria.getAlias() + ".class", discriminator));
                childEntityCriteria.add(and);
                childEntityCriteria.setProjection(Projections.id());
                // The child criteria is evaluated for the current user and level, and its outcome
                // is kept together with the detached criteria for the OR below.
                PermissionCriterion currentRestrictionResultKeeper = new PermissionCriterion(permissionService.applyCriteria(CurrentUser.get(), 
                                                                                                                               permissionLevel, 
                                                                                                                               DetachedCriteriaUtil.getCriteria(childEntityCriteria)),
                                                                                                                               childEntityCriteria);
                childEntityResultKeepers.add(currentRestrictionResultKeeper);
                // The hook runs before getResult is read, so an override can change the outcome
                // that feeds the set.
                updateResultAccordingToPermissionLevelAndColumn(currentRestrictionResultKeeper, permissionLevel, childEntity, column);
                currentRestrictionResult = currentRestrictionResultKeeper.getResult();
                currentRestrictionResultSet.add(currentRestrictionResult);
                if(currentRestrictionResultSet.size() > 1)
                {
                    criteriaRestrictionResult = CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
                }
                else
                {
                    criteriaRestrictionResult = currentRestrictionResultSet.iterator().next();
                }
            }
            Junction or = Restrictions.disjunction();
            for(PermissionCriterion childCriteriaRestrictionResultKeeper : childEntityResultKeepers)
            {
                // Every kept child, whatever its result, contributes "root__.id in (child
                // subquery)" to the OR.
                or.add(Subqueries.propertyIn(idColumnAliasOfSubCriteria, childCriteriaRestrictionResultKeeper.getCriteria()));
            }
            criteriaViewPL.add(or);
            // Carries the combined result and the correlated criteria, now narrowed by the
            // children's OR.
            return new PermissionCriterion(criteriaRestrictionResult, criteriaViewPL); 
        }
        // Single entity: the correlated criteria itself is evaluated and then passed to the hook
        // together with the entity.
        PermissionCriterion criteriaRestrictionResultKeeper = new PermissionCriterion(permissionService.applyCriteria(CurrentUser.get(), permissionLevel, DetachedCriteriaUtil.getCriteria(criteriaViewPL)), criteriaViewPL);
        updateResultAccordingToPermissionLevelAndColumn(criteriaRestrictionResultKeeper, 
                                                        permissionLevel, 
                                                        entity, 
                                                        column);
        return criteriaRestrictionResultKeeper;
    }

    /**
     * No-op by default; an override receives each evaluated PermissionCriterion along with the
     * level, the entity or child entity, and the column.
     */
    @Deprecated
    protected void updateResultAccordingToPermissionLevelAndColumn(PermissionCriterion criteriaRestrictionResultKeeper, 
                                                                   PermissionLevel permissionLevel, 
                                                                   IEntity entity, 
                                                                   String column)
    {
    }
    
    @Deprecated
    protected boolean isNotKeyAttributeColumn(IEntity entity, String column)
    {
        // A null or blank column is never reported as a non-key attribute.
        if(StringUtil.isNullOrBlank(column))
        {
            return false;
        }
        // The object type is looked up from the entity class and from whether the current user is
        // external, and the column's key status is checked against that type.
        ProtectedObjectType protectedObjectType = this.permissionsMetadataService.findObjectType(entity.getEntityClass(), CurrentUser.get().isExternal());
        return !this.permissionsMetadataService.isKeyAttribute(protectedObjectType, column);
    }
}
