/*
 * Criterion factory for the VIEWASSIGNED level that keeps the inherited column handling, so
 * non-key columns are not restricted here.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.modules.account.domain.PermissionLevel;

public class ViewAssignedForNonKeyAttributesPermissionCriterionFactory extends BaseSimplePermissionCriterionFactory {

    ViewAssignedForNonKeyAttributesPermissionCriterionFactory() {
        super(PermissionLevel.VIEWASSIGNED);
    }
    
}
