/*
 * Criterion factory for the VIEWKEY level that fully restricts any column that is not a key
 * attribute. Its constructor is visible only within this package.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

public class ViewKeyPermissionCriterionFactory extends BaseSimplePermissionCriterionFactory {

    ViewKeyPermissionCriterionFactory() {
        super(PermissionLevel.VIEWKEY);
    }

    @Override
    @Deprecated
    protected void updateResultAccordingToPermissionLevelAndColumn(final PermissionCriterion result, final PermissionLevel permissionLevel, final IEntity entity, final String column) {
        // A key-attribute column, or any level other than VIEWKEY, leaves the result as it was.
        if (isNotKeyAttributeColumn(entity, column) && PermissionLevel.VIEWKEY.equals(permissionLevel)) {
            result.setResult(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED);
        }
    }
}
