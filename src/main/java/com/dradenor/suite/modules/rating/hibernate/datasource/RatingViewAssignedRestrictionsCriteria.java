/*
 * Restriction callback that applies the current user's VIEWASSIGNED permission rules through the
 * permission service. The service must be set through the setter before either entry point runs.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class RatingViewAssignedRestrictionsCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    private PermissionService permissionService;

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // The permission rules go directly onto the criteria underlying the detached criteria. An
        // always-true criterion is then returned so the caller has something to add that leaves
        // the result unchanged.
        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, DetachedCriteriaUtil.getCriteria(detachedCriteria));
        return AdvancedRestrictions.alwaysTrueRestriction();
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, criteriaBuilder);
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }
}
