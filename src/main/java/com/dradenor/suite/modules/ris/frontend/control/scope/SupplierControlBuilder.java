/*
 * Scope builder for suppliers, bound to the container's "suppliers" collection and the Supplier
 * select controls.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;

public class SupplierControlBuilder extends AbstractScopeControlBuilder<Supplier> {

    public SupplierControlBuilder() {
        // Gives the label keys "ris.scope.suppliers" for multi mode and "ris.scope.supplier" for
        // single mode.
        super("suppliers", "suppliers", "supplier");
    }

    /*===============================================================================================================*/
    @Override
    protected CEntitySingleSelect<Supplier> createSingleScopeControl() {
        // The raw cast fits the concrete single select to CEntitySingleSelect<Supplier>.
        return (CEntitySingleSelect) new CSupplierSingleSelectImpl();
    }

    /*===============================================================================================================*/
    @Override
    protected CEntityMultiSelect<Supplier> createMultiScopeControl() {
        // The caption mapper prefix is "ris.scope.suppliers.".
        return (CEntityMultiSelect) new CSupplierMultiSelectImpl(getCaptionMapper());
    }

}
