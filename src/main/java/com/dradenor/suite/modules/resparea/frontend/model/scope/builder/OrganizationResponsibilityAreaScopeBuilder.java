/*
 * Builds the organization select for a responsibility area from the multi-organization
 * multiplicity of the area's type. The inherited buildSelectControl asks isVisible first, so a
 * None multiplicity yields no control at all. Otherwise isSingle chooses between buildSingleSelect
 * and buildMultiSelect, and isMandatory on the same multiplicity marks the result required.
 */
package com.dradenor.suite.modules.resparea.frontend.model.scope.builder;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * <p>Class OrganizationResponsibilityAreaScopeBuilder.</p>
 */
public class OrganizationResponsibilityAreaScopeBuilder extends AbstractResponsibilityAreaScopeBuilder {

    @Override
    public CSelect buildSingleSelect(ResponsibilityArea responsibilityArea) {
        CEntitySingleSelect<Organization> organizationSingleSelect = new COrganizationSingleSelectImpl();
        // Must run before the model is set. A single multiplicity with two or more organizations
        // clears the whole set, so two entries become zero, while zero or one entry is left as is.
        prepareCollectionForSelect(responsibilityArea.getOrganizations(), responsibilityArea.getType().getMultiOrganizationType());

        organizationSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(responsibilityArea, "organizations"));
        return (CSelect) organizationSingleSelect;
    }

    @Override
    public CSelect buildMultiSelect(ResponsibilityArea responsibilityArea) {
        CEntityMultiSelect regionMultiSelect = new COrganizationMultiSelectImpl();
        // Binds the full organizations set through Wicket's PropertyModel, so selections go back
        // into the area's organizations property without any size check.
        regionMultiSelect.setModel(new PropertyModel(responsibilityArea, "organizations"));

        return (CSelect) regionMultiSelect;
    }

    @Override
    public boolean isSingle(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiOrganizationType().isSingle();
    }

    @Override
    public boolean isVisible(ResponsibilityArea responsibilityArea) {
        return !responsibilityArea.getType().getMultiOrganizationType().isNone();
    }

    @Override
    public boolean isRequired(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiOrganizationType().isMandatory();
    }
}
