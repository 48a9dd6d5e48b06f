package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder;

import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission.CriterionOnlyPermissionAwareDataSourceCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission.PermissionAwareDataSourceCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission.ProjectionOnlyPermissionAwareDataSourceCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriterionFacade;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterchangeabilityColumnCache;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Spring-injected factory that hands out a new query builder on each call; this matters because
 * each builder closes after building one query. The plain builder receives only the template and
 * the relation facade. The three permission-aware variants also receive the permission criterion
 * facade, the permissions metadata service and the column cache.
 */
public class DataSourceCriteriaBuilderFactory implements IDataSourceCriteriaBuilderFactory { 
    
    
    @Autowired
    private HibernateTemplate template;

    @Autowired
    private IRelationFacade relationFacade;

    /**
     * This field and the two below are used only by the three permission-aware variants.
     */
    @Autowired
    private PermissionCriterionFacade permissionCriterionFacade;

    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    @Autowired
    private PermissionInterchangeabilityColumnCache columnCache;

    @Override
    public IDataSourceCriteriaBuilder createDataSourceCriteriaBuilder() {
        // A new instance on each call, since a builder cannot be reused once it has built its
        // criteria.
        return new DataSourceCriteriaBuilder(template, relationFacade);
    }

    @Override
    public IDataSourceCriteriaBuilder createPermissionAwareDataSourceCriteriaBuilder() {
        // Returned through the same interface, so callers configure it like the plain builder.
        return new PermissionAwareDataSourceCriteriaBuilder(
                template, relationFacade, permissionCriterionFacade, permissionsMetadataService, columnCache);
    }

    @Override
    public IDataSourceCriteriaBuilder createProjectionOnlyPermissionAwareDataSourceCriteriaBuilder() {
        return new ProjectionOnlyPermissionAwareDataSourceCriteriaBuilder(
                template, relationFacade, permissionCriterionFacade, permissionsMetadataService, columnCache);
    }

    @Override
    public IDataSourceCriteriaBuilder createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder() {
        return new CriterionOnlyPermissionAwareDataSourceCriteriaBuilder(
                template, relationFacade, permissionCriterionFacade, permissionsMetadataService, columnCache);
    }

}
