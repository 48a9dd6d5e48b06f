/*
 * Builds the category scope selector for an IScopeSupports object. The single variant binds a
 * material-group single select through a FirstCollectionElementPropertyModel on the object's
 * "categories" property. The multi variant binds a material-group multi select to "categories" and
 * loads the object's current categories into it.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

public class MctCategoryScopeBuilder extends MctScopeAbstractBuilder {

    @Override
    protected CSelect getSingleSelect(IScopeSupports scopeObject) {
        // The raw cast lets the material-group control be typed as
        // CEntitySingleSelect<MaterialGroup>.
        CEntitySingleSelect<MaterialGroup> categorySingleSelect = (CEntitySingleSelect) new CMaterialGroupSingleSelectImpl();
        categorySingleSelect.setModel(new FirstCollectionElementPropertyModel(scopeObject, "categories"));
        return categorySingleSelect;
    }

    @Override
    protected CSelect getMultiSelect(IScopeSupports scopeObject) {
        // Binding to the "categories" property and then setting the current collection ties the
        // multi select to the same data that getCategories returns.
        CEntityMultiSelect categoryMultiSelect = (CEntityMultiSelect) new CMaterialGroupMultiSelectImpl();
        categoryMultiSelect.bindToDomainObject("categories");
        categoryMultiSelect.setObjectToModel(scopeObject.getCategories());
        return categoryMultiSelect;
    }
}
