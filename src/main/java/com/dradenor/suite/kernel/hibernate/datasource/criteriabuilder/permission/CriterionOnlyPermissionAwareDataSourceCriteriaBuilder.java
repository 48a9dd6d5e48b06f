/*
 * Permission-aware criteria builder that keeps all of its parent's behaviour except the
 * projection. It still mirrors settings into the original query, intercepts criteria and filters,
 * and wraps the criteria in the permission decorator. The projection, however, comes from the base
 * builder's doCreateProjection instead of the id-plus-permission-flag projection.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriterionFacade;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterchangeabilityColumnCache;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

public class CriterionOnlyPermissionAwareDataSourceCriteriaBuilder extends PermissionAwareDataSourceCriteriaBuilder {
    public CriterionOnlyPermissionAwareDataSourceCriteriaBuilder(final HibernateTemplate hibernateTemplate, final IRelationFacade relationFacade, final PermissionCriterionFacade permissionCriterionFacade, final IPermissionsMetadataService permissionsMetadataService, final PermissionInterchangeabilityColumnCache columnCache) {
        super(hibernateTemplate, relationFacade, permissionCriterionFacade, permissionsMetadataService, columnCache);
    }

    /**
     * Because the permission projection is bypassed, no IdPropertyHibernateDataSourceColumn is
     * required here, and this call sets no new context on the parent's permission data parser.
     */
    @Override
    protected List<String> formCriteriaProjection(final NewCriteriaBuilder criteriaBuilder, final CriteriaSpecificationProxy criteriaProxy, final List<IHibernateDataSourceColumn> columns, final Class entityClass) {
        return doCreateProjection(criteriaBuilder, criteriaProxy, columns, entityClass);
    }
}
