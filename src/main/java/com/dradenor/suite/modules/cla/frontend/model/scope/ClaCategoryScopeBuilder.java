/*
 * Builds material-group (category) selection controls for a scope object. The base builder's
 * isSingle flag decides whether the single-select or multi-select variant is returned. Both
 * variants are tied to the scope object's categories collection, so whatever the user selects is
 * read from and written to the same property.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;

public class ClaCategoryScopeBuilder extends ClaScopeAbstractBuilder {

    @Override
    protected CSelect getSingleSelect(IScopeSupports scopeObject) {
        CEntitySingleSelect<MaterialGroup> categorySingleSelect = (CEntitySingleSelect) new CMaterialGroupSingleSelectImpl();
        // The single select is bound through FirstCollectionElementPropertyModel over the
        // categories property rather than a plain property model, because getCategories returns a
        // collection.
        categorySingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(scopeObject, "categories"));
        return (CSelect) categorySingleSelect;
    }

    @Override
    protected CSelect getMultiSelect(IScopeSupports scopeObject) {
        CEntityMultiSelect categoryMultiSelect = new CMaterialGroupMultiSelectImpl();
        // Binds the control to the categories property, then seeds it with the scope object's
        // current categories so the existing selection shows up.
        categoryMultiSelect.bindToDomainObject("categories");
        categoryMultiSelect.setObjectToModel(scopeObject.getCategories());
        return (CSelect) categoryMultiSelect;
    }

}
