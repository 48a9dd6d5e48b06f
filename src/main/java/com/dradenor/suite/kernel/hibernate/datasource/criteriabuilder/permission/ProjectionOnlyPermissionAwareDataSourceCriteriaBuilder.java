/*
 * Permission-aware data source criteria builder that passes each constructor collaborator to
 * PermissionAwareDataSourceCriteriaBuilder unchanged and overrides only interceptCriterion.
 * Criteria given to it come back untouched, while all other inherited behaviour stays as the
 * superclass defines it.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriterionFacade;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterchangeabilityColumnCache;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ProjectionOnlyPermissionAwareDataSourceCriteriaBuilder extends PermissionAwareDataSourceCriteriaBuilder {


	public ProjectionOnlyPermissionAwareDataSourceCriteriaBuilder(
			final HibernateTemplate hibernateTemplate,
			final IRelationFacade relationFacade,
			final PermissionCriterionFacade permissionCriterionFacade,
			final IPermissionsMetadataService permissionsMetadataService, 
			final PermissionInterchangeabilityColumnCache columnCache) {
		// No extra state is kept here; the template, relation facade, permission criterion facade,
		// metadata service and column cache all belong to the superclass.
		super(hibernateTemplate, relationFacade, permissionCriterionFacade, permissionsMetadataService, columnCache);
		
	}	

	/**
	 * Returns the criterion unchanged
	 */
	@Override
	public Criterion interceptCriterion(final Criterion criterion) {
		return criterion;
	}

}
