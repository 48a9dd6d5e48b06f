/*
 * Scope builder for material groups, using the container's "materialGroups" collection and the
 * MaterialGroup select controls.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;

public class MaterialGroupControlBuilder extends AbstractScopeControlBuilder<MaterialGroup> {

    public MaterialGroupControlBuilder() {
        // Gives the property "materialGroups", the multi label key "ris.scope.materialGroups" and
        // the single label key "ris.scope.materialGroup".
        super("materialGroups", "materialGroups", "materialGroup");
    }

    /*===============================================================================================================*/
    @Override
    protected CEntitySingleSelect<MaterialGroup> createSingleScopeControl() {
        // The raw cast makes the concrete select fit the generic return type.
        return (CEntitySingleSelect) new CMaterialGroupSingleSelectImpl();
    }

    /*===============================================================================================================*/
    @Override
    protected CEntityMultiSelect<MaterialGroup> createMultiScopeControl() {
        // The mapper gets the prefix "ris.scope.materialGroups." from the multi postfix.
        return (CEntityMultiSelect) new CMaterialGroupMultiSelectImpl(getCaptionMapper());
    }
}
