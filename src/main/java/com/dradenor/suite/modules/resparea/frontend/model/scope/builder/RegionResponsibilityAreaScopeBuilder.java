/*
 * Builds the region select for a responsibility area from the multi-region multiplicity of its
 * type. buildSelectControl in the base class calls isVisible, then isSingle to choose
 * buildSingleSelect or buildMultiSelect, then isRequired, and finally sets the label key. Each of
 * these hooks reads the same multiplicity, so a change there alters visibility, select kind and
 * required flag together.
 */
package com.dradenor.suite.modules.resparea.frontend.model.scope.builder;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * <p>Class RegionResponsibilityAreaScopeBuilder.</p>
 */
public class RegionResponsibilityAreaScopeBuilder extends AbstractResponsibilityAreaScopeBuilder {

    @Override
    public CSelect buildSingleSelect(ResponsibilityArea responsibilityArea) {
        CEntitySingleSelect<Region> regionSingleSelect = new CRegionSingleSelectImpl();
        // A single multiplicity with more than one region empties the set, so three regions become
        // none. This keeps the single select from binding to several regions, while one region
        // survives unchanged.
        prepareCollectionForSelect(responsibilityArea.getRegions(), responsibilityArea.getType().getMultiRegionType());

        regionSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(responsibilityArea, "regions"));
        return (CSelect) regionSingleSelect;
    }

    @Override
    public CSelect buildMultiSelect(ResponsibilityArea responsibilityArea) {
        CEntityMultiSelect regionMultiSelect = new CRegionMultiSelectImpl();
        regionMultiSelect.setModel(new PropertyModel(responsibilityArea, "regions"));

        return (CSelect) regionMultiSelect;
    }

    @Override
    public boolean isSingle(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiRegionType().isSingle();
    }

    @Override
    public boolean isVisible(ResponsibilityArea responsibilityArea) {
        // A None multiplicity hides the scope, and buildSelectControl then returns null instead of
        // a control.
        if(responsibilityArea.getType().getMultiRegionType().isNone()){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean isRequired(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiRegionType().isMandatory();
    }
}
