/*
 * Builds the supplier select for a responsibility area, keyed on the multi-supplier multiplicity
 * of the area's type. That multiplicity decides whether a control exists (not None), which kind it
 * is (single or multi) and whether it is required (mandatory). The inherited buildSelectControl
 * applies these answers in that order before setting the label key.
 */
package com.dradenor.suite.modules.resparea.frontend.model.scope.builder;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * <p>Class SupplierResponsibilityAreaScopeBuilder.</p>
 */
public class SupplierResponsibilityAreaScopeBuilder extends AbstractResponsibilityAreaScopeBuilder {

    @Override
    public CSelect buildSingleSelect(ResponsibilityArea responsibilityArea) {
        CEntitySingleSelect<Supplier> supplierSingleSelect = new CSupplierSingleSelectImpl();
        // Clears the suppliers set when a single multiplicity meets more than one entry, so a size
        // of 2 becomes 0 and the bound model has at most one supplier.
        prepareCollectionForSelect(responsibilityArea.getSuppliers(), responsibilityArea.getType().getMultiSupplierType());

        supplierSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(responsibilityArea, "suppliers"));
        return (CSelect) supplierSingleSelect;
    }

    @Override
    public CSelect buildMultiSelect(ResponsibilityArea responsibilityArea) {
        CEntityMultiSelect supplierMultiSelect = new CSupplierMultiSelectImpl();
        // Multi selects bind the whole suppliers set by property name and apply no size limit.
        supplierMultiSelect.setModel(new PropertyModel(responsibilityArea, "suppliers"));

        return (CSelect) supplierMultiSelect;
    }

    @Override
    public boolean isSingle(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiSupplierType().isSingle();
    }

    @Override
    public boolean isVisible(ResponsibilityArea responsibilityArea) {
        // Returns false only for a None multiplicity, which makes buildSelectControl return null.
        return !responsibilityArea.getType().getMultiSupplierType().isNone();
    }

    @Override
    public boolean isRequired(ResponsibilityArea responsibilityArea) {
        return responsibilityArea.getType().getMultiSupplierType().isMandatory();
    }
}
