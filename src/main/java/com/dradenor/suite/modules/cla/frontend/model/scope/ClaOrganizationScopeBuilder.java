/*
 * Builds organization selection controls for a scope object. The base builder's isSingle flag
 * decides whether the single-select or multi-select variant is returned. Both variants are tied to
 * the scope object's organizations collection, so the user's choice is read from and written to
 * that property.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;

public class ClaOrganizationScopeBuilder extends ClaScopeAbstractBuilder {

    @Override
    protected CSelect getSingleSelect(IScopeSupports scopeObject) {
        CEntitySingleSelect<Organization> organizationSingleSelect = (CEntitySingleSelect) new COrganizationSingleSelectImpl();
        // The single select is bound through FirstCollectionElementPropertyModel over the
        // organizations property rather than a plain property model, because getOrganizations
        // returns a collection.
        organizationSingleSelect
                .setModel((IModel) new FirstCollectionElementPropertyModel(scopeObject, "organizations"));
        return (CSelect) organizationSingleSelect;
    }

    @Override
    protected CSelect getMultiSelect(IScopeSupports scopeObject) {
        CEntityMultiSelect organizationMultiSelect = new COrganizationMultiSelectImpl();
        // Binds the control to the organizations property, then seeds it with the scope object's
        // current organizations.
        organizationMultiSelect.bindToDomainObject("organizations");
        organizationMultiSelect.setObjectToModel(scopeObject.getOrganizations());
        return (CSelect) organizationMultiSelect;
    }

}
