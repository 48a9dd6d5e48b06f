/*
 * Criterion factory fixed to the VIEWDELETED level; all of its behavior is inherited.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.modules.account.domain.PermissionLevel;

public class ViewDeletedPermissionCriterionFactory extends BaseSimplePermissionCriterionFactory {

    ViewDeletedPermissionCriterionFactory() {
        super(PermissionLevel.VIEWDELETED);
    }
}
