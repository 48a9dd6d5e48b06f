/*
 * Supplies the material-group variant of the responsibility area scope builder. Each hook reads
 * the multi-category multiplicity from the area's type, and the inherited buildSelectControl uses
 * isVisible, isSingle and isRequired to pick and flag either a single or a multi select bound to
 * the area's materialGroups property. Only the single path trims the set first, so at bind time
 * that set holds at most one group.
 */
package com.dradenor.suite.modules.resparea.frontend.model.scope.builder;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public class MaterialGroupResponsibilityAreaScopeBuilder extends AbstractResponsibilityAreaScopeBuilder {

    @Override
    public CSelect buildSingleSelect(ResponsibilityArea responsibilityArea) {
        CEntitySingleSelect<MaterialGroup> organizationSingleSelect = new CMaterialGroupSingleSelectImpl();
        // Trims the set before binding. With a single multiplicity, a set of three groups is
        // cleared to empty while a set of one keeps its element, so the model below sees at most
        // one group.
        prepareCollectionForSelect(responsibilityArea.getMaterialGroups(), responsibilityArea.getType().getMultiCategoryType());

        organizationSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(responsibilityArea, "materialGroups"));
        return (CSelect) organizationSingleSelect;
    }

    @Override
    public CSelect buildMultiSelect(ResponsibilityArea responsibilityArea) {
        CEntityMultiSelect organizationMultiSelect = new CMaterialGroupMultiSelectImpl();
        // No trimming here: the PropertyModel reads and writes the whole materialGroups set of the
        // area by property name.
        organizationMultiSelect.setModel(new PropertyModel(responsibilityArea, "materialGroups"));

        return (CSelect) organizationMultiSelect;
    }

    @Override
    public boolean isSingle(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiCategoryType().isSingle();
    }

    @Override
    public boolean isVisible(ResponsibilityArea responsibilityArea) {
        return !responsibilityArea.getType().getMultiCategoryType().isNone();
    }

    @Override
    public boolean isRequired(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiCategoryType().isMandatory();
    }
}
