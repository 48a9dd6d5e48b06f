/*
 * Criterion factory fixed to the VIEWALL level; all of its behavior is inherited.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.modules.account.domain.PermissionLevel;

public class ViewAllPermissionCriterionFactory extends BaseSimplePermissionCriterionFactory {

    ViewAllPermissionCriterionFactory() {
        super(PermissionLevel.VIEWALL);
    }
}
