/*
 * Builds the region scope selector for an IScopeSupports object. The single variant binds a region
 * single select through a FirstCollectionElementPropertyModel on the object's "regions" property.
 * The multi variant binds a region multi select to "regions" and loads the object's current
 * regions into it.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

public class MctRegionScopeBuilder extends MctScopeAbstractBuilder {

    @Override
    protected CSelect getSingleSelect(IScopeSupports scopeObject) {
        // The raw cast lets the region control be typed as CEntitySingleSelect<Region>.
        CEntitySingleSelect<Region> regionSingleSelect = (CEntitySingleSelect) new CRegionSingleSelectImpl();
        regionSingleSelect.setModel(new FirstCollectionElementPropertyModel(scopeObject, "regions"));
        return regionSingleSelect;
    }

    @Override
    protected CSelect getMultiSelect(IScopeSupports scopeObject) {
        // Binding by name and then setting getRegions() keeps the multi select on the same
        // collection as the single variant.
        CEntityMultiSelect regionMultiSelect = (CEntityMultiSelect) new CRegionMultiSelectImpl();
        regionMultiSelect.bindToDomainObject("regions");
        regionMultiSelect.setObjectToModel(scopeObject.getRegions());
        return regionMultiSelect;
    }
}
