/*
 * Builds a correlated count subquery for each row of an outer criteria. It counts distinct rows of
 * the entity's H entity whose parentId equals the outer row's id and whose id is also in an inner
 * subquery over the entity itself. That inner subquery carries, in order, the module restrictions,
 * the filters, the business-rule restrictions and the permission criterion. The criteria builder
 * factory is injected through @Configurable, while the permission interceptor has no null check
 * and so must be set before createProjection is called.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.INewHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPermissionLessDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Колонка с количеством прямых потомков записи с учетом ограничений, фильтров и прав доступа
 */
@Configurable
public class DirectChildrenPropertyHibernateDataSourceColumn implements IPropertyHibernateDataSourceColumn,
        IPermissionLessDataSourceColumn {

    private final String property;

    private List<IHibernateDataSourceFilter> filters;

    private IMetaDataSource.AutoRelationRestrictionsCriteriaCallback restrictionsCriteriaCallback;

    private IMetaDataSource.AutoRelationRestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback;

    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    private PermissionInterceptor permissionInterceptor;

    @Override
    public String getProperty() {
        return property;
    }

    /**
     * The reported property name is fixed, so every instance exposes the result under the same
     * name.
     */
    public DirectChildrenPropertyHibernateDataSourceColumn() {
        this.property = "hasDirectChildren";
    }

    public void setFilters(List<IHibernateDataSourceFilter> filters) {
        this.filters = filters;
    }

    public void setRestrictionsCriteriaCallback(IMetaDataSource.AutoRelationRestrictionsCriteriaCallback restrictionsCriteriaCallback) {
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
    }

    public void setBusinessRuleRestrictionsCriteriaCallback(
            IMetaDataSource.AutoRelationRestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback) {
        this.businessRuleRestrictionsCriteriaCallback = businessRuleRestrictionsCriteriaCallback;
    }

    public void setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
        this.permissionInterceptor = permissionInterceptor;
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
        // The H entity name comes from the static metadata entity for the entity class, and its
        // builder uses alias "H", which the outer restrictions below refer to.
        String hEntityName = MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClass(entity.getEntityClass()));
        INewCriteriaBuilder hCriteriaBuilder = criteriaBuilderFactory.create(hEntityName, "H");

        // The inner builder projects only id under alias "countEntity", so it can serve as the id
        // list for the propertyIn subquery at the end.
        INewCriteriaBuilder entityCriteriaBuilder = criteriaBuilderFactory.create(
            entity.getEntityClass(), "countEntity").setProjection(AdvancedProjections.property("id"));

        //ограничения модуля
        if (this.restrictionsCriteriaCallback != null) {
            restrictionsCriteriaCallback.applyRestriction(entityCriteriaBuilder);
        }
        //фильтры
        if (this.filters != null) {
            for (IHibernateDataSourceFilter filter : filters) {
                // Filters that do not implement INewHibernateDataSourceFilter are skipped, and a
                // filter that returns a null criterion adds nothing.
                if (INewHibernateDataSourceFilter.class.isAssignableFrom(filter.getClass())) {
                    Criterion criterion = ((INewHibernateDataSourceFilter) filter).createCriterion(
                        entityCriteriaBuilder, entity.getEntityClass());
                    if (criterion != null) {
                        entityCriteriaBuilder.add(criterion);
                    }
                }
            }
        }
        //ограничения правил
        if (this.businessRuleRestrictionsCriteriaCallback != null) {
            this.businessRuleRestrictionsCriteriaCallback.applyRestriction(entityCriteriaBuilder);
        }

        // The root alias is set first so the permission criterion built next refers to the
        // countEntity alias of the inner subquery; it starts from an empty disjunction and its
        // result is always added.
        permissionInterceptor.setRootCriteriaAlias(entityCriteriaBuilder.getAlias());
        Criterion permissionCriterion = permissionInterceptor.interceptCriterion(AdvancedRestrictions.disjunction());
        entityCriteriaBuilder.add(permissionCriterion);

        // The parentId condition ties the count to the outer query through its alias: for an outer
        // row with id 7 and three children with parentId 7 that pass the inner subquery, the count
        // is 3, and with none it is 0.
        hCriteriaBuilder.setProjection(AdvancedProjections.countDistinct("id")).add(
            AdvancedRestrictions.eqProperty("parentId", criteria.getAlias() + ".id")).add(
            AdvancedSubqueries.propertyIn("id", entityCriteriaBuilder.createDetachedCriteria()));

        // The detached H criteria is wrapped as a subquery projection, so it is evaluated once for
        // each outer row.
        return AdvancedProjections.subquery(hCriteriaBuilder.createDetachedCriteria());
    }
}
