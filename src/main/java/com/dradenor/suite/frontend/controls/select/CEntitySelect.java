/*
 * Contract for a select control over referenced entities. To the openable select it adds two kinds
 * of restriction callback and a holder for the class that permissions relate to. The add and set
 * methods return the control, so calls can be chained.
 */
package com.dradenor.suite.frontend.controls.select;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.select.openable.COpenableSelect;

public interface CEntitySelect<MO, E extends IReference> extends COpenableSelect<MO, E> {

    CEntitySelect<MO, E> addRestrictionsCriteria(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria);

    CEntitySelect<MO, E> addBusinessRuleRestrictionsCriteria(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria);

    PermissionRelatedClassHolder getPermissionRelatedClassHolder();

    CEntitySelect<MO, E> setPermissionRelatedClassHolder(PermissionRelatedClassHolder permissionRelatedClassHolder);

}
