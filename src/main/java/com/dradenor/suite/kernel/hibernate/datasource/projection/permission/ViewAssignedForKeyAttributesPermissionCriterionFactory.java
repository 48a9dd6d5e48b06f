/*
 * Criterion factory for the VIEWASSIGNED level that also marks the criterion fully restricted when
 * the requested column is not a key attribute.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

public class ViewAssignedForKeyAttributesPermissionCriterionFactory extends BaseSimplePermissionCriterionFactory {

    ViewAssignedForKeyAttributesPermissionCriterionFactory() {
        super(PermissionLevel.VIEWASSIGNED);
    }

    @Override
    @Deprecated
    protected void updateResultAccordingToPermissionLevelAndColumn(final PermissionCriterion result, final PermissionLevel permissionLevel, final IEntity entity, final String column) {
        // Both tests must hold for the restriction. A key-attribute column, or any other level,
        // leaves the result untouched, since this override does not call the base version.
        if (isNotKeyAttributeColumn(entity, column) && PermissionLevel.VIEWASSIGNED.equals(permissionLevel)) {
            result.setResult(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED);
        }
    }
}
