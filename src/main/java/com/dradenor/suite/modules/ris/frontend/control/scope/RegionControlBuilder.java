/*
 * Scope builder for regions, bound to the container's "regions" collection.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;

public class RegionControlBuilder extends AbstractScopeControlBuilder<Region> {

    public RegionControlBuilder() {
        // Gives the label keys "ris.scope.regions" for multi mode and "ris.scope.region" for
        // single mode.
        super("regions", "regions", "region");
    }

    /*===============================================================================================================*/
    @Override
    protected CEntitySingleSelect<Region> createSingleScopeControl() {
        // The raw cast fits the concrete single select to the generic type.
        return (CEntitySingleSelect) new CRegionSingleSelectImpl();
    }

    /*===============================================================================================================*/
    @Override
    protected CEntityMultiSelect<Region> createMultiScopeControl() {
        // The caption mapper prefix is "ris.scope.regions.".
        return (CEntityMultiSelect) new CRegionMultiSelectImpl(getCaptionMapper());
    }
}
