/*
 * Builds the organization scope selector for an IScopeSupports object. The single variant binds an
 * organization single select through a FirstCollectionElementPropertyModel on the object's
 * "organizations" property. The multi variant binds an organization multi select to
 * "organizations" and loads the object's current organizations into it.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

public class MctOrganizationScopeBuilder extends MctScopeAbstractBuilder {

    @Override
    protected CSelect getSingleSelect(IScopeSupports scopeObject) {
        // The raw cast lets the organization control be typed as
        // CEntitySingleSelect<Organization>.
        CEntitySingleSelect<Organization> organizationSingleSelect = (CEntitySingleSelect) new COrganizationSingleSelectImpl();
        organizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(scopeObject, "organizations"));
        return organizationSingleSelect;
    }

    @Override
    protected CSelect getMultiSelect(IScopeSupports scopeObject) {
        // The property name passed to bindToDomainObject must match the one used in the single
        // variant so both modes edit the same collection.
        CEntityMultiSelect organizationMultiSelect = (CEntityMultiSelect) new COrganizationMultiSelectImpl();
        organizationMultiSelect.bindToDomainObject("organizations");
        organizationMultiSelect.setObjectToModel(scopeObject.getOrganizations());
        return organizationMultiSelect;
    }
}
