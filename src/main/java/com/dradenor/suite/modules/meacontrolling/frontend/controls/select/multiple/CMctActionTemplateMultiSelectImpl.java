/*
 * Multi-select control for MctActionTemplate entities, bound to a supplied permittable collection
 * grid and shown with the meaConf icon.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

public class CMctActionTemplateMultiSelectImpl extends CPermittableEntityMultiSelectImpl<MctActionTemplate, NewEntityMultiSelectionModalPanel<MctActionTemplate>> {

    private static final String ENTITY_ICON_NAME = "meaConf";

    /**
     * Class constructor.
     * 
     * @param grid
     *            grid to be used for model binding
     */
    public CMctActionTemplateMultiSelectImpl(PermittableDomainObjectCollectionGrid<MctActionTemplate> grid) {
        // Uses the wicket id control and passes null in the modal panel bean name slot, where the
        // other selects in this package pass a bean name.
        super("control", null, grid, ENTITY_ICON_NAME);
    }

}
